/*
 * Robolectric tests that walk both of the app's editors into its music screen and check the tracks
 * it previews, picks and trims, and the music written into a saved video. Each test installs a
 * MediaHost whose players all report 30 s and fail on calls made in the wrong state. The screens
 * are driven through AppDriver. State is read back from the shared MyApplication music data, the
 * activities' player fields and the files on disk. Device songs and photos are written to a
 * temporary folder and listed in the host, and bundled tracks are compared byte for byte with the
 * ringtones assets.
 */
package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyletia.ChristmasVideoMaker.Audio.Ringtone;
import com.cyletia.ChristmasVideoMaker.Audio.RingtoneHelper;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.MainActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.RingdroidEditActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.VideoPlayActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Music from both editors: bundled tracks, device songs with search and preview, trimming, and a
 * saved video carrying the chosen music.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

    /**
     * A fresh folder per test holds the photos and song copies the host points at.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaHost host;
    private AppDriver driver;

    @Before
    public void setUpHost() {
        // Players report 30 s for any file; the 0:07 the song list shows comes from the DURATION
        // column set in song(), not from the player.
        host = MediaHost.install(30000);
        // As on a device, a call in the wrong state fails (the host's default lets it pass): the
        // bundled previews start their player after prepare() on a created one has thrown.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // This is set on each player as it is created, before the app makes any call on
                // it.
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        driver = new AppDriver();
    }

    /**
     * A plain 300x400 JPEG in one colour, without the disc that MediaHost.photo draws.
     */
    private File photo(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A device song: a copy of a bundled MP3 under the given title, listed in the media store. */
    private File song(String asset, String title) throws IOException {
        // The file is named after the title, so its name also serves as DISPLAY_NAME.
        File file = new File(folder.getRoot(), title + ".mp3");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ringtones/" + asset)) {
            FileUtils.copyInputStreamToFile(in, file);
        }
        ContentValues columns = new ContentValues();
        columns.put(MediaStore.Audio.Media.TITLE, title);
        columns.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        // 7000 ms, which the list shows as "0:07".
        columns.put(MediaStore.Audio.Media.DURATION, 7000L);
        columns.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        host.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, columns);
        return file;
    }

    /**
     * The raw bytes of a bundled track, for comparing with the copies the app writes.
     */
    private static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ringtones/" + name)) {
            return IOUtils.toByteArray(in);
        }
    }

    /**
     * True only for a non-null player that is playing the given path; a player on another file
     * fails even while it plays.
     */
    private static boolean plays(MediaPlayer player, String path) {
        return player != null && player.isPlaying() && DataSource.toDataSource(path).equals(shadowOf(player).getDataSource());
    }

    /**
     * The resource id the view's drawable was made from, which tells the play icon from the pause
     * icon.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private Activity home() {
        driver.launch();
        return driver.run(4000);
    }

    /** Picks a red photo for the first template and returns its editor once the crop is done. */
    private Activity templateEditor() throws IOException {
        File photo = photo("photo.jpg", Color.RED);
        home().findViewById(R.id.start).performClick();
        driver.run(1000).findViewById(R.id.save_select2).performClick();
        driver.run(1000);
        // Answers the activity the app started with RESULT_OK and the photo's file URI, as a
        // gallery pick would.
        driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        driver.run(1000).findViewById(R.id.buttonDone).performClick();
        // Once the crop is done, the template editor must be on top.
        Activity editor = driver.run(3000);
        assertTrue(editor instanceof MainActivity);
        return editor;
    }

    @Test
    public void bundledTrackPreviewsAndBecomesTheTemplateEditorsMusic() throws Exception {
        Activity editor = templateEditor();

        editor.findViewById(R.id.audio_button).performClick();
        SelectMusicActivity music = (SelectMusicActivity) driver.run(1000);
        View page = music.fragment1.getView();
        // All bundled rows preview through this one file; each play copies its track there, as the
        // byte check below shows.
        String preview = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").getAbsolutePath();

        page.findViewById(R.id.play_button).performClick();
        MediaPlayer first = music.fragment1.getMediaPlayer();
        assertTrue(plays(first, preview));
        assertEquals(R.drawable.pause, icon(page.findViewById(R.id.play_button)));
        // Another row's play stops the first and lets its player go.
        page.findViewById(R.id.play_button2).performClick();
        driver.run(100);
        // END means the first player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(plays(music.fragment1.getMediaPlayer(), preview));
        // The preview file now holds the second row's track.
        assertArrayEquals(asset("music_box.mp3"), FileUtils.readFileToByteArray(new File(preview)));
        assertEquals(R.drawable.play, icon(page.findViewById(R.id.play_button)));
        assertEquals(R.drawable.pause, icon(page.findViewById(R.id.play_button2)));
        driver.screenshot("music-bundled");
        // The same button again stops it.
        page.findViewById(R.id.play_button2).performClick();
        assertFalse(music.fragment1.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.play, icon(page.findViewById(R.id.play_button2)));

        // Back after previews leaves the editor's music as it was: the first track.
        music.onBackPressed();
        // Back returns to the same editor instance, not a new one.
        assertSame(editor, driver.run(500));
        MusicData kept = MyApplication.getInstance().getMusicData();
        // Previews alone leave the choice unchanged: the editor still has bell chimes, and its
        // player plays that file.
        assertArrayEquals(asset("bell_chimes.mp3"), FileUtils.readFileToByteArray(new File(kept.track_data)));
        assertTrue(plays((MediaPlayer) ReflectionHelpers.getField(editor, "mediaPlayer"), kept.track_data));

        editor.findViewById(R.id.audio_button).performClick();
        music = (SelectMusicActivity) driver.run(1000);
        page = music.fragment1.getView();
        // Row four is previewed but row two is tapped, so the choice follows the tapped row, not
        // the last preview.
        page.findViewById(R.id.play_button4).performClick();
        page.findViewById(R.id.ringtone_layout2).performClick();
        assertSame(editor, driver.run(500));
        MusicData chosen = MyApplication.getInstance().getMusicData();
        assertArrayEquals(asset("music_box.mp3"), FileUtils.readFileToByteArray(new File(chosen.track_data)));
        assertTrue(plays((MediaPlayer) ReflectionHelpers.getField(editor, "mediaPlayer"), chosen.track_data));
    }

    @Test
    public void bundledTrackWhosePreviewFailsCanBeTappedAgainAndAnotherRowChosen() throws Exception {
        Activity editor = templateEditor();
        editor.findViewById(R.id.audio_button).performClick();
        SelectMusicActivity music = (SelectMusicActivity) driver.run(1000);
        View page = music.fragment1.getView();
        String preview = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp1.mp4").getAbsolutePath();
        // From here on, using this path as a data source throws, so every preview on the page
        // fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(preview), new IOException("unplayable"));

        // The second tap lands on a row whose first preview failed.
        page.findViewById(R.id.play_button).performClick();
        page.findViewById(R.id.play_button).performClick();
        page.findViewById(R.id.ringtone_layout3).performClick();
        assertSame(editor, driver.run(500));
        MusicData chosen = MyApplication.getInstance().getMusicData();
        // The third row, organ chords, can still be chosen after the failed previews.
        assertArrayEquals(asset("organ_chords.mp3"), FileUtils.readFileToByteArray(new File(chosen.track_data)));
    }

    /** Set as alarm and then as phone ringtone, the alarm still names a media entry: the ringtone's. */
    @Test
    public void trackSetAsAlarmThenAsRingtoneLeavesBothDefaultsOnItsEntry() {
        Context app = RuntimeEnvironment.getApplication();
        // The first track RingtoneHelper lists; it is set as the alarm first and as the phone
        // ringtone second.
        Ringtone bells = RingtoneHelper.getAllRingtones(app).get(0);
        bells.setAsAlarmRingtone(app);
        bells.setAsPhoneRingtone(app);
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        // The alarm default is an item URI in the host, so a count of one means the entry it names
        // still exists.
        try (Cursor row = app.getContentResolver().query(alarm, null, null, null, null)) {
            assertEquals(1, row.getCount());
        }
        // Both defaults point at the same entry.
        assertEquals(alarm, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void deviceSongsPreviewSearchAndTrimIntoTheSavedSlideshow() throws Exception {
        // Granted before the songs screen opens; later in this test a ringing phone-state
        // broadcast is sent to stop a preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        song("soft_pad.mp3", "Jingle Night");
        song("music_box.mp3", "Silent Snow");
        File rock = song("organ_chords.mp3", "Jingle Bells Rock");
        // The two photos in the images table fill the picker grid used below.
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("a.jpg", Color.RED), new ContentValues());
        host.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo("b.jpg", Color.BLUE), new ContentValues());

        home().findViewById(R.id.slideshow).performClick();
        Activity picker = driver.run(1000);
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.picker_done).performClick();
        Activity editor = driver.run(1000);
        assertTrue(editor instanceof Video_preview_activity);

        // muisc is the slideshow editor's music button.
        editor.findViewById(R.id.muisc).performClick();
        SelectMusicActivity music = (SelectMusicActivity) driver.run(1000);
        ((ViewPager) music.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager is the device-songs list in fragment2.
        driver.run(500);
        ListView list = music.fragment2.getView().findViewById(R.id.listView);
        // The host ignores sortOrder, so the rows reach the app in insertion order, and the rock
        // song added last is the third row.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("Jingle Bells Rock", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        assertEquals("0:07", ((TextView) row.findViewById(R.id.song_duration)).getText().toString());
        driver.screenshot("music-device");

        // A preview, stopped by an incoming call.
        row.findViewById(R.id.song_play).performClick();
        driver.run(100);
        // The adapter's own preview player, read by reflection.
        MediaPlayer preview = ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer");
        assertTrue(plays(preview, rock.getPath()));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        driver.run(100);
        // After the ringing broadcast, the preview is no longer playing.
        assertFalse(preview.isPlaying());

        music.findViewById(R.id.search_icon).performClick();
        EditText search = music.findViewById(R.id.editText_search);
        // "Jingle" matches Jingle Night and Jingle Bells Rock, so two rows remain.
        search.setText("Jingle");
        driver.run(100);
        assertEquals(2, list.getChildCount());
        search.setText("zzz");
        driver.run(100);
        // "zzz" matches nothing, and the empty-list view shows instead.
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, music.fragment2.getView().findViewById(R.id.empty_list_item).getVisibility());
        driver.screenshot("music-none");
        search.setText("rock");
        driver.run(100);
        driver.screenshot("music-search");
        // Lower-case "rock" finds "Jingle Bells Rock", so the search ignores case.
        assertEquals(1, list.getChildCount());
        // Clicking the only remaining row opens the trimmer with that song's path.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        Activity trimmer = driver.run(500);
        assertTrue(trimmer instanceof RingdroidEditActivity);
        assertEquals(rock.getPath(), trimmer.getIntent().getStringExtra("music"));
        ((SeekBar) trimmer.findViewById(R.id.start_bar)).setProgress(1000);
        ((SeekBar) trimmer.findViewById(R.id.end_bar)).setProgress(2500);
        driver.screenshot("music-trim");
        // The start bar is at 1000 and the end bar at 2500, a part of 2500 - 1000 = 1500 ms.
        trimmer.findViewById(R.id.save_button).performClick();
        assertSame(editor, driver.run(500));
        MusicData trimmed = MyApplication.getInstance().getMusicData();
        // The trimmed part is written to trimmed.mp3 in the temporary audio folder and becomes the
        // slideshow's music.
        assertEquals(new File(Constants.TEMP_DIRECTORY_AUDIO, "trimmed.mp3").getAbsolutePath(), trimmed.track_data);
        // The duration is 1500 ms, give or take 30 ms.
        assertEquals(1500, trimmed.track_duration, 30);
        // This editor keeps its player in mPlayer, while the template editor uses mediaPlayer.
        assertTrue(plays((MediaPlayer) ReflectionHelpers.getField(editor, "mPlayer"), trimmed.track_data));

        // The next saved video carries the trimmed part: 1.5 s of sound in a 2 s slideshow.
        editor.findViewById(R.id.done).performClick();
        Activity player = driver.run(5000);
        assertTrue(player instanceof VideoPlayActivity);
        // The player screen receives the saved video's path in EXTRA_TEXT.
        File video = new File(player.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        SeekableByteChannel in = NIOUtils.readableChannel(video);
        try {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            // jcodec gives durations in seconds, so the 1500 ms track is compared as 1.5 s within
            // 0.03 s.
            double sound = demuxer.getAudioTracks().get(0).getMeta().getTotalDuration();
            assertEquals(trimmed.track_duration / 1000.0, sound, 0.03);
            // The picture runs more than 0.3 s past the sound, so the sound ends before the
            // picture does.
            assertTrue(demuxer.getVideoTracks().get(0).getMeta().getTotalDuration() > sound + 0.3);
        } finally {
            // The channel is closed even when an assertion fails.
            in.close();
        }
    }
}
