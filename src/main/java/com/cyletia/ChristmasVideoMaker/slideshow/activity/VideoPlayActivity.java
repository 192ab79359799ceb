/*
 * Plays one saved video and offers play/pause, share and delete. Playback starts by itself once
 * the view is prepared. The overlay icon is hidden and shown through MyVideoView's play and pause
 * callbacks, and it shows again when the video ends. The "number" extra decides where Back and
 * delete lead: 2 returns to the caller, and any other value, including the default 0, goes to
 * LaunchActivity. Delete removes both the file and its MediaStore row.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyletia.ChristmasVideoMaker.LaunchActivity;
import com.cyletia.ChristmasVideoMaker.MyVideoView;
import com.cyletia.ChristmasVideoMaker.R;

import java.io.File;

/**
 * Player of one saved video (its path in Intent.EXTRA_TEXT) with play/pause, share and delete.
 * Opened from Creations ("number" 2) it returns there, with result 212 and "deleted" after a
 * delete; opened after a save, Back and delete go home.
 */
public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.PlayPauseListner, View.OnClickListener {
    private MyVideoView videoView;
    private ImageView playPause;
    private String path;
    /**
     * 2 when the screen was opened from Creations; onBackPressed and the delete case both check
     * it.
     */
    private int number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        number = getIntent().getIntExtra("number", 0);

        videoView = findViewById(R.id.video_view);
        playPause = findViewById(R.id.play_pause);
        findViewById(R.id.video_clicker).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);

        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starts playback as soon as the player is ready, so no tap is needed.
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPause.setVisibility(View.VISIBLE);
            }
        });
        videoView.setVideoPath(path);
    }

    @Override
    public void onVideoPlay() {
        playPause.setVisibility(View.GONE);
    }

    @Override
    public void onVideoPause() {
        playPause.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_clicker:
                // A tap anywhere on the video area switches between pause and play.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                break;
            case R.id.back:
                // This takes the same route as the system Back key, so the number check applies
                // here too.
                onBackPressed();
                break;
            case R.id.share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                // videoUri prefers a content URI, and the read-permission flag lets the receiving
                // app open it.
                share.putExtra(Intent.EXTRA_STREAM, videoUri());
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share video"));
                break;
            case R.id.delete:
                // Playback stops before the file is removed, so the player no longer reads it.
                videoView.stopPlayback();
                new File(path).delete();
                // The path is matched against the DATA column, so a video query on MediaStore no
                // longer returns this entry.
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + "=?", new String[]{path});
                if (number == 2) {
                    // The caller receives code 212 rather than RESULT_OK, and the extra marks the
                    // video as gone.
                    setResult(212, new Intent().putExtra("deleted", true));
                    finish();
                } else {
                    goHome();
                }
                break;
        }
    }

    /** The video's MediaStore row as a content URI, or else the file's URI. */
    private Uri videoUri() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
        // If query returns null, or no row matches the path, the method falls through to the file
        // URI.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                }
            } finally {
                // Closing the cursor in finally releases it even when a row's URI is returned.
                cursor.close();
            }
        }
        return Uri.fromFile(new File(path));
    }

    /** Back to the home screen, closing every screen above it. */
    private void goHome() {
        Intent intent = new Intent(this, LaunchActivity.class);
        // CLEAR_TOP finishes the screens above an existing LaunchActivity, and SINGLE_TOP reuses
        // that LaunchActivity instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here is all this screen does on leaving; nothing in it resumes playback on
        // return, which needs a tap.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Only a number of 2 goes back normally; every other value goes home instead.
        if (number == 2) {
            super.onBackPressed();
        } else {
            goHome();
        }
    }
}
