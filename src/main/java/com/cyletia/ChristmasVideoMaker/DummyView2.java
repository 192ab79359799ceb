package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.slideshow.activity.Video_preview_activity;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Plays a slideshow of a 3D theme (mask type 2) by redrawing itself frame by frame, 30 frames per
 * pair of adjacent bitmaps: the pair's first photo holds, then turns into the second over the
 * last 17 frames, so the video ends on the last photo; in save mode each frame is also passed to
 * the recorder. DummyView is its sibling for mask type 1.
 */
public class DummyView2 extends View {

    /**
     * The activity that receives the time, end, loading and capture callbacks.
     */
    private final Video_preview_activity context;
    private final ArrayList<Bitmap> bitmaps;
    private final int width, height;
    private final File file;
    private boolean pause = false, save;
    private int count, size;
    private int effectIndex = -1;
    private FinalMaskBitmap3D.EFFECT effect;
    private ScreenRecorder2 screen_recorder;
    private String music_path;
    /**
     * 4 Mbit/s.
     */
    private int bitRate = 4000000;
    private float frame_Rate;
    private long delay;

    public DummyView2(Video_preview_activity context, ArrayList<Bitmap> bitmaps, int width, int height) {
        super(context);
        this.context = context;
        this.bitmaps = bitmaps;
        this.width = width;
        this.height = height;
        // 30 frames per adjacent pair; for example 5 bitmaps give 120 frames, and a single bitmap
        // gives none.
        size = (bitmaps.size() - 1) * 30;
        if (!Constants.CREATIONS_DIRECTORY.exists()) {
            Constants.CREATIONS_DIRECTORY.mkdirs();
        }
        // 30 frames span getSecond() seconds, e.g. 2.0 seconds gives 66 ms a frame.
        frame_Rate = MyApplication.getInstance().getSecond();
        delay = (long) ((frame_Rate * 1000) / 30);
        // The name is fixed when the view is built, so every save of this view targets this one
        // file.
        file = new File(Constants.CREATIONS_DIRECTORY, getVideoName());
        invalidate();
    }

    private String getVideoName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Composes the frame of count: black, the pair's transition step (0 while the first photo
     * holds, up to 16 on the slot's last frame), then the frame and sticker overlay on top.
     */
    private Bitmap get_image() {
        // Count 0 to 30 is pair 0 and 31 to 60 is pair 1. At count == size the index is the
        // second-last bitmap, so index1 + 1 stays in range.
        int index1 = Math.max(0, (count - 1) / 30);
        if (effectIndex != index1) {
            // The theme's effects repeat by pair. The effect is set up again only when the pair
            // changes.
            effect = MyApplication.selectedTheme.getTheme().get(index1 % MyApplication.selectedTheme.getTheme().size());
            effect.initBitmaps(bitmaps.get(index1), bitmaps.get(index1 + 1));
            effectIndex = index1;
        }
        // Within a pair the frame runs 1 to 30, so step runs -13 to 16. getMask turns the negative
        // steps into 0, so the first photo holds for 14 frames. For example, count 45 is frame 15
        // of pair 1, step 1.
        int step = count - index1 * 30 - 14;
        // A new frame bitmap is created on every call.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(effect.getMask(bitmaps.get(index1), bitmaps.get(index1 + 1), step, MyApplication.Background), 0, 0, null);
        if (MyApplication.frame_sticker_pic != null) {
            canvas.drawBitmap(MyApplication.frame_sticker_pic, 0, 0, null);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The list keeps growing while the photos are still being prepared.
            size = (bitmaps.size() - 1) * 30;
            if (!save) {
                if (!pause) {
                    if (count < size) {
                        count++;
                        context.loadingScreen2(false);
                        context.time2(count);
                    } else if (bitmaps.size() == MyApplication.getInstance().getSelectedImages().size()) {
                        // The end: back to the first photo, paused.
                        context.loadingScreen2(false);
                        count = 0;
                        pause = true;
                        context.stop2();
                    } else {
                        // More photos are still expected: the loading screen shows, count waits,
                        // and the redraws go on.
                        context.loadingScreen2(true);
                    }
                }
                canvas.drawBitmap(get_image(), 0, 0, new Paint());
                if (!pause) {
                    // Playback is paced by delay; when paused, nothing redraws until pause or
                    // setCount asks for it.
                    postInvalidateDelayed(delay);
                }
            } else if (count < size) {
                count++;
                Bitmap bitmap = get_image();
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                // Percentage done; for example count 60 of 120 reports 50.
                context.onframecapture((int) ((count / (float) size) * 100));
                screen_recorder.recordBitmap(bitmap);
                // Recording runs as fast as frames can be drawn.
                invalidate();
            } else {
                canvas.drawBitmap(get_image(), 0, 0, new Paint());
                // Only a finished recording goes back to the paused start and hands over the file.
                if (screen_recorder.finishRecording()) {
                    save = false;
                    pause = true;
                    count = 0;
                    // Forces pair 0's effect to be set up again on the next frame.
                    effectIndex = -1;
                    context.onframecapture(file);
                }
            }
        } catch (Exception e) {
            // Any failure while drawing or recording ends the activity's session.
            context.destroy();
        }
    }

    public void pause(boolean pause) {
        this.pause = pause;
        invalidate();
    }

    /** Records every frame from the first, with the music's first seconds as the sound. */
    public void save() {
        pause = false;
        save = true;
        count = 0;
        effectIndex = -1;
        // Without music data, music_path keeps its earlier value, which is null on the first save.
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        // 30 frames over frame_Rate seconds, e.g. 2.0 seconds gives 15 fps.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 30f / frame_Rate, bitRate);
        // The video length in whole seconds, truncated; for example 5 photos at 2.0 seconds give
        // 8. It counts the selected images, not the bitmaps loaded so far.
        int duration = (int) ((MyApplication.getInstance().getSelectedImages().size() - 1) * MyApplication.getInstance().getSecond());
        screen_recorder.mixure(music_path, duration);
        invalidate();
    }

    /** Jumps to a frame, e.g. where the seek bar was dragged. */
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /** Restarts playback from the first frame with the new seconds per photo. */
    public void setFrameRate(float frame_Rate) {
        // This does not redraw, and it does not change a recorder that is already running.
        this.frame_Rate = frame_Rate;
        delay = (long) (this.frame_Rate * 1000 / 30);
        count = 0;
    }

    /**
     * Callbacks from this view: time2 on each played frame, stop2 at the end, loadingScreen2 while
     * photos are missing.
     */
    public interface TIME {
        void time2(int count);

        void stop2();

        void loadingScreen2(boolean enable);
    }
}
