/*
 * Renders a slideshow frame by frame. Each adjacent pair of bitmaps gets 30 frames of a theme
 * effect's mask, drawn over black or the background and under the global frame sticker. In create
 * mode, onDraw advances one frame per delay and reports to the preview activity. In save mode, it
 * renders as fast as invalidation allows and hands each frame to a ScreenRecorder2. Both modes
 * share count, size and the effectIndex cache, so save() and setFrameRate reset the counter before
 * a new pass.
 */
package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DummyView extends View {

    private Video_preview_activity context;
    private boolean pause = false, save;
    /**
     * count is the 1-based frame last drawn, or 0 before any; size is (bitmaps - 1) * 30, so 4
     * bitmaps give 90 frames.
     */
    private int count,size;
    private ArrayList<Bitmap> bitmaps;
    private Bitmap background, frame;
    private String music_path;
    private int index1, index2;
    private final File file;
    private ScreenRecorder2 screen_recorder;
    private int bitRate = 2000;
    private int height;
    private FinalMaskBitmap3D.EFFECT effect;
    private ArrayList<Path> paths;
    private final int total_selected_images_size;
    private final MyApplication application;
    /**
     * Pair index whose effect was last initialized; -1 forces initBitmaps on the next frame.
     */
    int effectIndex = -1;
    private long delay = 70;
    private int width;
    private float frame_Rate = 2.0f;

    public DummyView(Video_preview_activity context, ArrayList<Bitmap> bitmaps, int width, int height) {
        super(context);
        this.context = context;
        this.bitmaps = bitmaps;
        this.width = width;
        this.height = height;
        this.total_selected_images_size = MyApplication.getInstance().getSelectedImages().size();

        application = MyApplication.getInstance();

        size = (bitmaps.size() - 1) * 30;

        if (Constants.APP_DIRECTORY != null && !Constants.APP_DIRECTORY.exists()) {
            Constants.APP_DIRECTORY.mkdirs();
        }

        frame_Rate = MyApplication.getInstance().getSecond();
        // Milliseconds per frame, so that 30 frames fill the per-image seconds: 2.0 s gives 2000 /
        // 30 = 66 ms.
        delay = (long) ((frame_Rate * 1000) / 30);

        if (!Constants.CREATIONS_DIRECTORY.exists()) {
            Constants.CREATIONS_DIRECTORY.mkdirs();
        }
        // The name is fixed at construction, so every save() from this view writes the same file.
        file = new File(Constants.CREATIONS_DIRECTORY, getVideoName());
        invalidate();
    }

    private String getVideoName() {

        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    private Bitmap get_image(int index1, int index2, FinalMaskBitmap3D.EFFECT effect) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, new Paint());
        }

        // Frame within the current transition, capped at 17 so the mask holds still after that.
        // Count 45 gives index1 1, step 15 and mask step 14; count 60 gives 30, capped to 17, so
        // mask step 16.
        int step = count - (index1 * 30);
        if (step > 17) {
            step = 17;
        }
        Bitmap bitmap1 = bitmaps.get(index1);
        Bitmap bitmap2 = bitmaps.get(index2);
        Bitmap mask = effect.getMask(bitmap1, bitmap2, step - 1, MyApplication.Background);
        canvas.drawBitmap(mask, 0, 0, new Paint());
        // Drawn last, so the sticker sits above the transition.
        if (MyApplication.frame_sticker_pic != null)
            canvas.drawBitmap(MyApplication.frame_sticker_pic, 0, 0, null);
        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            // Recomputed on every draw because bitmaps may still be growing while the preview
            // plays.
            size = (bitmaps.size() - 1) * 30;


            if (!save) {//create mode
                if (count != size) {
                    if (count < size) {
                        count++;
                        // Frames 1 to 30 use pair 0/1, frames 31 to 60 use pair 1/2, and so on.
                        index1 = (count - 1) / 30;
                        index2 = index1 + 1;
                        context.loadingScreen(false);

                        if (effectIndex != index1) {
                            // Effects cycle through the theme list by pair index; effectIndex
                            // limits initBitmaps to once per pair.
                            effect = MyApplication.selectedTheme.getTheme().get(index1 % MyApplication.selectedTheme.getTheme().size());
                            effect.initBitmaps(bitmaps.get(index1), bitmaps.get(index2));
                            effectIndex = index1;
                        }
                        context.time(count);
                    } else {
                        // A count past size, for example after setCount, only shows the loading
                        // screen and does not advance.
                        context.loadingScreen(true);
                    }
                } else {
                    if (count == size) {
                        // Playback stops and rewinds only once every selected image has a bitmap;
                        // until then the last frame waits behind the loading screen.
                        if (bitmaps.size() == MyApplication.getInstance().getSelectedImages().size()) {
                            context.loadingScreen(false);
                            count = 0;
                            pause = true;
                            context.stop();
                        } else {
                            context.loadingScreen(true);
                        }
                    } else {
                        context.loadingScreen(true);
                    }
                }
                // No pair is ready before the second bitmap arrives: the loading screen shows.
                if (effect != null) {
                    canvas.drawBitmap(get_image(index1, index2, effect), 0, 0, new Paint());
                }
                if (!pause) {
                    // The loop reschedules itself; while paused, no frame is posted until pause()
                    // or another invalidate.
                    postInvalidateDelayed(delay);
                }
            } else {//save mode
                if (count != size) {
                    count++;
                    // These locals shadow the fields, so the create-mode pair indexes stay
                    // unchanged.
                    int index1 = (count - 1) / 30;
                    int index2 = index1 + 1;

                    if (effectIndex != index1) {
                        effect = MyApplication.selectedTheme.getTheme().get(index1 % MyApplication.selectedTheme.getTheme().size());
                        effect.initBitmaps(bitmaps.get(index1), bitmaps.get(index2));
                        effectIndex = index1;
                    }

                    Bitmap bitmap = get_image(index1, index2, effect);
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                    // Percent done: frame 45 of 90 reports 50.
                    int progress = (int) ((count / (float) size) * 100);
                    context.onframecapture(progress);
                    screen_recorder.recordBitmap(bitmap);
                    // Redraws with no delay, so recording runs as fast as frames can be produced.
                    invalidate();
                } else {
                    if (count == size) {
                        // State resets and the file is reported only when finishRecording returns
                        // true; otherwise this draw does nothing more.
                        if (screen_recorder.finishRecording()) {
                            save = false;
                            count = 0;
                            effectIndex = -1;
                            context.onframecapture(file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while drawing or recording is reported through destroy.
            context.destroy();
        }
    }

    /**
     * Toggles pause; invalidate restarts the posting loop on resume.
     */
    public void pause() {
        this.pause = !pause;
        invalidate();
    }

    public void pause(boolean pause) {
        this.pause = pause;
        invalidate();
    }

    /**
     * time, stop, loadingScreen and destroy carry the same names as the calls onDraw makes on its
     * activity.
     */
    public interface TIME {
        void time(int count);

        void stop();

        void loadingScreen(boolean enable);

        void destroy();

    }

    /**
     * Starts save mode at frame 0 with a new recorder and mixes in the chosen music if any. The
     * rate 30 / frame_Rate makes each 30-frame transition last frame_Rate seconds: 2 s gives 15
     * fps.
     */
    public void save() {
        pause = false;
        save = true;
        count = 0;
        effectIndex = -1;
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, (30f / frame_Rate), bitRate);
        // Audio length in whole seconds: 5 images at 2 s each give (5 - 1) * 2 = 8.
        int duration = (int) ((MyApplication.getInstance().getSelectedImages().size() - 1) * MyApplication.getInstance().getSecond());
        screen_recorder.mixure(music_path, duration);
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setFrame(int frameResId) {
        // An id of -1 clears the frame; any other id is decoded and scaled to the video size.
        frame = frameResId == -1 ? null : Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), frameResId), MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, true);
        if (!pause) {
            invalidate();
        }
    }

    /**
     * No invalidate here, so the new delay and rewind take effect at the next draw.
     */
    public void setFrameRate(float frame_Rate) {
        this.frame_Rate = frame_Rate;
        delay = (long) (this.frame_Rate * 1000 / 30);
        count = 0;
    }
}
