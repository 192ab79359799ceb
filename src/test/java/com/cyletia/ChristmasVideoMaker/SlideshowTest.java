package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.slideshow.activity.VideoPlayActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.cyletia.ChristmasVideoMaker.slideshow.multi_imagepicker.PhotoPickerActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.ImageData;
import com.xw.repo.BubbleSeekBar;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The slideshow from the home screen: picking photos, the preview with its themes, frames, timing
 * and music, and the saved video. A screen of 720x1280 px shows the 600x600 preview whole.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlideshowTest {

    /**
     * At least 120 apart on some channel, so near() with its margin of 40 never takes one colour
     * for another.
     */
    private static final int RED = Color.rgb(220, 40, 40), BLUE = Color.rgb(40, 60, 220), GREEN = Color.rgb(40, 180, 60);
    /** The song the preview starts with (bundled bell_chimes.mp3) lasts 6.53 s; the host says so of every file. */
    private static final int SONG_MS = 6530;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<String> photos = new ArrayList<>();
    private AppDriver driver;
    private Activity home;

    @Before
    public void startApp() throws IOException {
        // The video size a new process starts with: an earlier test in this JVM may have opened
        // the templates, which size videos to the screen.
        MyApplication.VIDEO_WIDTH = MyApplication.VIDEO_HEIGHT = 600;
        MediaHost host = MediaHost.install(SONG_MS);
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Every player the app creates, so playing() and releasedBut() can see them all.
                players.add(player);
            }
        });
        // The device's photos, of two sizes: red, blue (portrait), green; each with a white disc.
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("red.jpg", 800, 600, RED), new ContentValues());
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("blue.jpg", 480, 640, BLUE), new ContentValues());
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("green.jpg", 800, 600, GREEN), new ContentValues());
        driver = new AppDriver();
        driver.launch();
        home = driver.run(4000);
    }

    private File photo(String name, int width, int height, int color) throws IOException {
        File file = MediaHost.photo(folder.getRoot(), name, width, height, color);
        photos.add(file.getAbsolutePath());
        return file;
    }

    private Activity openPicker() {
        home.findViewById(R.id.slideshow).performClick();
        Activity picker = driver.run(1000);
        assertTrue(picker instanceof PhotoPickerActivity);
        return picker;
    }

    /** Picks these photos of the grid, goes on, and returns the preview once its picture shows. */
    private Activity openPreview(int... picks) {
        Activity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        for (int pick : picks) {
            // A click adds the photo to the selection; the same cell clicked twice adds it twice.
            grid.getChildAt(pick).performClick();
        }
        picker.findViewById(R.id.picker_done).performClick();
        Activity preview = driver.run(0);
        ViewGroup center = preview.findViewById(R.id.center_layout);
        // Up to 400 turns of the loop until the preview puts its one picture view in place.
        for (int i = 0; i < 400 && center.getChildCount() == 0; i++) {
            driver.run(0);
        }
        assertEquals(1, center.getChildCount());
        return preview;
    }

    /** The frame of the slideshow now shown, from the seek bar (30 frames a photo). */
    private static int frame(Activity preview) {
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        // Progress is in ms. At 2 s a photo, 1600 ms * 30 / 2000 = frame 24.
        return Math.round(bar.getProgress() * 30f / (MyApplication.getInstance().getSecond() * 1000));
    }

    /** A pixel of the slideshow picture (600x600) in a drawn window. */
    private static int shown(Activity preview, Bitmap window, int x, int y) {
        int[] at = new int[2];
        preview.findViewById(R.id.center_layout).getLocationInWindow(at);
        // Offsets by where the picture sits in the window, so x and y count from its top left.
        return window.getPixel(at[0] + x, at[1] + y);
    }

    private static boolean near(int expected, int actual) {
        // Each channel must be within 39 of the expected one.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** The frame f2: a magenta border round a clear middle. */
    private static boolean magenta(int color) {
        // Strong red and blue with weak green, which none of the three photo colours has.
        return Color.red(color) > 180 && Color.green(color) < 110 && Color.blue(color) > 140;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // At half the view's height, so the touch lands on the track.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the seek bar's thumb to a fraction of its track, as a finger would. */
    private static void drag(SeekBar bar, float fraction) {
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Down on the thumb's present place, so the move drags it. Moving to 0.875 on a 4000 max
        // gives 3500.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax());
        touch(bar, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + track * fraction);
        touch(bar, MotionEvent.ACTION_UP, bar.getPaddingLeft() + track * fraction);
    }

    /** Opens the Time tab and taps its bar (1 to 10 s) at the given seconds per photo. */
    private void setSeconds(Activity preview, int seconds) {
        preview.findViewById(R.id.time).performClick();
        driver.run(100);
        BubbleSeekBar bar = preview.findViewById(R.id.seekbarDuration);
        // The bar's track starts and ends 14 dp from its edges, with 1 s at the left end and 10 s
        // at the right. For 4 s, x = inset + track * 3 / 9.
        float inset = 14 * bar.getResources().getDisplayMetrics().density;
        float x = inset + (bar.getWidth() - 2 * inset) * (seconds - 1) / 9f;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    /** Opens the Frames tab and taps the frame at this place in the list (0 is none). */
    private RecyclerView chooseFrame(Activity preview, int position) {
        preview.findViewById(R.id.frames).performClick();
        driver.run(100);
        RecyclerView frames = preview.findViewById(R.id.rvframes_frag);
        frames.getChildAt(position).findViewById(R.id.ivThumb).performClick();
        driver.run(100);
        return frames;
    }

    /** Checks that every player but this one (if any) was released. */
    private void releasedBut(MediaPlayer kept) {
        for (MediaPlayer player : players) {
            if (player != kept) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            }
        }
    }

    /** How many ticks of the preview's clock are waiting in the main queue. */
    private static int ticks(Activity preview) throws ReflectiveOperationException {
        Field clock = Video_preview_activity.class.getDeclaredField("lockRunnable");
        // The main queue's pending messages, read through private fields as a linked list.
        Field messages = Looper.getMainLooper().getQueue().getClass().getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        clock.setAccessible(true);
        messages.setAccessible(true);
        next.setAccessible(true);
        int ticks = 0;
        for (Message m = (Message) messages.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // A message counts as a tick only if its callback is the very runnable the activity
            // holds.
            if (m.getCallback() == clock.get(preview)) {
                ticks++;
            }
        }
        return ticks;
    }

    /** The players sounding now. */
    private List<MediaPlayer> playing() {
        List<MediaPlayer> result = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                result.add(player);
            }
        }
        return result;
    }

    @Test
    public void pickerHandsTheSelectionOnAndRefusesOnePhoto() {
        Activity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        RecyclerView selected = picker.findViewById(R.id.picker_selected);
        TextView redBadge = grid.getChildAt(0).findViewById(R.id.photo_count);
        assertEquals(3, grid.getChildCount());

        // The same photo twice, then one of the two removed again.
        grid.getChildAt(0).performClick();
        grid.getChildAt(0).performClick();
        driver.run(100);
        // The badge counts how many times this photo is in the selection.
        assertEquals("2", redBadge.getText().toString());
        assertEquals(2, selected.getChildCount());
        selected.getChildAt(1).findViewById(R.id.selected_remove).performClick();
        driver.run(100);
        assertEquals("1", redBadge.getText().toString());
        assertEquals(1, selected.getChildCount());

        picker.findViewById(R.id.picker_done).performClick();
        // Still the picker after 300 ms: one photo is refused.
        assertSame(picker, driver.run(300));
        assertEquals("Select at least two photos", ShadowToast.getTextOfLatestToast());

        // Green before blue, so the order is grid 0, 2, 1.
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        driver.run(100);
        driver.screenshot("picker");
        picker.findViewById(R.id.picker_done).performClick();
        Activity preview = driver.run(100);

        assertTrue(preview instanceof Video_preview_activity);
        List<String> order = new ArrayList<>();
        for (ImageData image : MyApplication.getInstance().getSelectedImages()) {
            order.add(image.getImagePath());
        }
        assertEquals(Arrays.asList(photos.get(0), photos.get(2), photos.get(1)), order);
        // Three photos at 2 s each: two changes, 4 s.
        assertEquals("00:04", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());
    }

    @Test
    public void previewPlaysThePhotosInOrderThroughTheThemesTransitions() {
        Activity preview = openPreview(0, 1, 2);
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        TextView time = preview.findViewById(R.id.tvTime);

        // Shine: each change takes the first 17 of the photo's 30 frames, then the next photo holds.
        boolean midway = false, blue = false, green = false;
        // At most 80 draws, ending once the green photo is seen.
        for (int i = 0; i < 80 && !green; i++) {
            Bitmap window = driver.draw();
            int frame = frame(preview);
            int corner = shown(preview, window, 20, 20);
            // Frame 9 lies inside the first change's 17 frames.
            if (frame == 9) {
                assertFalse(near(RED, corner));
                assertFalse(near(BLUE, corner));
                driver.screenshot("preview-mid-transition");
                midway = true;
            } else if (frame == 24) {
                assertTrue(near(BLUE, corner));
                // Frame 24 at 2 s a photo is 1600 ms.
                assertEquals(1600, bar.getProgress());
                assertEquals("00:01", time.getText().toString());
                blue = true;
            } else if (frame == 54) {
                assertTrue(near(GREEN, corner));
                green = true;
            }
        }
        assertTrue(midway && blue && green);
    }

    @Test
    public void framesTabLaysTheChosenFrameOverThePictureAndTicksIt() {
        Activity preview = openPreview(0, 1);

        RecyclerView frames = chooseFrame(preview, 2);
        Bitmap window = driver.screenshot("frame-f2");
        // x = 10 lies in the border, at half height.
        assertTrue(magenta(shown(preview, window, 10, 300)));
        for (int i = 0; i < frames.getChildCount(); i++) {
            assertEquals(i == 2, ((CheckBox) frames.getChildAt(i).findViewById(R.id.cbSelect)).isChecked());
        }

        chooseFrame(preview, 0);
        assertFalse(magenta(shown(preview, driver.draw(), 10, 300)));
        assertTrue(((CheckBox) frames.getChildAt(0).findViewById(R.id.cbSelect)).isChecked());
        assertFalse(((CheckBox) frames.getChildAt(2).findViewById(R.id.cbSelect)).isChecked());
    }

    @Test
    public void musicFollowsTheSeekBarAndTheTimeTab() throws ReflectiveOperationException {
        Activity preview = openPreview(0, 1, 2);
        SeekBar bar = preview.findViewById(R.id.sbPlayTime);
        driver.run(500);
        assertEquals(1, playing().size());
        MediaPlayer music = playing().get(0);

        // Dragged to 3.5 s of 4: the song goes there too, and the picture to the green photo.
        drag(bar, 0.875f);
        driver.run(0);
        assertEquals(3500, bar.getProgress(), 100);
        assertEquals(bar.getProgress(), music.getCurrentPosition(), 100);
        assertTrue(near(GREEN, shown(preview, driver.draw(), 20, 20)));

        // 4 s a photo: 8 s in all, and the show starts again with one song from its start.
        setSeconds(preview, 4);
        assertEquals(4.0f, MyApplication.getInstance().getSecond(), 0);
        assertEquals(8000, bar.getMax());
        assertEquals("00:08", ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString());
        assertEquals(0, bar.getProgress());
        List<MediaPlayer> sounding = playing();
        assertEquals(1, sounding.size());
        assertEquals(0, sounding.get(0).getCurrentPosition());
        // The song it played before is let go, and one clock runs the show.
        releasedBut(sounding.get(0));
        // Exactly one tick queued: the restart did not leave a second clock running.
        assertEquals(1, ticks(preview));
    }

    @Test
    public void textStickerAndMusicOpenWhenNoAdWasPrepared() {
        Activity preview = openPreview(0, 1);
        // A process that did not start from the splash has no shared ad.
        Splash_Activity.interstitial = null;
        Splash_Activity.timeCompleted = false;
        Splash_Activity.adCount = 0;
        preview.findViewById(R.id.text).performClick();
        assertTrue(driver.run(300) instanceof Text_Activity2);
    }

    @Test
    public void aPhotoThatCannotBeReadPlaysAsABlackSlide() throws IOException {
        // Text bytes in place of the green photo, so it cannot be decoded. The order 0, 2, 1 makes
        // it the second slide.
        Files.write(new File(photos.get(2)).toPath(), "not a picture".getBytes());
        Activity preview = openPreview(0, 2, 1);
        boolean black = false, blue = false;
        for (int i = 0; i < 80 && !blue; i++) {
            Bitmap window = driver.draw();
            // Frame 24 falls in the second slide's hold.
            if (frame(preview) == 24) {
                black = near(Color.BLACK, shown(preview, window, 20, 20));
            } else if (frame(preview) == 54) {
                blue = near(BLUE, shown(preview, window, 20, 20));
            }
        }
        assertTrue(black && blue);
    }

    @Test
    public void threeDThemePlaysInItsOwnViewAndPauseHoldsPictureAndMusic() {
        Activity preview = openPreview(0, 1, 2);
        RecyclerView themes = preview.findViewById(R.id.rvThemes_frag);
        ViewGroup center = preview.findViewById(R.id.center_layout);
        // One row per theme, in the enum's order.
        assertEquals(THEME_EFFECTS.values().length, themes.getChildCount());

        int cube = THEME_EFFECTS.Whole3D_BT.ordinal();
        themes.getChildAt(cube).findViewById(R.id.ivThumb).performClick();
        driver.run(0);
        assertTrue(center.getChildAt(0) instanceof DummyView2);
        assertTrue(((CheckBox) themes.getChildAt(cube).findViewById(R.id.cbSelect)).isChecked());
        assertFalse(((CheckBox) themes.getChildAt(0).findViewById(R.id.cbSelect)).isChecked());

        // DummyView2 holds the first photo 14 frames, then turns the cube over the other 16:
        // halfway, the corner is neither photo.
        for (int i = 0; i < 40 && frame(preview) < 22; i++) {
            driver.draw();
        }
        Bitmap turning = driver.screenshot("preview-3d-turning");
        assertFalse(near(RED, shown(preview, turning, 20, 20)));
        assertFalse(near(BLUE, shown(preview, turning, 20, 20)));

        preview.findViewById(R.id.video_clicker).performClick();
        driver.run(100);
        int paused = frame(preview);
        // Only the top third is compared, as the play/pause sign shows in the middle.
        Bitmap held = top(preview, driver.draw());
        driver.run(1000);
        assertEquals(paused, frame(preview));
        assertTrue(held.sameAs(top(preview, driver.draw())));
        assertTrue(playing().isEmpty());

        preview.findViewById(R.id.video_clicker).performClick();
        driver.run(500);
        assertTrue(frame(preview) > paused);
        assertEquals(1, playing().size());
    }

    /** The top third of the slideshow picture, clear of the play/pause sign. */
    private static Bitmap top(Activity preview, Bitmap window) {
        int[] at = new int[2];
        preview.findViewById(R.id.center_layout).getLocationInWindow(at);
        return Bitmap.createBitmap(window, at[0], at[1], 600, 200);
    }

    /** The red, blue and green of a decoded video frame at (x, y), from studio-range YUV. */
    private static int rgb(Picture picture, int x, int y) {
        // The planes hold bytes shifted down by 128, so +128 restores 0..255 for luma. The chroma
        // values read as stored are already centred on zero.
        double luma = 1.164 * (picture.getPlaneData(0)[y * picture.getPlaneWidth(0) + x] + 128 - 16);
        // The chroma planes are half width and half height, so one chroma sample covers each 2x2
        // block.
        int chroma = (y / 2) * picture.getPlaneWidth(1) + x / 2;
        int u = picture.getPlaneData(1)[chroma], v = picture.getPlaneData(2)[chroma];
        return Color.rgb(clamp(luma + 1.596 * v), clamp(luma - 0.392 * u - 0.813 * v), clamp(luma + 2.017 * u));
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    @Test
    public void saveRecordsTheSlideshowWithItsFrameAndLengthenedMusicThenPlaysIt() throws Exception {
        Activity preview = openPreview(0, 1, 2);
        // 4 s a photo: 8 s of video, longer than the 6.53 s song.
        setSeconds(preview, 4);
        chooseFrame(preview, 2);

        preview.findViewById(R.id.done).performClick();
        Activity top = preview;
        // Up to 300 waits of 200 ms for the encoding to end.
        for (int i = 0; i < 300 && top == preview; i++) {
            top = driver.run(200);
        }

        assertTrue(top instanceof VideoPlayActivity);
        assertTrue(preview.isFinishing());
        File video = new File(top.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Constants.CREATIONS_DIRECTORY, video.getParentFile());
        assertTrue(video.isFile());
        SeekableByteChannel in = NIOUtils.readableChannel(video);
        try {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            DemuxerTrackMeta pictures = demuxer.getVideoTracks().get(0).getMeta();
            // Three photos at 30 frames a change make 2 changes, 60 frames, over 8 s.
            assertEquals(60, pictures.getTotalFrames());
            assertEquals(8.0, pictures.getTotalDuration(), 0.01);
            assertEquals(600, pictures.getVideoCodecMeta().getSize().getWidth());
            // The song repeated to cover the video.
            assertEquals(1, demuxer.getAudioTracks().size());
            // 8 s of sound though the song lasts 6.53 s.
            assertEquals(8.0, demuxer.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.01);

            in.setPosition(0);
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            Picture first = grab.getNativeFrame();
            assertTrue(magenta(rgb(first, 10, 300)));
            assertTrue(near(RED, rgb(first, 100, 100)));
            // Frame 59 is the last of 60.
            Picture last = grab.seekToFramePrecise(59).getNativeFrame();
            assertTrue(magenta(rgb(last, 10, 300)));
            assertTrue(near(GREEN, rgb(last, 100, 100)));
        } finally {
            in.close();
        }
        // The player opens once; the preview let its music and itself go.
        assertSame(top, driver.run(2000));
        // With null, every player created must have been released.
        releasedBut(null);
        // The preview's static context is cleared once it has gone.
        assertNull(Video_preview_activity.context);
    }
}
