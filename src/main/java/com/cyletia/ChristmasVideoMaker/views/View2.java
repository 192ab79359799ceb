/*
 * Loops a background picture, an optional overlay and two cycling sequences of frames from
 * trans_list, either as a preview or as a 270-frame recording. get_bitmap builds each frame, and
 * onDraw drives the loop through invalidate, reporting progress and the finished file through the
 * hosting context. setsavetrue must be called before recording because it creates the recorder.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class View2 extends View {


    Bitmap backgroundBitmap;
    /**
     * Set by setsavetrue and drawn over the background when not null.
     */
    Bitmap overlayBitmap;
    int width;
    private Bitmap currentTransBitmap;
    private Bitmap currentTransBitmap2;
    Random random = new Random();
    Paint fillPaint = new Paint();
    ArrayList<Paint> paintList = new ArrayList<>();
    Context context;
    /**
     * Counts every get_bitmap call in preview and recording alike; it is never reset.
     */
    private int drawCount;
    private int frameIndex;
    private boolean save;
    private final File file;
    private boolean pause = false;
    private String music_path;
    private int FIXED_VAL = 2000;
    private ArrayList<Bitmap> trans_list;
    private ScreenRecorder2 screen_recorder;
    private final int deviceHeight;

    /**
     * transIndex cycles 0 to 4 over trans_list; transIndex2 cycles 0 to 3 and is offset by 5,
     * giving indexes 5 to 8.
     */
    int transIndex = 0;
    int transIndex2 = 0;


    public View2(Context context, Bitmap backgroundBitmap, int width, ArrayList<Bitmap> trans_list, int height) {
        super(context);
        this.context = context;
        this.backgroundBitmap = backgroundBitmap;
        this.width = width;
        this.deviceHeight = height;
        fillPaint.setStyle(Paint.Style.FILL);


        this.trans_list = trans_list;


        file = new File(Constants.birthday_creation, Constants.getVideoName());

        currentTransBitmap = trans_list.get(0);
        // trans_list needs at least nine entries, since get_bitmap reaches index 8.
        currentTransBitmap2 = trans_list.get(5);

    }


    /**
     * Each call allocates a fresh bitmap of width by deviceHeight and draws into it.
     */
    Bitmap get_bitmap() {
        Bitmap resultBitmap = Bitmap.createBitmap(width, deviceHeight, Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(resultBitmap);


        cc.drawBitmap(backgroundBitmap, 0, 0, null);

        if (overlayBitmap != null) {
            cc.drawBitmap(overlayBitmap, 0, 0, null);
        }


        drawCount++;
        // switch to the next pair of transition frames every fifth draw
        if (drawCount % 5 == 0) {

            if (transIndex == 5) {
                transIndex = 0;
            }

            currentTransBitmap = trans_list.get(transIndex);
            transIndex++;


            if (transIndex2 == 4) {
                transIndex2 = 0;
            }

            System.out.println("dvsdjdqdd     " + trans_list.size() + "-----" + (transIndex2 + 5));
            currentTransBitmap2 = trans_list.get(transIndex2 + 5);
            transIndex2++;


        }


        cc.drawBitmap(currentTransBitmap, 0, 0, null);

        // The second frame is centred horizontally and sits on the bottom edge.
        int top = deviceHeight - currentTransBitmap2.getHeight();
        int left = (width / 2) - (currentTransBitmap2.getWidth() / 2);

        cc.drawBitmap(currentTransBitmap2, left, top, null);

        return resultBitmap;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (save) {
            // Records 270 frames; progress at frame 135 is 50.
            if (frameIndex < 270) {

                Bitmap finalBitmap = get_bitmap();

                canvas.drawBitmap(finalBitmap, 0, 0, null);

                int progress = (int) (((float) frameIndex / 270) * 100);
                ((Interfaceclass) context).onframecapture(progress);

                screen_recorder.recordBitmap(finalBitmap);

                invalidate();

                frameIndex++;

            } else if (frameIndex == 270) {

                // Frame 270 is shown but not recorded, then the recorder is finished.
                Bitmap finalBitmap = get_bitmap();
                canvas.drawBitmap(finalBitmap, 0, 0, null);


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

            // The preview redraws without end.
            Bitmap finalBitmap = get_bitmap();
            canvas.drawBitmap(finalBitmap, 0, 0, null);
            invalidate();
        }
    }


    public void setsavetrue(Bitmap currentbitmap, boolean isSaved) {

        this.overlayBitmap = currentbitmap;

        this.save = isSaved;


        pause = false;


        if (MyApplication.getInstance().getMusicData() != null) {
            // Keeps the previous path when no music data exists.
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        // Output size comes from MyApplication; the bitmaps passed in are width by deviceHeight.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);

        screen_recorder.mixure(music_path, 18);

        invalidate();

    }
}
