/*
 * Tests the creations gallery and its video player from the home screen on. Before each test, two
 * short MP4s in solid red and solid blue are recorded into Constants.CREATIONS_DIRECTORY,
 * registered with the MediaHost and given metadata and a frame in Robolectric's metadata
 * retriever. Taps go as raw touch events to the top activity. After opening or deleting, the tests
 * keep running the app until the background load has swapped the list's adapter. The list order is
 * never assumed: the thumbnail's centre colour tells which video a cell holds.
 */
package com.cyletia.ChristmasVideoMaker.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.ChristmasVideoMaker.AppDriver;
import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.LaunchActivity;
import com.cyletia.ChristmasVideoMaker.MediaHost;
import com.cyletia.ChristmasVideoMaker.MyVideoView;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.Splash_Activity;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.VideoPlayActivity;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {

    /**
     * The two videos' colours, also checked in the middle of each thumbnail.
     */
    private static final int RED = 0xffcc2020, BLUE = 0xff2040cc;

    private MediaHost media;
    private AppDriver driver;
    private File red, blue;

    @Before
    public void saveTwoVideos() {
        media = MediaHost.install(2000);
        // The folder is wiped and recreated so files from earlier tests cannot show up in the
        // list.
        Constants.deleteFile(Constants.CREATIONS_DIRECTORY);
        Constants.CREATIONS_DIRECTORY.mkdirs();
        red = save("red.mp4", RED);
        blue = save("blue.mp4", BLUE);
        // The driver is created here but launched only by each test.
        driver = new AppDriver();
    }

    /**
     * A few frames of one colour saved as an MP4 in the creations folder with its MediaStore row;
     * the host's decoder, which Robolectric lacks, answers the thumbnail request with that colour.
     */
    private File save(String name, int color) {
        File video = new File(Constants.CREATIONS_DIRECTORY, name);
        // Three identical 32 by 32 frames are recorded; finishRecording must report success before
        // the file is registered as a video row.
        ScreenRecorder2 recorder = new ScreenRecorder2(null, video, 32, 32, 10, 2000);
        recorder.mixure(null, 1);
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        for (int i = 0; i < 3; i++) {
            recorder.recordBitmap(frame);
        }
        assertTrue(recorder.finishRecording());
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, new ContentValues());

        String path = video.getAbsolutePath();
        // A 32 by 32 size, a 300 ms duration and the coloured frame at 150000 µs, the middle of
        // that duration, let the retriever answer metadata and frame requests for this path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "300");
        ShadowMediaMetadataRetriever.addFrame(path, 150000, frame);
        return video;
    }

    private Activity openCreations() {
        driver.launch();
        Activity home = driver.run(4000);
        home.findViewById(R.id.creations).performClick();
        // Passing null as the earlier adapter waits until the list has any adapter at all.
        return loaded(driver.run(1000), null);
    }

    /** Lets the app run until its background load has given the list an adapter other than this one. */
    private Activity loaded(Activity gallery, RecyclerView.Adapter<?> before) {
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        // Up to 400 rounds of a real 50 ms sleep, giving the background thread time, followed by
        // driver.run(0) to deliver what it posted: about 20 s at most.
        for (int i = 0; i < 400 && list.getAdapter() == before; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            driver.run(0);
        }
        assertNotSame(before, list.getAdapter());
        return gallery;
    }

    /** Deletes the played video and waits for the gallery, back on top, to reload its list. */
    private void delete(Activity player, Activity gallery) {
        // The current adapter is recorded first so that the wait ends only when the reload has set
        // a new one.
        RecyclerView.Adapter<?> before = ((RecyclerView) gallery.findViewById(R.id.recyclerView)).getAdapter();
        player.findViewById(R.id.delete).performClick();
        assertSame(gallery, loaded(driver.run(300), before));
    }

    /** The list's cells, whose taps its touch listener reads from the finger's events. */
    private static List<View> cells(Activity gallery) {
        // Only the children currently attached to the list, which holds both cells in these tests.
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cells.add(list.getChildAt(i));
        }
        return cells;
    }

    /** The colour in the middle of a cell's thumbnail. */
    private static int thumbnail(View cell) {
        // The image view is expected to hold a BitmapDrawable; the cast fails otherwise.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_recycle)).getDrawable()).getBitmap();
        return thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
    }

    /** A finger's tap in the middle of the view; returns the screen then on top. */
    private Activity tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        Activity activity = driver.top();
        // Down and up at the same point 80 ms apart, sent through the activity, so the list's
        // touch listener sees a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
        return driver.run(300);
    }

    private static String playing(Activity player) {
        // The player's intent carries the video path in EXTRA_TEXT.
        return player.getIntent().getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theGalleryShowsEachVideoAndATapPlaysIt() {
        Activity gallery = openCreations();
        assertTrue(gallery instanceof AppGallery4);
        assertEquals(View.GONE, gallery.findViewById(R.id.no_images).getVisibility());
        List<View> cells = cells(gallery);
        assertEquals(2, cells.size());
        int first = thumbnail(cells.get(0));
        // Whichever colour comes first, the other cell must hold the other colour.
        assertEquals(first == RED ? BLUE : RED, thumbnail(cells.get(1)));
        driver.screenshot("creations");

        Activity player = tap(cells.get(0));
        assertTrue(player instanceof VideoPlayActivity);
        // Opened from the gallery, the player gets "number" = 2.
        assertEquals(2, player.getIntent().getIntExtra("number", 0));
        assertEquals((first == RED ? red : blue).getAbsolutePath(), playing(player));

        // The platform prepares the file the view was given, and the player starts it.
        MyVideoView video = player.findViewById(R.id.video_view);
        assertEquals(playing(player), shadowOf(video).getVideoPath());
        // The shadow keeps the listener; calling it with a new MediaPlayer acts as the platform
        // finishing preparation.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.play_pause).getVisibility());

        // Each tap on video_clicker toggles playback, and the play_pause icon shows only while
        // paused.
        player.findViewById(R.id.video_clicker).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_pause).getVisibility());
        driver.screenshot("player-paused");
        player.findViewById(R.id.video_clicker).performClick();
        assertTrue(video.isPlaying());

        player.findViewById(R.id.back).performClick();
        assertSame(gallery, driver.run(100));
    }

    @Test
    public void withNoInterstitialATapStillPlaysTheVideo() {
        Activity gallery = openCreations();
        // With no interstitial and timeCompleted false, the tap must still open the player.
        Splash_Activity.interstitial = null;
        Splash_Activity.timeCompleted = false;
        assertTrue(tap(cells(gallery).get(0)) instanceof VideoPlayActivity);
    }

    @Test
    public void withNoFolderYetTheGallerySaysThereAreNoVideos() {
        // The folder made in setup is removed again, so the gallery finds no directory.
        Constants.deleteFile(Constants.CREATIONS_DIRECTORY);
        Activity gallery = openCreations();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals(0, cells(gallery).size());
        driver.screenshot("creations-none");
    }

    @Test
    public void deleteRemovesTheVideoAndItsRowAndTheGalleryReloadsWithoutIt() {
        Activity gallery = openCreations();
        Activity player = tap(cells(gallery).get(0));
        File deleted = new File(playing(player));
        // The list order is not fixed, so the video that survives is whichever one was not played.
        File kept = deleted.equals(red) ? blue : red;

        delete(player, gallery);
        assertFalse(deleted.exists());
        // Only the kept video's row is left, matched by its DATA path.
        List<ContentValues> rows = media.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        assertEquals(1, rows.size());
        assertEquals(kept.getAbsolutePath(), rows.get(0).getAsString(MediaStore.Video.Media.DATA));
        List<View> cells = cells(gallery);
        assertEquals(1, cells.size());
        assertEquals(kept.equals(red) ? RED : BLUE, thumbnail(cells.get(0)));

        // Deleting the last one leaves the folder empty.
        player = tap(cells.get(0));
        assertEquals(kept.getAbsolutePath(), playing(player));
        delete(player, gallery);
        // After the second delete nothing remains, neither in the folder nor in the list.
        assertEquals(0, Constants.CREATIONS_DIRECTORY.list().length);
        assertEquals(0, cells(gallery).size());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        driver.screenshot("creations-all-deleted");
    }

    @Test
    public void shareSendsTheVideoFile() throws Exception {
        Activity player = tap(cells(openCreations()).get(0));
        File video = new File(playing(player));
        player.findViewById(R.id.share).performClick();
        driver.run(100);

        // The last intent the driver recorded as leaving the app must be a chooser that wraps a
        // video/mp4 ACTION_SEND with read permission granted.
        Intent chooser = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app taking it reads the video's bytes through the stream.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = player.getContentResolver().openInputStream(stream)) {
            // The buffer is one byte larger than the file, so any extra byte would show up in the
            // count; the loop stops on -1 at the end of the stream. A 5000-byte file fills 5000 of
            // 5001 bytes.
            byte[] bytes = new byte[(int) video.length() + 1];
            int read = 0, n;
            while ((n = in.read(bytes, read, bytes.length - read)) > 0) {
                read += n;
            }
            assertEquals(video.length(), read);
        }
    }

    @Test
    public void backFromThePlayerAfterASaveGoesHome() {
        driver.launch();
        Activity home = driver.run(4000);
        // As the save screens open it: the new video's path and no "number".
        home.startActivity(new Intent(home, VideoPlayActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(Intent.EXTRA_TEXT, red.getAbsolutePath()));
        // The player opened this way, with no "number" extra, must come up within 300 ms.
        Activity player = driver.run(300);
        assertTrue(player instanceof VideoPlayActivity);

        // Home is brought back over whatever screens the save left under the player.
        player.findViewById(R.id.back).performClick();
        // Back brings a new LaunchActivity carrying FLAG_ACTIVITY_CLEAR_TOP, not the home instance
        // from before, and the player finishes.
        Activity after = driver.run(300);
        assertTrue(after instanceof LaunchActivity);
        assertNotSame(home, after);
        assertTrue((after.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(player.isFinishing());
    }
}
