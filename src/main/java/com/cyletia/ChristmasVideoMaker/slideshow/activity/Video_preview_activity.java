/*
 * Previews a slideshow of the user's selected photos with music, frames, stickers, text and
 * themes, then renders it to an MP4. onCreate resets shared MyApplication and Constants state and
 * copies the first bundled ringtone to a temp file as the default music. It then starts BackTask,
 * which decodes each selected image into `bitmaps` off the main thread, and a 100 ms poller waits
 * for `goToNextPage` before go() attaches a DummyView and starts LockRunnable. LockRunnable ticks
 * on `handler` to advance the seek bar and labels, while DummyView and DummyView2 report their
 * frame counts back through time(), time2() and stop(). Tapping done waits until every image is
 * decoded, snapshots the overlay into MyApplication.frame_sticker_pic and loops short music into
 * merged_audio.mp3. It then configures GLMovieRecorder, and onframecapture registers the finished
 * file and opens VideoPlayActivity.
 */
package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.cyletia.ChristmasVideoMaker.Audio.Ringtone;
import com.cyletia.ChristmasVideoMaker.Audio.RingtoneHelper;
import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.DummyView;
import com.cyletia.ChristmasVideoMaker.DummyView2;
import com.cyletia.ChristmasVideoMaker.GLMovieRecorder;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.SelectMusicActivity;
import com.cyletia.ChristmasVideoMaker.Splash_Activity;
import com.cyletia.ChristmasVideoMaker.THEME_EFFECTS;
import com.cyletia.ChristmasVideoMaker.Text_Activity2;
import com.cyletia.ChristmasVideoMaker.adapters.FrameAdapter;
import com.cyletia.ChristmasVideoMaker.adapters.MoviewThemeAdapter;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.Select_Sticker;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.slideshow.multi_imagepicker.PhotoPickerActivity;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.ImageData;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.data.MusicData;
import com.cyletia.ChristmasVideoMaker.slideshow.video_maker.util.ScalingUtilities;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Video_preview_activity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DummyView.TIME, DummyView2.TIME, FrameAdapter.FrameClicked, MoviewThemeAdapter.ThemeClick, Interfaceclass, ScreenRecorder2.VideoPlay, BubbleSeekBar.OnProgressChangedListener {
    /**
     * Set by BackTask to the first processed slide (i == 0) and cleared in onDestroy.
     */
    public static Bitmap DummyBitmap = null;
    /**
     * Static handle to the running instance, assigned in onCreate and cleared in onDestroy. It is
     * used as the Context for the theme adapter, for some Toasts and for the duration lookup in
     * createMusicData.
     */
    public static Video_preview_activity context = null;
    /**
     * Background decoder started by addBitmaps. The exit dialog cancels it so the decode loop
     * stops early.
     */
    private BackTask ATask;
    private MyApplication application;
    private ArrayList<ImageData> arrayList;
    private BottomSheetBehavior<View> behavior;
    private RelativeLayout captureRelativeLayout;
    private RelativeLayout center_layout;
    /**
     * Chooses the screen that passActivity opens once the interstitial flow ends: 2 is text, 3 is
     * sticker and 4 is music.
     */
    private int click_type;
    public CardView done_main;
    private DummyView dummyView;
    private DummyView2 dummyView2;
    private File file;
    private LinearLayout flLoader;
    private RequestManager glide;
    /**
     * Written by BackTask on its worker thread and polled every 100 ms on the main thread in
     * onCreate. It is cleared again once go() has run.
     */
    private boolean goToNextPage;
    private ImageView ivFrame;
    private ImageView ivPlayPause;
    private ImageView ivPreview;
    private RelativeLayout loading_layout;
    /**
     * Looping preview music, rebuilt by reinitMusic from the application's MusicData and released
     * in onDestroy. It is null when no music data exists or the source cannot be opened.
     */
    private MediaPlayer mPlayer;
    /**
     * Index into `drawable` for the current frame overlay, written by setFrame and read by
     * getFrame.
     */
    int frame;
    LayoutInflater inflater;
    List<Ringtone> ringtones;
    private LinearLayout progress_layout;
    ImageView loaderImage;
    private GLMovieRecorder recorder;
    private Runnable runnable2;
    private RecyclerView rvThemes_frag;
    private RecyclerView rvframes_frag;
    SeekBar seekBar;
    private StickerView stickerView;
    private TextView text_createvideo;
    private TextView text_percentage;
    private LinearLayout time_seekbar_layout;
    private TextView tvEndTime;
    private TextView tvTime;
    /**
     * Path of the track used when rendering, filled by done() from the current MusicData. It stays
     * null until some music data exists.
     */
    public String music_path;
    /**
     * Makes onframecapture(File) register the file and leave the screen only on its first call.
     */
    public boolean video_created;
    /**
     * Last output file reported by the recorder. goToPlay opens it.
     */
    private File video_file;
    /**
     * Resource ids handed to FrameAdapter for the frame list. Index 0 is the no-frame entry.
     */
    private int[] frames = {R.drawable.frame_none, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10};
    /**
     * The same ids as `frames`, read by index in setFrame and getFrame, so valid indices are 0 to
     * 10.
     */
    private int[] drawable = {R.drawable.frame_none, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10};
    /**
     * Scaled slides appended by BackTask in selection order and shared with DummyView and
     * DummyView2. Comparing its size with the selected count tells the done button when decoding
     * is complete.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Holds the seek bar's progress, copied in onProgressChanged. displayImage also uses it as an
     * index into videoImages, wrapping it modulo that list's size.
     */
    int position = 0;
    /**
     * Drives the LockRunnable tick chain. handler2 drives only the done-button wait loop, so
     * removing one chain never cancels the other.
     */
    private Handler handler = new Handler();
    private Handler handler2 = new Handler();
    /**
     * True only while the user drags the seek bar. While it is true, displayImage leaves the
     * progress to the drag.
     */
    boolean seeking = false;
    private LockRunnable lockRunnable = new LockRunnable();
    /**
     * Seconds per slide, 2.0 by default. It is mirrored into application.setSecond and scales
     * every time calculation and the tick interval.
     */
    private float seconds = 2.0f;
    private String TAG = "VideoPreview";
    /**
     * Mask type of the selected theme. With 1 a DummyView renders and with 2 a DummyView2 does,
     * and startViews saves through the matching view.
     */
    private int anim = 1;
    /**
     * Set when done is tapped, so that play() and displayImage stop restarting the music while the
     * video is rendered.
     */
    private boolean video_save = false;

    @Override
    public void startIntentSenderForResult(IntentSender intentSender, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void startIntentSenderForResult(IntentSender intentSender, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intentSender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Recorder callback. It does nothing until onframecapture has stored a file; after that it
     * opens the player with the file path in EXTRA_TEXT, resets the shared progress counter and
     * closes this screen.
     */
    @Override
    public void goToPlay() {
        if (this.video_file != null) {
            this.file = this.video_file;
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, this.file.getAbsolutePath());
            startActivity(intent);
            MyApplication.progress = 0;
            finish();
        }
    }

    @Override
    public void destroy() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (this.loading_layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(this.application, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else if (this.progress_layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(this.application, "Video is creating please wait few seconds.", Toast.LENGTH_SHORT).show();
        } else {
            this.lockRunnable.pause();
            showDialog2(this, "Are you sure,do you want to exit ?");
        }
    }

    @Override
    public void onPause() {
        // Pausing here keeps the music and slide views from running while the screen is hidden.
        super.onPause();
        this.lockRunnable.pause();
    }

    @Override
    public void onDestroy() {
        // Clearing activity_running makes a pending done-button wait loop finish the activity
        // instead of rendering. The static fields are nulled so they no longer point at this
        // destroyed instance.
        super.onDestroy();
        Constants.activity_running = false;
        if (this.mPlayer != null) {
            this.mPlayer.release();
            this.mPlayer = null;
        }
        context = null;
        DummyBitmap = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back, so the same loading and confirm rules apply.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Shared state is reset before super.onCreate: the frame list is emptied, temp files are
        // deleted, the theme returns to Shine, music is cleared and slides go back to 2 s. This
        // keeps a previous session from leaking into this one.
        this.application = MyApplication.getInstance();
        this.application.videoImages.clear();
        Constants.i = 0;
        Constants.repeat = null;
        if (Constants.TEMP_DIRECTORY.exists()) {
            Constants.deleteFile(Constants.TEMP_DIRECTORY);
        }
        MyApplication.isBreak = false;
        MyApplication.Background = null;
        MyApplication.progress = 0;
        MyApplication.selectedTheme = THEME_EFFECTS.Shine;
        MyApplication.video_created = false;
        this.application.setMusicData(null);
        this.application.setSecond(2.0f);
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomaker_activity_preview);
        // Keeps the display awake during preview and rendering.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read by the done-button wait loop to decide between rendering and finishing.
        Constants.activity_running = true;
        this.progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        this.loaderImage = (ImageView) findViewById(R.id.avi);
        this.text_percentage = (TextView) findViewById(R.id.textview);
        this.text_createvideo = (TextView) findViewById(R.id.textview2);
        this.stickerView = (StickerView) findViewById(R.id.sticker_view);
        this.stickerView.setLocked(false);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
        ((TextView) findViewById(R.id.toolbarText1)).setTypeface(typeface);
        TextView stickerLabel = (TextView) findViewById(R.id.text_sticker);
        TextView textLabel = (TextView) findViewById(R.id.text_text);
        TextView timeLabel = (TextView) findViewById(R.id.text_time);
        TextView musicLabel = (TextView) findViewById(R.id.text_music);
        TextView frameLabel = (TextView) findViewById(R.id.text_frame);
        TextView themeLabel = (TextView) findViewById(R.id.text_theme);
        stickerLabel.setTypeface(typeface);
        textLabel.setTypeface(typeface);
        timeLabel.setTypeface(typeface);
        musicLabel.setTypeface(typeface);
        frameLabel.setTypeface(typeface);
        themeLabel.setTypeface(typeface);
        this.stickerView.setEditInterface(new StickerView.EditInterface() {
            @Override
            public void onEdit(boolean drawSticker, Sticker sticker) {
                if (drawSticker) {
                    Video_preview_activity.this.stickerView.getStickerCount();
                }
            }
        });
        // createAudio1 reads entry 0 before its try block, so at least one bundled ringtone is
        // expected.
        this.ringtones = RingtoneHelper.getAllRingtones(this);
        MyApplication.frame_sticker_pic = null;
        // The order matters. bindView finds the seek bar and labels that init uses, createAudio1
        // stores the MusicData that reinitMusic reads, and addListner needs the seek bar.
        bindView();
        createAudio1(0);
        reinitMusic();
        init();
        addListner();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen height is published through a static field on PhotoPickerActivity.
        PhotoPickerActivity.height = displayMetrics.heightPixels;
        this.rvThemes_frag = (RecyclerView) findViewById(R.id.rvThemes_frag);
        // The theme list is a single horizontal row whose height is Splash_Activity.theme_height,
        // pinned to the bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        this.rvThemes_frag.setLayoutManager(gridLayoutManager);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Splash_Activity.theme_height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.rvThemes_frag.setLayoutParams(layoutParams);
        this.rvThemes_frag.setAdapter(new MoviewThemeAdapter(context));
        this.rvframes_frag = (RecyclerView) findViewById(R.id.rvframes_frag);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        this.rvframes_frag.setLayoutManager(gridLayoutManager2);
        FrameAdapter frameAdapter = new FrameAdapter(this, this.frames);
        this.rvframes_frag.setAdapter(frameAdapter);
        this.time_seekbar_layout = (LinearLayout) findViewById(R.id.time_seekbar_layout);
        BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.seekbarDuration);
        // The duration slider starts at 2.0 to match the default slide time. Only its final value
        // is handled, in getProgressOnFinally.
        bubbleSeekBar.setProgress(2.0f);
        bubbleSeekBar.setOnProgressChangedListener(this);
        this.captureRelativeLayout = (RelativeLayout) findViewById(R.id.captureRelativeLayout);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.scaleRelLayout);
        this.center_layout = (RelativeLayout) findViewById(R.id.center_layout);
        // The preview container is sized to exactly VIDEO_WIDTH x VIDEO_HEIGHT and centered
        // horizontally, so the preview has the output's pixel size.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(layoutParams2);
        // The recorder is created here but only configured in startViews when the user saves.
        this.recorder = new GLMovieRecorder(this);
        try {
            // init has already created `behavior`, so the sheet starts hidden. Any failure is only
            // printed.
            if (this.behavior != null) {
                this.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } catch (Exception e) {
            System.out.println("mmm" + e.getMessage());
        }
        ArrayList<ImageData> selectedImages = MyApplication.getInstance().getSelectedImages();
        // Until the slides are decoded, the first selected photo is shown center-cropped as a
        // still preview.
        if (selectedImages != null && selectedImages.size() > 0) {
            Glide.with(this).load(selectedImages.get(0).getImagePath()).centerCrop().into(this.ivPreview);
        }
        this.done_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation bounceAnimation = AnimationUtils.loadAnimation(Video_preview_activity.this.getApplicationContext(), R.anim.bounce_anim);
                Video_preview_activity.this.done_main.startAnimation(bounceAnimation);
                // Saving starts only when the bounce animation ends, so the tap feedback plays
                // first.
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (Video_preview_activity.this.mPlayer != null) {
                            Video_preview_activity.this.mPlayer.stop();
                        }
                        Video_preview_activity.this.video_save = true;
                        Video_preview_activity.this.text_createvideo.setText("Loading");
                        if (Video_preview_activity.this.progress_layout.getVisibility() == View.INVISIBLE) {
                            Video_preview_activity.this.progress_layout.setVisibility(View.VISIBLE);
                        }
                        Video_preview_activity.this.loaderImage.startAnimation(AnimationUtils.loadAnimation(Video_preview_activity.this, R.anim.rotation));
                        Video_preview_activity.this.flLoader.setVisibility(View.VISIBLE);
                        // Sticker editing is switched off before the wait loop, so handles are not
                        // left active on the overlay that done() captures.
                        Video_preview_activity.this.disableall();
                        // waits until every selected image has been prepared before creating the video
                        Video_preview_activity.this.runnable2 = new Runnable() {
                            @Override
                            public void run() {
                                // BackTask adds one bitmap per selected image, using a black slide
                                // when a photo cannot be decoded, so the counts match once
                                // decoding ends. If the task was cancelled they never match, and
                                // the loop keeps polling every 100 ms while stopping any music
                                // that starts.
                                if (Video_preview_activity.this.bitmaps.size() == MyApplication.getInstance().getSelectedImages().size()) {
                                    if (Video_preview_activity.this.mPlayer != null && Video_preview_activity.this.mPlayer.isPlaying()) {
                                        Video_preview_activity.this.mPlayer.stop();
                                    }
                                    // If onDestroy has already run, the activity is finished
                                    // instead of starting a render.
                                    if (Constants.activity_running) {
                                        if (Video_preview_activity.this.mPlayer != null) {
                                            Video_preview_activity.this.mPlayer.stop();
                                        }
                                        Video_preview_activity.this.done();
                                    } else {
                                        Video_preview_activity.this.finish();
                                    }
                                    Video_preview_activity.this.handler2.removeCallbacks(this);
                                    return;
                                }
                                if (Video_preview_activity.this.mPlayer != null && Video_preview_activity.this.mPlayer.isPlaying()) {
                                    Video_preview_activity.this.mPlayer.stop();
                                }
                                Video_preview_activity.this.handler2.postDelayed(this, 100L);
                            }
                        };
                        Video_preview_activity.this.handler2.postDelayed(Video_preview_activity.this.runnable2, 100L);
                    }
                });
            }
        });
        // Decoding starts before the poller below, which waits for BackTask to raise goToNextPage.
        addBitmaps();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Polls every 100 ms. When the flag is up it hides the loaders, attaches the first
            // view and starts playback through go(), then stops re-posting itself.
            @Override
            public void run() {
                if (Video_preview_activity.this.goToNextPage) {
                    Video_preview_activity.this.flLoader.setVisibility(View.INVISIBLE);
                    Video_preview_activity.this.goToNextPage = false;
                    Video_preview_activity.this.go();
                    Video_preview_activity.this.loading_layout.setVisibility(View.GONE);
                    handler.removeCallbacks(this);
                    return;
                }
                handler.postDelayed(this, 100L);
            }
        }, 100L);
        // Loads a native ad ahead of time into a shared static slot.
        NativeAdsUtils.shareNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());
    }

    /**
     * Runs BackTask on AsyncTask's default executor.
     */
    private void addBitmaps() {
        this.ATask = new BackTask();
        this.ATask.execute(new Void[0]);
    }

    /**
     * Turns every selected image path into a VIDEO_WIDTH x VIDEO_HEIGHT bitmap in `bitmaps`, in
     * order. It reports the buffered length to the seek bar as it goes and raises goToNextPage
     * once enough slides exist.
     */
    class BackTask extends AsyncTask<Void, Integer, Void> {
        private BackTask() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Video_preview_activity.this.flLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The loop exits early when the exit dialog cancels the task, leaving `bitmaps`
            // shorter than the selection.
            for (int i = 0; i < Video_preview_activity.this.arrayList.size() && !isCancelled(); i++) {
                Bitmap bitmap = Video_preview_activity.this.getBitmap(Video_preview_activity.this.arrayList.get(i).getImagePath());
                if (bitmap == null) {
                    // A photo that cannot be decoded keeps its place as a black slide.
                    bitmap = Bitmap.createBitmap(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                }
                // The original and its center crop are both passed to ConvetrSameSize with 1.0f
                // and 0.0f. Only that result is kept, and both inputs are recycled below.
                Bitmap cropped = ScalingUtilities.scaleCenterCrop(bitmap, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
                Bitmap sameSize = ScalingUtilities.ConvetrSameSize(bitmap, cropped, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 1.0f, 0.0f);
                if (i == 0) {
                    Video_preview_activity.DummyBitmap = sameSize;
                }
                Video_preview_activity.this.bitmaps.add(sameSize);
                cropped.recycle();
                bitmap.recycle();
                Video_preview_activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The secondary progress marks how far playback may go in ms. For example,
                        // 3 decoded slides at 2 s give (3-1)*2*1000 = 4000, and onProgressChanged
                        // clamps drags to it.
                        int size = (int) ((Video_preview_activity.this.bitmaps.size() - 1) * MyApplication.getInstance().getSecond() * 1000.0f);
                        Video_preview_activity.this.seekBar.setSecondaryProgress(size);
                    }
                });
                // preview can start once the first few images (or all of a short list) are ready
                boolean ready = true;
                // With 10 images the flag is raised after index 3, once four slides exist. With 3
                // images it is raised only after the last one.
                if (Video_preview_activity.this.arrayList.size() > 5) {
                    if (i != 3) {
                        ready = false;
                    }
                } else if (i != Video_preview_activity.this.arrayList.size() - 1) {
                    ready = false;
                }
                if (ready) {
                    Video_preview_activity.this.goToNextPage = true;
                }
            }
            DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Replaces the application's music with the file at `path`. Its duration comes from
     * getDurationOfSound, which gives 0 if the file cannot be read. createFinalMusicFile calls it
     * on a worker thread.
     */
    public void createMusicData(String path) {
        MusicData musicData = new MusicData();
        musicData.track_data = path;
        musicData.track_duration = getDurationOfSound(context, new File(path));
        musicData.track_Title = "temp";
        MyApplication.getInstance().setMusicData(musicData);
    }

    /**
     * After a 1 s delay, opens the player for `file`, resets the shared progress counter and
     * closes this screen.
     */
    private void intent(final File file) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Video_preview_activity.this.file = file;
                Intent intent = new Intent(Video_preview_activity.this, VideoPlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, Video_preview_activity.this.file.getAbsolutePath());
                Video_preview_activity.this.startActivity(intent);
                MyApplication.progress = 0;
                Video_preview_activity.this.finish();
            }
        }, 1000L);
    }

    /**
     * Loads an image file at a reduced size, so that each slide holds about 300000 pixels whatever
     * the size of the source. It first reads only the bounds, then decodes with a sample size,
     * then scales to the exact pixel budget. If opening or decoding fails, it falls back to
     * MediaStore's full-size decode. It returns null if that also fails.
     */
    private Bitmap getBitmap(String path) {
        Uri uri = Uri.fromFile(new File(path));
        try {
            InputStream boundsStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            // grow the sample size until the image fits in about 300000 pixels
            int scale = 1;
            // For a 4000x3000 photo, 12,000,000 pixels need scale 7, since 12,000,000/49 is about
            // 244,898, which is within 300,000.
            double pixels = options.outWidth * options.outHeight;
            while (pixels * (1.0d / Math.pow(scale, 2.0d)) > 300000.0d) {
                scale++;
            }
            InputStream stream = getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            // A scale of 1 means the image is already within the budget, so it is decoded at full
            // size.
            if (scale <= 1) {
                bitmap = BitmapFactory.decodeStream(stream);
            } else {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                // inSampleSize is scale - 1; the decoder rounds it down to a power of two. For the
                // 4000x3000 photo, 6 becomes 4, giving 1000x750.
                options2.inSampleSize = scale - 1;
                Bitmap sampled = BitmapFactory.decodeStream(stream, null, options2);
                if (sampled == null) {
                    throw new IOException("Cannot decode " + path);
                }
                double height = sampled.getHeight();
                double width = sampled.getWidth();
                // The height is picked so that height*height*aspect equals 300000. For 1000x750
                // the aspect is 1.333, so the height is sqrt(225000) = 474 and the width is 632,
                // about 299,600 pixels.
                double scaledHeight = Math.sqrt(300000.0d / (width / height));
                double factor = scaledHeight / height;
                bitmap = Bitmap.createScaledBitmap(sampled, (int) (width * factor), (int) scaledHeight, true);
                sampled.recycle();
                // Only a hint to the runtime after the sampled bitmap is recycled.
                System.gc();
            }
            stream.close();
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            Log.d(this.TAG, "bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());
            return bitmap;
        } catch (IOException e) {
            try {
                return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    @SuppressLint({"DefaultLocale"})
    public static String getDuration(long millis) {
        if (millis < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long hourSeconds = hours * 3600;
        // Seconds left after whole hours and whole minutes. For 3,725,000 ms: total 3725, hours 1,
        // minutes (125/60) = 2, secs 3725-3600-120 = 5, giving "01:02:05".
        long secs = totalSeconds - (hourSeconds + (totalSeconds - hourSeconds) / 60 * 60);
        long minutes = totalSeconds % 3600 / 60;
        if (hours == 0) {
            return String.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(secs));
        }
        return String.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(secs));
    }

    private void init() {
        this.done_main = (CardView) findViewById(R.id.done);
        this.done_main.setVisibility(View.VISIBLE);
        // The slide time is read before the selection so that the seek bar maximum below uses the
        // current value.
        this.seconds = this.application.getSecond();
        this.inflater = LayoutInflater.from(this);
        this.glide = Glide.with(this);
        this.application = MyApplication.getInstance();
        this.arrayList = this.application.getSelectedImages();
        this.seekBar.setProgress(0);
        this.tvTime.setText(getDuration(0L));
        // The seek bar runs in ms over (images-1)*seconds. For example, 5 images at 2 s give 8000
        // and "00:08", and a single image gives 0.
        int size = (int) ((this.arrayList.size() - 1) * this.seconds * 1000.0f);
        this.seekBar.setMax(size);
        this.tvEndTime.setText(getDuration(size));
        this.loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        this.loading_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Video_preview_activity.this.application, "it is loading please wait few seconds.", Toast.LENGTH_SHORT).show();
            }
        });
        this.behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // Expanding the sheet pauses playback through SheetCallback.
        this.behavior.setBottomSheetCallback(new SheetCallback());
        setUpTabIcons();
    }

    /**
     * Themes, frames and time share one panel area, and each of those tabs shows its own panel and
     * hides the other two. Music, text and sticker set click_type and go through
     * displayInterstitial, which ends in passActivity.
     */
    private void setUpTabIcons() {
        ((LinearLayout) findViewById(R.id.Themes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Video_preview_activity.this.rvThemes_frag.getVisibility() == View.INVISIBLE) {
                    Video_preview_activity.this.rvThemes_frag.setVisibility(View.VISIBLE);
                }
                if (Video_preview_activity.this.rvframes_frag.getVisibility() == View.VISIBLE) {
                    Video_preview_activity.this.rvframes_frag.setVisibility(View.INVISIBLE);
                }
                if (Video_preview_activity.this.time_seekbar_layout.getVisibility() == View.VISIBLE) {
                    Video_preview_activity.this.time_seekbar_layout.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.frames)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Video_preview_activity.this.rvThemes_frag.getVisibility() == View.VISIBLE) {
                    Video_preview_activity.this.rvThemes_frag.setVisibility(View.INVISIBLE);
                }
                if (Video_preview_activity.this.rvframes_frag.getVisibility() == View.INVISIBLE) {
                    Video_preview_activity.this.rvframes_frag.setVisibility(View.VISIBLE);
                }
                if (Video_preview_activity.this.time_seekbar_layout.getVisibility() == View.VISIBLE) {
                    Video_preview_activity.this.time_seekbar_layout.setVisibility(View.INVISIBLE);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.muisc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before choosing music, both views return to count 0 and playback is fully
                // rewound, because the result replaces the track from its start.
                Video_preview_activity.this.disableall();
                if (Video_preview_activity.this.dummyView != null) {
                    Video_preview_activity.this.dummyView.setCount(0);
                }
                if (Video_preview_activity.this.dummyView2 != null) {
                    Video_preview_activity.this.dummyView2.setCount(0);
                }
                if (Video_preview_activity.this.lockRunnable != null) {
                    Video_preview_activity.this.lockRunnable.stop();
                }
                Video_preview_activity.this.click_type = 4;
                Video_preview_activity.this.displayInterstitial();
            }
        });
        ((LinearLayout) findViewById(R.id.time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Video_preview_activity.this.rvThemes_frag.getVisibility() == View.VISIBLE) {
                    Video_preview_activity.this.rvThemes_frag.setVisibility(View.INVISIBLE);
                }
                if (Video_preview_activity.this.rvframes_frag.getVisibility() == View.VISIBLE) {
                    Video_preview_activity.this.rvframes_frag.setVisibility(View.INVISIBLE);
                }
                if (Video_preview_activity.this.time_seekbar_layout.getVisibility() == View.INVISIBLE) {
                    Video_preview_activity.this.time_seekbar_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Video_preview_activity.this.disableall();
                Video_preview_activity.this.click_type = 2;
                Video_preview_activity.this.displayInterstitial();
            }
        });
        ((LinearLayout) findViewById(R.id.sticker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Video_preview_activity.this.click_type = 3;
                Video_preview_activity.this.displayInterstitial();
            }
        });
    }

    /**
     * The ad is tried in two cases: timeCompleted false with adCount 0, or timeCompleted true with
     * adCount above 0. For example, false with 1 or true with 0 skips straight to passActivity. A
     * missing or unloaded ad also goes straight on.
     */
    private void displayInterstitial() {
        if (Splash_Activity.interstitial != null) {
            // The listener is attached first, so a shown ad continues to the chosen screen only
            // when closed. It then counts the ad, restarts the countdown and loads the next one.
            Splash_Activity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Splash_Activity.adCount++;
                    Splash_Activity.mCountDownTimer.start();
                    Splash_Activity.interstitial.loadAd(new AdRequest.Builder().addTestDevice(Video_preview_activity.this.getString(R.string.device_id)).build());
                    Video_preview_activity.this.passActivity();
                }
            });
        }
        if ((Splash_Activity.timeCompleted || Splash_Activity.adCount != 0) && (!Splash_Activity.timeCompleted || Splash_Activity.adCount <= 0)) {
            passActivity();
        } else if (Splash_Activity.interstitial != null) {
            if (Splash_Activity.interstitial.isLoaded()) {
                Splash_Activity.interstitial.show();
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }
    }

    private void bindView() {
        this.flLoader = (LinearLayout) findViewById(R.id.flLoader);
        ((ImageView) findViewById(R.id.imageview)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.roation));
        this.ivPreview = (ImageView) findViewById(R.id.previewImageView1);
        this.seekBar = (SeekBar) findViewById(R.id.sbPlayTime);
        this.tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        this.tvTime = (TextView) findViewById(R.id.tvTime);
        this.ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        this.ivFrame = (ImageView) findViewById(R.id.ivFrame);
        RelativeLayout viewPagerLayout = (RelativeLayout) findViewById(R.id.view_pager_rel_layout);
        // The tab area uses the same bottom-pinned height as the theme list.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Splash_Activity.theme_height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        viewPagerLayout.setLayoutParams(layoutParams);
    }

    private void addListner() {
        // A tap on the video area toggles play and pause through onClick.
        findViewById(R.id.video_clicker).setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
    }

    private void playMusic() {
        // Start and pause are each skipped when the player is missing or already in the wanted
        // state.
        if (this.mPlayer != null && !this.mPlayer.isPlaying()) {
            this.mPlayer.start();
        }
    }

    private void pauseMusic() {
        if (this.mPlayer != null && this.mPlayer.isPlaying()) {
            this.mPlayer.pause();
        }
    }

    /**
     * For 6 images at 2 s per slide the maximum is 5*2*1000 = 10000 ms; at 2.5 s it is 12500 ms.
     */
    private void changeMaxTime() {
        this.seconds = this.application.getSecond();
        // The result is used both as the seek bar maximum and for the end-time label.
        long size = (long) ((this.arrayList.size() - 1) * this.seconds * 1000);
        String duration = getDuration(size);
        this.seekBar.setMax((int) size);
        this.tvEndTime.setText(duration);
    }

    /**
     * Moves the track to the seek bar's position (in ms, as onProgressChanged sets it) and wraps
     * it to the track length, so a looping track stays in phase. For example, 3000 ms on a 2000 ms
     * track gives 1000 ms. A player with no known duration is left where it is.
     */
    private void seekMediaPlayer() {
        MediaPlayer mediaPlayer = this.mPlayer;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.getDuration() > 0) {
                    this.mPlayer.seekTo(this.position % this.mPlayer.getDuration());
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void reinitMusic() {
        // Without music data the current player is kept as it is.
        MusicData musicData = this.application.getMusicData();
        if (musicData != null) {
            if (this.mPlayer != null) {
                // The old player is released first, so only one instance holds the audio.
                this.mPlayer.release();
            }
            // MediaPlayer.create returns null when the source cannot be opened, which leaves
            // mPlayer null; playMusic, pauseMusic and seekMediaPlayer all check for that.
            this.mPlayer = MediaPlayer.create(this, Uri.parse(musicData.track_data));
            MediaPlayer mediaPlayer = this.mPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
            try {
                this.mPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before the text and music screens open and before rendering.
     */
    public void disableall() {
        StickerView stickerView = this.stickerView;
        if (stickerView != null) {
            stickerView.setLocked(false);
            this.stickerView.disable();
        }
    }

    public void dummy(View view) {
    }

    /**
     * Handles results by request code: 101 reloads music from the start, 333 adds the chosen
     * sticker, and 1101 adds a text sticker copied from Text_Activity2.mainText. Except for 101,
     * results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit mode is cleared for every result, whatever its request code.
        this.application.isEditModeEnable = false;
        if (requestCode != 101) {
            if (requestCode != 333) {
                if (requestCode == 1101 && resultCode == RESULT_OK) {
                    // A text sticker is added only when the result's "text" extra is true. Its
                    // style is copied from the static text view that Text_Activity2 left behind.
                    if (data.getExtras().getBoolean("text", false)) {
                        TextSticker textSticker = new TextSticker(this);
                        textSticker.setText(Text_Activity2.mainText.getText());
                        // A gradient shader wins over a shadow, so shaded text gets no shadow
                        // layer.
                        if (Text_Activity2.mainText.getPaint().getShader() != null) {
                            textSticker.setLinearShader(Text_Activity2.mainText.getPaint().getShader());
                        } else if (Text_Activity2.mainText.getShadowRadius() != 0.0f) {
                            textSticker.setShadowLayer(Text_Activity2.mainText.getShadowRadius(), Text_Activity2.mainText.getShadowDx(), Text_Activity2.mainText.getShadowDy(), Text_Activity2.mainText.getShadowColor());
                        }
                        textSticker.setStrokeWidth(Text_Activity2.mainText.getStrokeWidth());
                        textSticker.setStrokeColor(Text_Activity2.mainText.getStrokeColor());
                        textSticker.setTextColor(Text_Activity2.mainText.getColor());
                        textSticker.setTypeface(Text_Activity2.mainText.getTypeface());
                        this.stickerView.setConstrained(true);
                        // The alpha is set on the whole sticker view, not on textSticker alone.
                        this.stickerView.setAlpha(Text_Activity2.mainText.getAlpha());
                        textSticker.resizeText();
                        this.stickerView.addSticker(textSticker, "text");
                        this.stickerView.setLocked(false);
                    }
                    return;
                }
                return;
            } else if (resultCode == RESULT_OK) {
                getStickerView(Select_Sticker.Sticker);
                return;
            } else {
                return;
            }
        }
        // A music result is applied whatever the result code: the position rewinds, the player is
        // rebuilt from the current MusicData and playback resumes.
        this.application.isFromSdCardAudio = true;
        this.position = 0;
        reinitMusic();
        this.lockRunnable.play();
    }

    class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Expanding the bottom sheet pauses playback.
            if (newState == BottomSheetBehavior.STATE_EXPANDED && !Video_preview_activity.this.lockRunnable.isPause()) {
                Video_preview_activity.this.lockRunnable.pause();
            }
        }
    }

    /**
     * The first view is always a DummyView over the decoded slides. themeOnClick swaps it later
     * for the selected mask type.
     */
    private void go() {
        this.dummyView = new DummyView(this, this.bitmaps, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
        this.center_layout.addView(this.dummyView);
        this.flLoader.setVisibility(View.INVISIBLE);
        this.lockRunnable.play();
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the loader is visible, so decoding or merging is not interrupted.
        if (view.getId() == R.id.video_clicker && this.flLoader.getVisibility() != View.VISIBLE) {
            if (this.lockRunnable.isPause()) {
                this.lockRunnable.play();
            } else {
                this.lockRunnable.pause();
            }
        }
    }

    private void passActivity() {
        // Each request code here matches a branch in onActivityResult. Any other click_type opens
        // nothing, but the transition is still applied.
        if (this.click_type == 2) {
            startActivityForResult(new Intent(getApplicationContext(), Text_Activity2.class), 1101);
        } else if (this.click_type == 3) {
            startActivityForResult(new Intent(getApplicationContext(), Select_Sticker.class), 333);
        } else if (this.click_type == 4) {
            startActivityForResult(new Intent(getApplicationContext(), SelectMusicActivity.class), 101);
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Adds the chosen bitmap as a movable sticker tagged "stickerSymbol".
     */
    public void getStickerView(Bitmap bitmap) {
        this.stickerView.setLocked(false);
        this.stickerView.addSticker(new DrawableSticker(bitmap), "stickerSymbol");
        this.stickerView.setLocked(false);
    }

    /**
     * The preview clock. Each tick calls displayImage and re-posts itself every seconds*50 ms
     * until paused. pause and play also drive both slide views, the music and the play/pause icon.
     */
    class LockRunnable implements Runnable {
        ArrayList<ImageData> images = new ArrayList<>();
        /**
         * Checked by run() before re-posting, so pause() ends the chain after at most one more
         * tick.
         */
        boolean paused = false;

        class HideListener implements Animation.AnimationListener {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Video_preview_activity.this.ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon fades out while playing, so it is hidden once the fade ends.
                Video_preview_activity.this.ivPlayPause.setVisibility(View.INVISIBLE);
            }
        }

        class ShowListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Video_preview_activity.this.ivPlayPause.setVisibility(View.VISIBLE);
            }
        }

        public boolean isPause() {
            return this.paused;
        }

        public void pause() {
            this.paused = true;
            Video_preview_activity.this.pauseMusic();
            Video_preview_activity.this.ivPlayPause.setImageResource(R.drawable.ic_play_button);
            if (Video_preview_activity.this.dummyView != null) {
                Video_preview_activity.this.dummyView.pause(true);
            }
            if (Video_preview_activity.this.dummyView2 != null) {
                Video_preview_activity.this.dummyView2.pause(true);
            }
            Video_preview_activity.this.ivPlayPause.setImageResource(R.drawable.ic_play_button);
            // The play icon fades in and fillAfter keeps it visible while paused.
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setFillAfter(true);
            Video_preview_activity.this.ivPlayPause.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new ShowListener());
        }

        public void play() {
            if (Video_preview_activity.this.dummyView != null) {
                Video_preview_activity.this.dummyView.pause(false);
            }
            if (Video_preview_activity.this.dummyView2 != null) {
                Video_preview_activity.this.dummyView2.pause(false);
            }
            Video_preview_activity.this.ivPlayPause.setImageResource(R.drawable.ic_round_pause);
            this.paused = false;
            // While a render is pending, the views resume but the music stays silent.
            if (!Video_preview_activity.this.video_save) {
                Video_preview_activity.this.playMusic();
            }
            // The tick interval is seconds*50 ms. At 2 s per slide that is 100 ms, so one slide
            // spans about 20 ticks. A tick already pending is replaced, so one chain runs.
            Video_preview_activity.this.handler.removeCallbacks(Video_preview_activity.this.lockRunnable);
            Video_preview_activity.this.handler.postDelayed(Video_preview_activity.this.lockRunnable, Math.round(Video_preview_activity.this.seconds * 50.0f));
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new HideListener());
            Video_preview_activity.this.ivPlayPause.startAnimation(alphaAnimation);
            // Starting playback hides an open bottom sheet.
            if (Video_preview_activity.this.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Video_preview_activity.this.behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        @Override
        public void run() {
            // Always advances once, then re-posts only while not paused.
            Video_preview_activity.this.displayImage();
            if (!this.paused) {
                Video_preview_activity.this.handler.postDelayed(Video_preview_activity.this.lockRunnable, Math.round(Video_preview_activity.this.seconds * 50.0f));
            }
        }

        /**
         * A full rewind. A stopped MediaPlayer cannot start again until it is prepared, so
         * reinitMusic rebuilds it before the seek bar returns to 0.
         */
        public void stop() {
            Video_preview_activity.this.tvTime.setText(String.format("%02d:%02d", 0, 0));
            pause();
            Video_preview_activity.this.position = 0;
            if (Video_preview_activity.this.mPlayer != null) {
                Video_preview_activity.this.mPlayer.stop();
            }
            Video_preview_activity.this.reinitMusic();
            Video_preview_activity.this.seekBar.setProgress(Video_preview_activity.this.position);
        }
    }

    /**
     * Writes into APP_DIRECTORY under a timestamped name. Frames above 1.5 million pixels get
     * 8,000,000 and others 4,000,000: 1080x1920 (2,073,600) gets the higher rate and 720x1280
     * (921,600) the lower.
     */
    private void startViews() {
        File file = new File(Constants.APP_DIRECTORY, getVideoName());
        int bitRate = (MyApplication.VIDEO_HEIGHT * MyApplication.VIDEO_WIDTH) > 1500000 ? 8000000 : 4000000;
        this.recorder.configOutput(MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, bitRate, 30, 1, file.getAbsolutePath());
        // Only the view matching the current mask type is asked to save. If that view was never
        // created, nothing is recorded.
        if (this.anim == 1) {
            DummyView dummyView = this.dummyView;
            if (dummyView != null) {
                dummyView.save();
            }
        } else {
            if (this.anim == 2 && this.dummyView2 != null) {
                this.dummyView2.save();
            }
        }
        this.ivPlayPause.setImageResource(R.drawable.ic_round_pause);
    }

    /**
     * Glide target that receives the loads made in displayImage and ignores the bitmap.
     */
    class BitmapTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        }
    }

    private String getVideoName() {
        // The name uses English month abbreviations and second precision, so two saves within the
        // same second get the same name.
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    public void setFrame(int index) {
        this.frame = index;
        // Resource id 0 clears the overlay image.
        if (index == 0) {
            this.ivFrame.setImageResource(0);
        } else {
            this.ivFrame.setImageResource(this.drawable[index]);
        }
    }

    /**
     * Runs on each LockRunnable tick and on each user drag step, one call at a time. It only
     * advances while progress is below the decoded limit.
     */
    private synchronized void displayImage() {
        try {
            // Restarts the music after the first step if it stopped while the loader is showing,
            // unless a render is pending.
            if (this.position > 0 && this.flLoader.getVisibility() == View.VISIBLE && this.mPlayer != null && !this.mPlayer.isPlaying() && !this.video_save) {
                this.mPlayer.start();
            }
            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // When videoImages is empty, the modulo throws ArithmeticException, the catch
                // below takes it and the tick changes nothing.
                this.position %= this.application.videoImages.size();
                this.glide.load(this.application.videoImages.get(this.position)).asBitmap().signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapTarget());
                this.position++;
                if (!this.seeking) {
                    this.seekBar.setProgress(this.position);
                }
                // Elapsed time counts 30 steps per slide. For example, position 90 at 2 s is 6 s,
                // shown as "00:06".
                int elapsed = (int) ((this.position / 30.0f) * this.seconds);
                this.tvTime.setText(String.format("%02d:%02d", Integer.valueOf(elapsed / 60), Integer.valueOf(elapsed % 60)));
                // The total is (images-1)*seconds truncated to whole seconds. For example, 6
                // images at 2.5 s give 12, shown as "00:12".
                int size = (int) ((this.arrayList.size() - 1) * this.seconds);
                this.tvEndTime.setText(String.format("%02d:%02d", Integer.valueOf(size / 60), Integer.valueOf(size % 60)));
            }
        } catch (Exception e) {
            System.out.println("mmm " + e.getMessage());
        }
    }

    @Override
    public void time(int count) {
        long millis = (long) (((this.application.getSecond() * count) / 30.0f) * 1000 * 1.0f);
        String duration = getDuration(millis);
        this.seekBar.setProgress((int) millis);
        this.tvTime.setText(duration);
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so the call gets its own thread.
     */
    class CacheClearThread extends Thread {
        @Override
        public void run() {
            Glide.get(Video_preview_activity.this).clearDiskCache();
        }
    }

    /**
     * Restarts the preview from scratch. It clears the frame list, stops the tick chain and
     * rewinds, empties Glide's memory cache here and its disk cache in the background, then shows
     * the loader and resumes through setTheme.
     */
    public void reset() {
        MyApplication.isBreak = false;
        this.application.videoImages.clear();
        this.handler.removeCallbacks(this.lockRunnable);
        this.lockRunnable.stop();
        Glide.get(this).clearMemory();
        new CacheClearThread().start();
        this.glide = Glide.with(this);
        this.flLoader.setVisibility(View.VISIBLE);
        setTheme();
    }

    public int getFrame() {
        // Resource id of the current frame overlay, taken from `drawable` by the index setFrame
        // stored.
        return this.drawable[this.frame];
    }

    public void setTheme() {
        try {
            // Reloads the music and resumes playback. Any exception is swallowed, so a failure
            // here leaves playback as it was.
            reinitMusic();
            this.lockRunnable.play();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void stop() {
        this.lockRunnable.stop();
    }

    @Override
    public void time2(int count) {
        long millis = (long) (((this.application.getSecond() * count) / 30.0f) * 1000 * 1.0f);
        String duration = getDuration(millis);
        this.seekBar.setProgress((int) millis);
        this.tvTime.setText(duration);
    }

    @Override
    public void stop2() {
        this.lockRunnable.stop();
    }

    @Override
    public void themeOnClick(int i, int i2) {
        this.center_layout.removeAllViews();
        this.anim = MyApplication.getInstance().selectedTheme.getMaskType();
        if (this.anim == 1) {
            this.dummyView = new DummyView(this, this.bitmaps, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
            this.center_layout.addView(this.dummyView);
        } else if (this.anim == 2) {
            this.dummyView2 = new DummyView2(this, this.bitmaps, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT);
            this.center_layout.addView(this.dummyView2);
        }
        this.flLoader.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the video after every image is decoded. It rewinds playback and captures the overlay
     * at video size, then either merges looped audio and records afterwards, or records at once.
     */
    private void done() {
        this.text_percentage.setVisibility(View.VISIBLE);
        this.text_createvideo.setText("Creating Video");
        this.lockRunnable.stop();
        this.flLoader.setVisibility(View.INVISIBLE);
        MyApplication.frame_sticker_pic = Bitmap.createScaledBitmap(capture(this.captureRelativeLayout), MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, true);
        // Video length in whole seconds. For example, 10 images at 2 s give 18.
        int second = (int) ((MyApplication.getInstance().getSelectedImages().size() - 1) * MyApplication.getInstance().getSecond());
        if (MyApplication.getInstance().getMusicData() != null) {
            // When no music data exists, music_path keeps its earlier value. If that is null, new
            // File below throws, and the catch starts recording directly.
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        File file = new File(Constants.APP_DIRECTORY, "merged_audio.mp3");
        if (file.exists()) {
            file.delete();
        }
        try {
            // The track length is truncated to seconds. For example, 5400 ms gives 5.
            int durationOfSound = (int) (getDurationOfSound(this, new File(this.music_path)) / 1000.0f);
            // For an 18 s video and a 5 s track, repeats = 3, and 4 copies are used (20 s), so the
            // audio covers the whole video. A track length of 0 throws ArithmeticException here,
            // and recording then starts with no merged file.
            int repeats = second / durationOfSound;
            int i = 0;
            // the track is shorter than the video, so it is repeated enough times to cover it
            if (durationOfSound < second) {
                // This branch is reached only when the track is shorter than the video, so repeats
                // is at least 1 and the array always has repeats+1 entries.
                File[] parts = repeats == 0 ? new File[repeats] : new File[repeats + 1];
                while (i < parts.length) {
                    parts[i] = new File(this.music_path);
                    i++;
                }
                File file2 = new File(Constants.APP_DIRECTORY, "merged_audio.mp3");
                if (file2.exists()) {
                    file2.delete();
                }
                // Recording starts from the merge task's onPostExecute, so the method returns here
                // instead of calling startViews.
                createFinalMusicFile(file2, parts);
                return;
            }
            // A track at least as long as the video is used as it is.
            startViews();
        } catch (Exception e) {
            e.printStackTrace();
            startViews();
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    private void createFinalMusicFile(final File file, final File... parts) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Video_preview_activity.this.flLoader.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                FileOutputStream outputStream = null;
                FileInputStream inputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    inputStream = new FileInputStream(file);
                    for (File part : parts) {
                        if (part.exists()) {
                            FileInputStream partStream = new FileInputStream(part);
                            SequenceInputStream sequenceStream = new SequenceInputStream(inputStream, partStream);
                            byte[] buffer = new byte[1024];
                            try {
                                while (true) {
                                    // Copies in 1 KB chunks until the part reports end of stream.
                                    int read = partStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, read);
                                }
                            } catch (Exception e) {
                                // a failed copy of one part is skipped
                            } finally {
                                partStream.close();
                                sequenceStream.close();
                            }
                        }
                    }
                    // Reached only when the output opened. If opening it failed, the music data is
                    // unchanged and recording uses the previous track.
                    Video_preview_activity.this.createMusicData(file.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Video_preview_activity.this.flLoader.setVisibility(View.INVISIBLE);
                // Recording starts whether or not the merge succeeded.
                Video_preview_activity.this.startViews();
            }
        }.execute(new Void[0]);
    }

    /**
     * Copies the bundled asset ringtones/<filename> at `index` into TEMP_DIRECTORY_AUDIO/temp.mp4
     * and prepares a player on it. It then stores the copy as the application's music. It returns
     * false on any failure, which leaves the music data unchanged; after onCreate that means no
     * music, so the preview stays silent.
     */
    private boolean createAudio1(int index) {
        Constants.TEMP_DIRECTORY_AUDIO.mkdirs();
        File file = new File(Constants.TEMP_DIRECTORY_AUDIO, "temp.mp4");
        // Any earlier copy is removed before writing.
        if (file.exists()) {
            Constants.deleteFile(file);
        }
        String assetPath = "ringtones/" + this.ringtones.get(index).getAudioFilename();
        try {
            InputStream assetStream = getAssets().open(assetPath);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = assetStream.read(buffer);
                // Copying stops as soon as a read returns no bytes.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            assetStream.close();
            fileOutputStream.close();
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            MusicData musicData = new MusicData();
            musicData.track_data = file.getAbsolutePath();
            long durationOfSound = getDurationOfSound(this, file);
            // The duration comes first from a separate probe. The prepared player's value is used
            // only when the probe gives 0, and if both are 0 track_duration keeps its default.
            if (durationOfSound != 0) {
                musicData.track_duration = durationOfSound;
            } else if (mediaPlayer.getDuration() != 0) {
                musicData.track_duration = mediaPlayer.getDuration();
            }
            musicData.track_Title = "temp";
            this.application.setMusicData(musicData);
            mediaPlayer.release();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Draws the view into a new ARGB bitmap at its laid-out size. A view with zero width or height
     * makes createBitmap throw.
     */
    private Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change updates position, including ones set by code. Only an active drag also
        // clamps, redraws, seeks the music and moves the views.
        this.position = progress;
        if (this.seeking) {
            // A drag cannot go past the decoded slides.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // For example, 5000 ms at 2 s per slide is 2.5 slides, which gives count 75.
                float slides = (this.seekBar.getProgress() / 1000.0f) / MyApplication.getInstance().getSecond();
                int count = (int) (30.0f * slides);
                DummyView dummyView = this.dummyView;
                if (dummyView != null) {
                    dummyView.setCount(count);
                }
                DummyView2 dummyView2 = this.dummyView2;
                if (dummyView2 != null) {
                    dummyView2.setCount(count);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Together with onStopTrackingTouch this brackets a drag, so displayImage leaves the thumb
        // under the user's finger.
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }

    @Override
    public void OnFrameClicked(View view, int position) {
    }

    @Override
    public void loadingScreen(boolean enable) {
        this.flLoader.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onframecapture(File file) {
        this.video_file = file;
        if (!this.video_created) {
            ContentValues contentValues = new ContentValues(3);
            contentValues.put(MediaStore.MediaColumns.TITLE, "qqqqqqqqqq");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            this.video_created = true;
            this.center_layout.removeAllViews();
            intent(file);
        }
    }

    @Override
    public void loadingScreen2(boolean enable) {
        this.flLoader.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onframecapture(int percent) {
        if (this.progress_layout.getVisibility() == View.INVISIBLE) {
            this.progress_layout.setVisibility(View.VISIBLE);
        }
        this.text_percentage.setText(percent + " %");
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        // Acts only on a changed value. It rescales the seek bar, stops the music and reloads it
        // from the start, restarts playback and passes the new per-slide time to both views.
        if (this.seconds != progressFloat) {
            this.seconds = progressFloat;
            this.application.setSecond(this.seconds);
            changeMaxTime();
            this.lockRunnable.stop();
            this.lockRunnable.play();
            // The decoded limit is recomputed with the new slide time. For example, 6 decoded
            // slides at 3 s give 15000.
            int size = (int) ((this.bitmaps.size() - 1) * MyApplication.getInstance().getSecond() * 1000.0f);
            this.seekBar.setSecondaryProgress(size);
            DummyView dummyView = this.dummyView;
            if (dummyView != null) {
                dummyView.setFrameRate(progressFloat);
            }
            DummyView2 dummyView2 = this.dummyView2;
            if (dummyView2 != null) {
                dummyView2.setFrameRate(progressFloat);
            }
        }
    }

    /**
     * Full-screen confirm dialog. Yes is refused while a video is rendering; otherwise it cancels
     * notification 1001, the decoder and the done wait loop, then finishes after 250 ms with a
     * slide transition. No only closes the dialog.
     */
    public void showDialog2(Activity activity, String message) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delete_dialog3);
        dialog.show();
        dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (Video_preview_activity.this.progress_layout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(Video_preview_activity.context, "please wait your video is creating", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((NotificationManager) Video_preview_activity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
                if (Video_preview_activity.this.ATask != null) {
                    Video_preview_activity.this.ATask.cancel(true);
                }
                if (Video_preview_activity.this.handler2 != null && Video_preview_activity.this.runnable2 != null) {
                    Video_preview_activity.this.handler2.removeCallbacks(Video_preview_activity.this.runnable2);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Video_preview_activity.this.finish();
                        Video_preview_activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }, 250L);
            }
        });
        dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns a track's length in ms, or 0 if it cannot be read. The source may be a raw resource
     * id (Integer), a path (String) or a File; any other type leaves the player without a source,
     * so prepare fails and 0 is returned. The player is released in every case.
     */
    public static long getDurationOfSound(Context context, Object source) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration;
        try {
            Class<?> type = source.getClass();
            if (type == Integer.class) {
                AssetFileDescriptor descriptor = context.getResources().openRawResourceFd((Integer) source);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else if (type == String.class) {
                mediaPlayer.setDataSource((String) source);
            } else if (type == File.class) {
                mediaPlayer.setDataSource(((File) source).getAbsolutePath());
            }
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            duration = 0;
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }
}
