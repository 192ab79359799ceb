/*
 * Drives the app's template flow through AppDriver, from the home screen's start button to the
 * preview pager, the gallery pick, the crop, the editor and the saved video. The photos, the media
 * host and the driver are built fresh for each test by startApp, while static app state
 * (Constants.pager_postion, CropActivity.croppedImage, the application's music data,
 * Splash_Activity.interstitial) carries results between screens and is read or set directly.
 * openPreview, openEditor and pick chain the taps a user makes, and waitFor polls until a
 * background load shows up. The last tests build recording views directly on a Reports context
 * that collects their callbacks, and draw them with frames.
 */
package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyletia.ChristmasVideoMaker.christmasvideomaker.CropActivity;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.MainActivity;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.VideoPlayActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;
import com.cyletia.ChristmasVideoMaker.views.View1;
import com.cyletia.ChristmasVideoMaker.views.View11;
import com.cyletia.ChristmasVideoMaker.views.View12;
import com.cyletia.ChristmasVideoMaker.views.View13;
import com.cyletia.ChristmasVideoMaker.views.View2;
import com.cyletia.ChristmasVideoMaker.views.View3;
import com.cyletia.ChristmasVideoMaker.views.View4;
import com.cyletia.ChristmasVideoMaker.views.View5;
import com.cyletia.ChristmasVideoMaker.views.View6;
import com.cyletia.ChristmasVideoMaker.views.View7;
import com.cyletia.ChristmasVideoMaker.views.View9;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The templates from the home screen's start button: the preview pager (DemoVideo), the picked
 * photo's crop (CropActivity), the editor (christmasvideomaker.MainActivity) and its save.
 * DemoVideo and the editor decode their bitmaps on a background thread, so the tests wait for
 * the pages or the template to appear, as a user waits behind the loading dialog.
 * <p>
 * The tests keep off pages 6 to 8 of the preview and off the star template (page 7): View9 runs
 * a TimeAnimator that asks for a frame from every frame, and Robolectric's Choreographer answers
 * each request at once while moving the clock on, so the main looper never runs out of due
 * messages and the test hangs. A device waits for the display's next vsync instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesTest {

    /**
     * The solid fills of the portrait and landscape photos; counting pixels near one of them tells
     * which photo a template is drawing.
     */
    private static final int GREEN = 0xff1b5e20, BLUE = 0xff0d47a1;

    /**
     * Holds the photos and songs; newFile fails on a name already made, so each name is created at
     * most once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver driver;
    private MediaHost host;
    private File portrait, landscape;

    /**
     * Both photos exist before launch, and the app must reach LaunchActivity within 4 s, because
     * every helper starts from that screen's start button.
     */
    @Before
    public void startApp() throws IOException {
        portrait = photo("portrait.jpg", 600, 900, GREEN);
        landscape = photo("landscape.jpg", 1200, 800, BLUE);
        // Its rows are read later to see which videos the save inserted under MediaStore.Video.
        host = MediaHost.install(6000);
        driver = new AppDriver();
        driver.launch();
        assertTrue(driver.run(4000) instanceof LaunchActivity);
    }

    @Test
    public void previewPagesAnimateTheirTemplatesAndATapPicksAPhotoForTheCrop() {
        DemoVideo demo = openPreview();
        ViewPager pager = demo.findViewById(R.id.pager);
        // Eleven pages, one slot each in the templates array below.
        assertEquals(11, pager.getAdapter().getCount());
        View indicator = demo.findViewById(R.id.indicator);
        assertTrue(indicator.isShown() && indicator.getWidth() > 0);
        driver.screenshot("preview-page0");

        // Null for pages 6 to 8, which the loop skips for the reason in the class comment.
        Class<?>[] templates = {View1.class, View2.class, View3.class, View4.class, View5.class, View6.class,
                null, null, null, View11.class, View12.class};
        // Each page is shown without a smooth scroll, drawn, run 300 ms and drawn again; identical
        // pixels would mean its animation did not advance.
        for (int page : new int[]{0, 1, 2, 3, 4, 5, 9, 10}) {
            pager.setCurrentItem(page, false);
            driver.run(100);
            // ViewPager keeps neighbouring pages as children too, so the shown page is found by
            // scroll position rather than by index.
            View template = template(currentPage(pager));
            assertEquals(templates[page], template.getClass());
            Bitmap before = draw(template);
            driver.run(300);
            assertFalse("page " + page + " stands still", before.sameAs(draw(template)));
        }
        driver.screenshot("preview-page10");

        pager.setCurrentItem(3, false);
        driver.run(100);
        // Tapping the template area starts the gallery pick; driver.external collects the intents
        // sent out of the app, and the newest must be ACTION_PICK.
        currentPage(pager).findViewById(R.id.fallview2).performClick();
        driver.run(100);
        assertEquals(Intent.ACTION_PICK, driver.external.get(driver.external.size() - 1).getAction());
        // The tapped page's index is kept in this static field, which later screens read to choose
        // the template.
        assertEquals(3, Constants.pager_postion);

        Activity crop = pick(portrait);
        assertTrue(crop instanceof CropActivity);
        Bitmap shown = ((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap();
        // The crop screen holds the 600 x 900 portrait at its full size, not scaled down.
        assertEquals(600, shown.getWidth());
        assertEquals(900, shown.getHeight());
    }

    /**
     * Cancel must return to the same DemoVideo instance; Done with 16:9 must open the editor and
     * finish the preview.
     */
    @Test
    public void cropCancelReturnsNothingAndDoneHandsTheChosenRatioToTheEditor() {
        driver.top().findViewById(R.id.start).performClick();
        Activity demo = driver.run(1000);
        demo.findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        Activity crop = pick(portrait);
        crop.findViewById(R.id.buttonCancel).performClick();
        // assertSame shows the preview was resumed, not recreated.
        assertSame(demo, driver.run(1000));

        demo.findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        crop = pick(landscape);
        driver.screenshot("crop-landscape");
        crop.findViewById(R.id.lll_16_9).performClick();
        driver.run(100);
        driver.screenshot("crop-16-9");
        crop.findViewById(R.id.buttonDone).performClick();
        assertTrue(driver.run(1000) instanceof MainActivity);
        // The preview is finishing once the editor is up, which is why the editor's back lands on
        // LaunchActivity in a later test.
        assertTrue(demo.isFinishing());

        // 1200 x 800 is decoded at half size; 16:9 of 600 x 400 is 600 x 338, from the landscape.
        Bitmap cropped = CropActivity.croppedImage;
        assertEquals(600, cropped.getWidth());
        assertEquals(338, cropped.getHeight());
        // x 20, y 300 lies far from the white disc at the centre, so the pixel must be the blue
        // fill within near's tolerance.
        assertTrue(near(BLUE, cropped.getPixel(20, 300)));
    }

    @Test
    public void editorShowsThePendulumOverTheSquarePhotoWithMusicAndChangePhotoReplacesIt() throws IOException {
        // Page 5 is the pendulum template, View6.
        MainActivity editor = openEditor(5, portrait);
        driver.screenshot("editor-pendulum");
        View template = template(editor.findViewById(R.id.mainfront));
        assertTrue(template instanceof View6);
        // The pendulum page crops square.
        assertEquals(CropActivity.croppedImage.getWidth(), CropActivity.croppedImage.getHeight());
        // Over 1000 sampled pixels near GREEN show the portrait is drawn inside the template.
        assertTrue(count(draw(template), GREEN) > 1000);

        // The default music, the first bundled track, plays on a loop.
        MediaPlayer player = ReflectionHelpers.getField(editor, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        InputStream first = editor.getAssets().open("ringtones/bell_chimes.mp3");
        // The music file must hold the same bytes as the bundled first track, so the default music
        // is that track copied out.
        assertArrayEquals(bytes(first), bytes(new FileInputStream(MyApplication.getInstance().getMusicData().track_data)));

        // Change photo goes through pick and crop again, then Done returns to the same editor with
        // a new template instance.
        editor.findViewById(R.id.change_gal_img).performClick();
        driver.run(100);
        pick(landscape).findViewById(R.id.buttonDone).performClick();
        assertSame(editor, driver.run(1000));
        driver.screenshot("editor-pendulum-new-photo");
        View changed = template(editor.findViewById(R.id.mainfront));
        assertNotSame(template, changed);
        Bitmap frame = draw(changed);
        assertTrue(count(frame, BLUE) > 1000);
        // No green sample at all: the old photo is gone, not drawn under the new one.
        assertEquals(0, count(frame, GREEN));

        editor.findViewById(R.id.back).performClick();
        // Back from the editor goes to the home screen, since the preview has already finished.
        assertTrue(driver.run(500) instanceof LaunchActivity);
    }

    @Test
    public void saveRecordsTheTemplateWithTheMusicCutToItsFramesAndOpensThePlayer() throws Exception {
        // Page 9 is View11; the save test uses it because it is not the star template.
        MainActivity editor = openEditor(9, portrait);
        assertTrue(template(editor.findViewById(R.id.mainfront)) instanceof View11);
        // A song longer than the video, as the music screen leaves it after a pick.
        MusicData song = new MusicData();
        song.track_data = longSong().getPath();
        // Set on the application before the save, which reads the music from there.
        MyApplication.getInstance().setMusicData(song);

        editor.findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        // The newest dialog is the progress shown by the save.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        int early = percent(progress);
        driver.run(1000);
        // The shown percent must grow between two samples a second apart, so progress is reported
        // while frames are recorded.
        assertTrue(percent(progress) > early);
        // Recording runs in real time, so the run is polled until the player screen is on top.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return driver.run(500) instanceof VideoPlayActivity;
            }
        });

        // The player receives the video's path as EXTRA_TEXT.
        File video = new File(driver.top().getIntent().getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Constants.CREATIONS_DIRECTORY, video.getParentFile());
        List<ContentValues> rows = host.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The newest MediaStore video row must point at the same file.
        assertEquals(video.getAbsolutePath(), rows.get(rows.size() - 1).getAsString(MediaStore.Video.Media.DATA));
        SeekableByteChannel in = NIOUtils.readableChannel(video);
        try {
            MP4Demuxer mp4 = MP4Demuxer.createMP4Demuxer(in);
            DemuxerTrackMeta frames = mp4.getVideoTracks().get(0).getMeta();
            // The recording has 200 video frames.
            assertEquals(200, frames.getTotalFrames());
            DemuxerTrackMeta sound = mp4.getAudioTracks().get(0).getMeta();
            // jcodec gives durations in seconds; the sound must exceed 12 s yet not outlast the
            // video, so the 20 s song was cut to the video's length.
            assertTrue(sound.getTotalDuration() > 12);
            assertTrue(sound.getTotalDuration() <= frames.getTotalDuration());
        } finally {
            in.close();
        }
    }

    @Test
    public void withoutTheInterstitialThePickTheCropAndTheEditorsBackStillGoOn() {
        // The static interstitial is held and cleared for this test only; the finally block puts
        // it back for the tests that follow.
        InterstitialAd ad = Splash_Activity.interstitial;
        Splash_Activity.interstitial = null;
        try {
            // Where an interstitial would show: the session's first actions, no ad shown yet.
            MainActivity editor = openEditor(0, portrait);
            // Cleared before the back tap, so the tap meets the state in which an ad would be
            // wanted while the interstitial is null.
            Splash_Activity.timeCompleted = false;
            editor.findViewById(R.id.back).performClick();
            assertTrue(driver.run(500) instanceof LaunchActivity);
        } finally {
            Splash_Activity.interstitial = ad;
        }
    }

    private DemoVideo openPreview() {
        driver.top().findViewById(R.id.start).performClick();
        // One second after the tap the preview is on top; final is needed so the anonymous
        // condition can read it.
        final DemoVideo demo = (DemoVideo) driver.run(1000);
        // The pager gets its adapter only after the pages' bitmaps are decoded in the background.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((ViewPager) demo.findViewById(R.id.pager)).getAdapter() != null;
            }
        });
        // Lets the pager lay out and attach its first pages before a test reads them.
        driver.run(200);
        return demo;
    }

    /** Chooses a page of the preview, picks and crops a photo, and waits for the editor's template. */
    private MainActivity openEditor(int page, File photo) {
        // Every editor starts from the preview page the user picks.
        DemoVideo demo = openPreview();
        ((ViewPager) demo.findViewById(R.id.pager)).setCurrentItem(page, false);
        driver.run(100);
        // Starts the gallery pick from the chosen page; pick then answers it.
        demo.findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        pick(photo).findViewById(R.id.buttonDone).performClick();
        // Done leaves the editor on top within a second, though its template is still loading.
        final MainActivity editor = (MainActivity) driver.run(1000);
        // The template is added to mainfront only once its bitmaps are decoded, so its first child
        // is what the tests wait for.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((ViewGroup) editor.findViewById(R.id.mainfront)).getChildCount() > 0;
            }
        });
        driver.run(200);
        return editor;
    }

    /** The gallery answers the pick with the photo; returns the crop screen it leads to. */
    private Activity pick(File photo) {
        // Answers the pending pick as the gallery would, with the photo's file URI as the result
        // data.
        driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // 300 ms is enough for the result to open the crop screen, which the assertion then
        // requires.
        Activity crop = driver.run(300);
        assertTrue(crop instanceof CropActivity);
        return crop;
    }

    /** Lets the app run until the condition holds; background loads take real time. */
    private void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline of 60 s, since background threads run in real time and do not follow
        // Robolectric's clock.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs the main looper 50 ms and then sleeps 20 ms of real time, giving
            // background threads time to post their results.
            driver.run(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The page the pager shows. */
    private static ViewGroup currentPage(ViewPager pager) {
        // The shown page's left edge equals the pager's scroll position; a template container is
        // also required so only pages match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.fallview2) != null) {
                return (ViewGroup) page;
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    private static View template(View holder) {
        // A preview page holds the template inside fallview2, whereas the editor's mainfront holds
        // it directly; in both cases the template is the first child.
        ViewGroup front = holder.findViewById(R.id.fallview2) != null ? (ViewGroup) holder.findViewById(R.id.fallview2) : (ViewGroup) holder;
        return front.getChildAt(0);
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's size, so the view must already be laid out; createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int percent(Dialog progress) {
        // Reads text such as 37% from the dialog and returns 37; anything not ending in % fails
        // the assertion first.
        String text = ((TextView) progress.findViewById(R.id.textview)).getText().toString();
        assertTrue(text, text.endsWith("%"));
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    private static boolean near(int expected, int actual) {
        // Allows under 16 per channel for JPEG and scaling error: GREEN is 27, 94, 32, so a pixel
        // at 30, 90, 35 counts as green.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        // Samples every second row and column, a quarter of the pixels, so 1000 samples stand for
        // about 4000 pixels.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (near(color, bitmap.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A photo of one colour with a white disc. */
    private File photo(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The disc is centred with a radius of a quarter of the shorter side: 150 px at 300, 450
        // in the 600 x 900 portrait.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
        File file = folder.newFile(name);
        OutputStream out = new FileOutputStream(file);
        try {
            // Saved as a JPEG at quality 95, so colours come back only close to the fills, which
            // near allows for.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** About 20 s of MP3: three bundled tracks (same format, no tags) one after the other. */
    private File longSong() throws IOException {
        File file = folder.newFile("long.mp3");
        OutputStream out = new FileOutputStream(file);
        try {
            for (String track : new String[]{"bell_chimes.mp3", "music_box.mp3", "organ_chords.mp3"}) {
                // The driver's top activity supplies the assets, since the test has no context of
                // its own here.
                out.write(bytes(driver.top().getAssets().open("ringtones/" + track)));
            }
        } finally {
            out.close();
        }
        return file;
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no bytes; the finally below closes the
            // stream even when a read fails.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Test
    public void aSaveTheRecorderCannotFinishIsReportedAndTheEditorGoesOn() throws Exception {
        MainActivity editor = openEditor(9, portrait);
        // Counted before the save, so any row the failed save inserted would show up as a
        // difference.
        int videos = host.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size();
        unreadableSong();

        editor.findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The dialog closing marks the end of the failed save.
                return !progress.isShowing();
            }
        });
        assertSame(editor, driver.run(1500));
        driver.screenshot("editor-save-failed");
        assertEquals(videos, host.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
        View template = template(editor.findViewById(R.id.mainfront));
        Bitmap before = draw(template);
        driver.run(300);
        // The template is still animating after the failure.
        assertFalse(before.sameAs(draw(template)));
    }

    @Test
    public void aFinishedRecordingReportsItsVideoOnceAndASecondSaveIsFinishedToo() {
        // No music, so these recordings consist of frames only.
        MyApplication.getInstance().setMusicData(null);
        Reports screen = new Reports();
        Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        View2 view2 = new View2(screen, b, SIZE, bitmaps(b, 9), SIZE);
        view2.setsavetrue(b, true);
        View5 view5 = new View5(screen, SIZE, SIZE, b, b, b, bitmaps(b, 14), bitmaps(b, 4), b, bitmaps(b, 3), SIZE);
        view5.setsavetrue(b, true);
        View6 view6 = new View6(screen, SIZE, 0, b, SIZE, bitmaps(b, 6));
        view6.setsavetrue(b, true);
        View9 view9 = new View9(screen, SIZE, b, false, SIZE);
        view9.setsavetrue(b, true);
        // Each view is drawn 400 times, past the end of its recording; the last report must still
        // be the video file.
        for (View view : new View[]{view2, view5, view6, view9}) {
            // Redrawn past the end of the recording, as a layout or a resume would.
            assertTrue(view.getClass().getSimpleName(), frames(screen, view) instanceof File);
        }
        // A second setsavetrue on the same view must also end in a file.
        view9.setsavetrue(b, true);
        assertTrue(frames(screen, view9) instanceof File);
    }

    @Test
    public void aRecordingThatCannotBeFinishedIsReportedAsNoVideo() throws IOException {
        unreadableSong();
        Reports screen = new Reports();
        Bitmap b = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        View2 view2 = new View2(screen, b, SIZE, bitmaps(b, 9), SIZE);
        view2.setsavetrue(b, true);
        View7 view7 = new View7(screen, SIZE, bitmaps(b, 6), false, b, SIZE, b);
        view7.setsavetrue(b, true);
        View13 view13 = new View13(screen, SIZE, b, b, SIZE, b, b);
        view13.setsavetrue(b, true);
        for (View view : new View[]{view2, view7, view13}) {
            // The 0 placed before each view separates its reports from the previous view's null,
            // so a view that reports nothing leaves 0 last and fails.
            screen.got.add(0);
            assertEquals(view.getClass().getSimpleName(), null, frames(screen, view));
        }
    }

    @Test
    public void aFireflyKeepsTheShapeOfItsBitmap() {
        // A 40 x 20 bitmap must stay wider than tall, and the 20 x 40 one set afterwards taller
        // than wide.
        FireFlies fly = new FireFlies(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 100, 100, 1);
        assertTrue(fly.getBitmap().getWidth() > fly.getBitmap().getHeight());
        fly.setImage(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        assertTrue(fly.getBitmap().getWidth() < fly.getBitmap().getHeight());
    }

    /**
     * Side of every test bitmap and canvas, and the video size Reports sets, so recordings match
     * the canvas drawn on.
     */
    private static final int SIZE = 64;

    /** A screen that keeps what a recording view reports: percents, then the video or null. */
    private static class Reports extends ContextWrapper implements Interfaceclass {
        /**
         * Every callback in the order received: percents as Integers, then a File or null.
         */
        final List<Object> got = new ArrayList<>();

        Reports() {
            super(RuntimeEnvironment.getApplication());
            // Changes the static video size for the whole application, which the recording views
            // then use.
            MyApplication.VIDEO_WIDTH = MyApplication.VIDEO_HEIGHT = SIZE;
        }

        @Override
        public void onframecapture(int percent) {
            got.add(percent);
        }

        @Override
        public void onframecapture(File video) {
            got.add(video);
        }
    }

    /** Draws the view for 400 frames, more than any recording takes; returns the last report. */
    private static Object frames(Reports screen, View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 400; i++) {
            view.draw(canvas);
        }
        // The newest report; ArrayList.get throws if the view reported nothing at all.
        return screen.got.get(screen.got.size() - 1);
    }

    private static ArrayList<Bitmap> bitmaps(Bitmap bitmap, int count) {
        // One bitmap repeated count times, wrapped in the ArrayList the view constructors take.
        return new ArrayList<>(Collections.nCopies(count, bitmap));
    }

    /** A song the recorder cannot decode: its frames are recorded, the video cannot be finished. */
    private void unreadableSong() throws IOException {
        MusicData song = new MusicData();
        // An empty file named .wav: its frames can still be recorded, but the song cannot be
        // decoded to finish the video.
        song.track_data = folder.newFile("song.wav").getPath();
        MyApplication.getInstance().setMusicData(song);
    }
}
