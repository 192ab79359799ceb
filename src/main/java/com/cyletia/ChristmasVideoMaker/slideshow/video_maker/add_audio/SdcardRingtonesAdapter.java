package com.cyletia.ChristmasVideoMaker.slideshow.video_maker.add_audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's songs: a row per song with its title and duration and a button that previews it
 * (one song plays at a time). filtere narrows the rows to the titles holding a query.
 */
public class SdcardRingtonesAdapter extends BaseAdapter {

    private final ArrayList<MusicData> allSongs;
    private List<MusicData> shownSongs;
    /**
     * Shared with the caller; this adapter resets it before each preview and when previews stop.
     */
    private final MediaPlayer mediaPlayer;
    private final Context context;
    /** The song being previewed, or null. */
    private MusicData playing;

    public SdcardRingtonesAdapter(ArrayList<MusicData> songs, MediaPlayer mediaPlayer, Context context) {
        this.allSongs = songs;
        // Both names start on the same list; filtere swaps shownSongs and never changes allSongs.
        this.shownSongs = songs;
        this.mediaPlayer = mediaPlayer;
        this.context = context;
        // When a song ends on its own, its row goes back to the play icon.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAllPlaying();
            }
        });
    }

    @Override
    public int getCount() {
        return shownSongs.size();
    }

    @Override
    public MusicData getItem(int position) {
        return shownSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return shownSongs.get(position).track_Id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Rows are recycled, so the title, icon and listener are set again on every call.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.sdcard_ringtone_item, parent, false);
        }
        final MusicData song = shownSongs.get(position);
        ((TextView) row.findViewById(R.id.song_title)).setText(song.track_Title);
        ((TextView) row.findViewById(R.id.song_duration)).setText(formatDuration(song.track_duration));
        ImageView playButton = row.findViewById(R.id.song_play);
        // Compared by identity: a different object for the same file does not count as playing.
        playButton.setImageResource(song == playing ? R.drawable.pause : R.drawable.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (song == playing) {
                    stopAllPlaying();
                } else {
                    play(song);
                }
            }
        });
        return row;
    }

    private void play(MusicData song) {
        // The reset puts the player back to idle, the only state in which setDataSource is
        // accepted.
        stopAllPlaying();
        try {
            mediaPlayer.setDataSource(song.track_data);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds; after a failure nothing counts as playing.
            playing = song;
        } catch (Exception e) {
            // Back to idle, so the next tap can set a new source.
            mediaPlayer.reset();
            Toast.makeText(context, "Cannot play this song", Toast.LENGTH_SHORT).show();
        }
        notifyDataSetChanged();
    }

    /** Stops the preview, if any, and shows every row's play button. */
    public void stopAllPlaying() {
        if (playing != null) {
            playing = null;
            notifyDataSetChanged();
        }
        // Reset even when nothing played, so the player is always idle afterwards.
        mediaPlayer.reset();
    }

    /**
     * Shows only the songs whose title contains the lower-case query (all of them for an empty
     * query) and returns the shown list, so a tapped position can be mapped to its song.
     */
    public List<MusicData> filtere(String query) {
        if (query.isEmpty()) {
            shownSongs = allSongs;
        } else {
            shownSongs = new ArrayList<>();
            for (MusicData song : allSongs) {
                // Only the title is lowercased, so a query with capitals matches nothing; songs
                // with no title never match.
                if (song.track_Title != null && song.track_Title.toLowerCase(Locale.getDefault()).contains(query)) {
                    shownSongs.add(song);
                }
            }
        }
        notifyDataSetChanged();
        return shownSongs;
    }

    /** m:ss, e.g. 185000 ms gives 3:05. */
    private static String formatDuration(long millis) {
        // Truncates rather than rounds (59999 ms gives 0:59); minutes do not wrap, so 3725000 ms
        // gives 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
