package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.Snowflake;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview and recording view of snow falling over the photo. The snowflakes list belongs to the
 * caller, which may refill it; the view moves and draws whatever it holds.
 */
public class View10 extends View {

    Context context;
    int width;
    private final int deviceHeight;
    ArrayList<Snowflake> snowflakes;
    Bitmap background;
    Bitmap overlayBitmap;
    private boolean trans;
    private Bitmap output;
    private int frameIndex;
    private boolean save;
    private final File file;
    private String music_path;
    private int FIXED_VAL = 2000;
    private ScreenRecorder2 screen_recorder;

    /**
     * width by height is the area the snow falls in (the flakes were made for it) and deviceHeight
     * the height of each frame. With trans the frames are transparent and the background is not
     * drawn.
     */
    public View10(Context context, AttributeSet attrs, int width, int height, ArrayList<Snowflake> snowflakes, Bitmap background, boolean trans, int deviceHeight) {
        super(context, attrs);
        this.context = context;
        this.width = width;
        this.snowflakes = snowflakes;
        this.background = background;
        this.trans = trans;
        this.deviceHeight = deviceHeight;
        // Always width by deviceHeight, whatever height the flakes fall in.
        output = Bitmap.createBitmap(width, deviceHeight, Bitmap.Config.ARGB_8888);
        file = new File(Constants.birthday_creation, Constants.getVideoName());
    }

    /**
     * Builds one frame and moves every flake on. Without trans the same bitmap is reused, the
     * background covering the previous frame.
     */
    Bitmap getBitmap() {
        if (trans) {
            // A new transparent bitmap each frame, because with no background drawn nothing would
            // wipe out the previous frame's flakes.
            output = Bitmap.createBitmap(width, deviceHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(output);
        if (!trans) {
            c.drawBitmap(background, 0, 0, null);
        }
        for (Snowflake snowflake : snowflakes) {
            snowflake.move();
            snowflake.draw(c);
        }
        if (overlayBitmap != null) {
            c.drawBitmap(overlayBitmap, 0, 0, null);
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (save) {
            // 270 frames at 15 fps, the 18 seconds of music passed to mixure.
            if (frameIndex < 270) {
                // Without trans this is the same bitmap every frame, and the next getBitmap call
                // draws over it.
                Bitmap finalBitmap = getBitmap();
                canvas.drawBitmap(finalBitmap, 0, 0, null);

                // Runs from 0 to 99: frame 135 gives 50, and the last recorded frame, 269, gives
                // 99.
                int progress = (int) (((float) frameIndex / 270) * 100);
                ((Interfaceclass) context).onframecapture(progress);

                screen_recorder.recordBitmap(finalBitmap);

                // Schedules the next onDraw, which records the next frame.
                invalidate();

                frameIndex++;

            } else if (frameIndex == 270) {
                // Frame 270 is shown but not recorded, and it moves every flake once more.
                canvas.drawBitmap(getBitmap(), 0, 0, null);

                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                if (screen_recorder.finishRecording()) {
                    save = false;
                    frameIndex = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    save = false;
                    frameIndex = 0;
                    ((Interfaceclass) context).onframecapture((File) null);
                }
            }
        } else {
            canvas.drawBitmap(getBitmap(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Starts recording: the overlay (stickers and frame) is drawn over every frame from now on,
     * into a new recorder with the current music.
     */
    public void setsavetrue(Bitmap overlayBitmap, boolean isSaved) {
        this.overlayBitmap = overlayBitmap;
        this.save = isSaved;
        // A new recording always starts from frame 0, even if an earlier one stopped partway.
        frameIndex = 0;

        if (MyApplication.getInstance().getMusicData() != null) {
            // With no music data, music_path keeps the previous track, or stays null.
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);
        screen_recorder.mixure(music_path, 18);

        invalidate();
    }
}
