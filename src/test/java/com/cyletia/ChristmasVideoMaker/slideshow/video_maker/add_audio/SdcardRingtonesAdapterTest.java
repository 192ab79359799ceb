/*
 * Tests the song list adapter on its own, with a plain Application as context and a bare
 * FrameLayout as parent. filtere narrows the full list by title, and getCount and getItem follow
 * the result. Every row's play button shares the one MediaPlayer the test passes in. Rows are
 * always drawn afresh with a null convertView, so the icons read back show the adapter's current
 * state and never a reused view.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.video_maker.add_audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyletia.ChristmasVideoMaker.MediaHost;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The tests run under android.app.Application instead of the app's own application class, so only
 * the adapter and its views are set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdcardRingtonesAdapterTest {

    /**
     * Every row the adapter inflates uses this context and parent.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static MusicData song(String title, String path) {
        MusicData song = new MusicData();
        song.track_Title = title;
        song.track_data = path;
        // All test songs share the same 185000 ms duration; only the title and path differ.
        song.track_duration = 185000;
        return song;
    }

    /** Presses the play button of a row as it is drawn now. */
    private void pressPlay(SdcardRingtonesAdapter adapter, int position) {
        // A null convertView makes getView inflate a new row, so the click reaches a button bound
        // to the adapter's state at that moment.
        adapter.getView(position, null, parent).findViewById(R.id.song_play).performClick();
    }

    private int icon(SdcardRingtonesAdapter adapter, int position) {
        ImageView button = adapter.getView(position, null, parent).findViewById(R.id.song_play);
        // The Robolectric shadow records which drawable resource the button's image was created
        // from, play or pause.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static boolean plays(MediaPlayer player, String path) {
        // Both must hold: the player is running, and its data source is this path. A paused player
        // or a different song does not count.
        return player.isPlaying() && DataSource.toDataSource(path).equals(shadowOf(player).getDataSource());
    }

    @Test
    public void aQueryShowsTheTitlesHoldingItAmongAllSongsAndAnEmptyOneShowsAll() {
        MusicData bells = song("Jingle Bells", "/m/a.mp3");
        MusicData night = song("Silent Night", "/m/b.mp3");
        MusicData rock = song("JINGLE ROCK", "/m/c.mp3");
        // A null title must never match a non-empty query, yet it is listed for the empty one.
        MusicData untitled = song(null, "/m/d.mp3");
        SdcardRingtonesAdapter adapter = new SdcardRingtonesAdapter(
                new ArrayList<>(Arrays.asList(bells, night, rock, untitled)), new MediaPlayer(), context);

        // The caller lower-cases the query; titles match whatever their case.
        assertEquals(Arrays.asList(bells, rock), adapter.filtere("jingle"));
        // getCount follows the last filter result.
        assertEquals(2, adapter.getCount());
        assertSame(rock, adapter.getItem(1));
        // The next query searches all the songs, not the ones shown.
        assertEquals(Collections.singletonList(night), adapter.filtere("night"));
        // A query that matches nothing leaves an empty list and a count of 0.
        assertEquals(Collections.emptyList(), adapter.filtere("zzz"));
        assertEquals(0, adapter.getCount());
        assertEquals(Arrays.asList(bells, night, rock, untitled), adapter.filtere(""));
        assertEquals(4, adapter.getCount());
    }

    @Test
    public void oneSongPlaysAtATimeUntilItEndsAndOneThatCannotPlayLeavesNonePlaying() {
        MediaHost.install(5000);
        // The shadow player throws this IOException when the path is set as its data source, which
        // is the failure the adapter answers with a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/m/broken.mp3"), new IOException("unreadable"));
        MediaPlayer player = new MediaPlayer();
        SdcardRingtonesAdapter adapter = new SdcardRingtonesAdapter(new ArrayList<>(Arrays.asList(
                song("Jingle Bells", "/m/a.mp3"), song("Silent Night", "/m/b.mp3"), song("Broken", "/m/broken.mp3"))),
                player, context);

        pressPlay(adapter, 0);
        assertTrue(plays(player, "/m/a.mp3"));
        assertEquals(R.drawable.pause, icon(adapter, 0));
        pressPlay(adapter, 1);
        assertTrue(plays(player, "/m/b.mp3"));
        // Starting song 1 turns song 0's button back to play: one shared player means only one row
        // shows pause.
        assertEquals(R.drawable.play, icon(adapter, 0));
        assertEquals(R.drawable.pause, icon(adapter, 1));
        // Its own button again stops it.
        pressPlay(adapter, 1);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, icon(adapter, 1));

        pressPlay(adapter, 2);
        assertEquals("Cannot play this song", ShadowToast.getTextOfLatestToast());
        // After the failure nothing is playing, and the broken row keeps its play icon.
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, icon(adapter, 2));

        // The player still takes the next song, and its end shows every row's play button.
        pressPlay(adapter, 0);
        assertTrue(plays(player, "/m/a.mp3"));
        // Moving the main looper's clock on by 6 s lets the shadow player reach the end of the
        // song and report completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, icon(adapter, 0));
    }
}
