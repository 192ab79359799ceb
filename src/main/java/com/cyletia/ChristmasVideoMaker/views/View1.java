package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.Snowflake;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview and recording view of the Christmas houses: the photo, the houses over it with their
 * lights blinking (house1 and house2 take turns every eight frames) and flowers falling in front,
 * three of each flower bitmap.
 */
public class View1 extends View {

    Context context;
    int width;
    private final int deviceHeight;
    Bitmap photoBitmap;
    Bitmap house1, house2;
    Bitmap overlayBitmap;
    ArrayList<Snowflake> flowerList = new ArrayList<>();
    private int drawCount;
    private int frameIndex;
    private boolean save;
    private final File file;
    private String music_path;
    private int FIXED_VAL = 2000;
    private ScreenRecorder2 screen_recorder;

    public View1(Context context, int width, Bitmap photoBitmap, ArrayList<Bitmap> flowers, int height, Bitmap house1, Bitmap house2) {
        super(context);
        this.context = context;
        this.width = width;
        this.photoBitmap = photoBitmap;
        this.deviceHeight = height;
        this.house1 = house1;
        this.house2 = house2;

        // Flowers fall like snowflakes, from 1/24 to 1/12 of the width in size.
        for (int i = 0; i < 3; i++) {
            for (Bitmap flower : flowers) {
                flowerList.add(new Snowflake(width, height, 4f, 1, 24, flower, false));
            }
        }

        // The name is taken once, so every recording from this view is written to the same file.
        file = new File(Constants.birthday_creation, Constants.getVideoName());
    }


    /**
     * Builds a new frame on every call and moves every flower once, so each call is one step of
     * the animation.
     */
    Bitmap get_bitmap() {
        Bitmap resultBitmap = Bitmap.createBitmap(width, deviceHeight, Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(resultBitmap);

        cc.drawBitmap(photoBitmap, 0, 0, null);

        drawCount++;
        // drawCount is raised before the test, so calls 1 to 7 show house1, calls 8 to 15 house2,
        // calls 16 to 23 house1 again.
        cc.drawBitmap((drawCount / 8) % 2 == 0 ? house1 : house2, 0, 0, null);

        for (Snowflake flower : flowerList) {
            flower.move();
            flower.draw(cc);
        }

        if (overlayBitmap != null) {
            cc.drawBitmap(overlayBitmap, 0, 0, null);
        }
        return resultBitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (save) {
            // 270 frames at 15 fps, the 18 seconds of music passed to mixure.
            if (frameIndex < 270) {

                Bitmap finalBitmap = get_bitmap();
                canvas.drawBitmap(finalBitmap, 0, 0, null);

                // Runs from 0 up to 99: frame 135 gives 50, and the last recorded frame, 269,
                // gives 99.
                int progress = (int) (((float) frameIndex / 270) * 100);
                ((Interfaceclass) context).onframecapture(progress);

                screen_recorder.recordBitmap(finalBitmap);

                // Each onDraw asks for the next one, so one frame is recorded per draw until 270
                // is reached.
                invalidate();

                frameIndex++;

            } else if (frameIndex == 270) {

                // Frame 270 is shown but not recorded, and it moves the flowers one more step.
                canvas.drawBitmap(get_bitmap(), 0, 0, null);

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
            canvas.drawBitmap(get_bitmap(), 0, 0, null);
            invalidate();
        }
    }


    /**
     * Starts recording: the overlay (stickers and frame) is drawn over every frame from now on,
     * into a new recorder with the current music.
     */
    public void setsavetrue(Bitmap overlayBitmap, boolean isSaved) {
        this.overlayBitmap = overlayBitmap;
        // frameIndex is not touched here; it is 0 before the first recording and goes back to 0
        // when one ends.
        this.save = isSaved;

        if (MyApplication.getInstance().getMusicData() != null) {
            // With no music data, music_path keeps what the last recording used, or stays null if
            // there was none.
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);
        screen_recorder.mixure(music_path, 18);

        invalidate();
    }
}
