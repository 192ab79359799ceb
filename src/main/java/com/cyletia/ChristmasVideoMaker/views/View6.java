/*
 * Composes frames of a pendulum swinging over a background, with a text image centred on the
 * bottom edge, and paints them on the view. Each frame rebuilds the pendulum from a mask and a
 * frame bitmap and rotates it near its top centre, between -20 and 20 degrees. onDraw either
 * redraws without end or, after setsavetrue with isSaved true, records 250 frames and then reports
 * the output file or null to the Interfaceclass context.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

public class View6 extends View {
    private Bitmap pendumal_bg, pendumal_0_frame, pendumal_0_mask, pendulam_text;
    Context context;
    private int height;
    private boolean takebitmaps;
    int viewWidth, extraSize;
    private int space_2020;
    Bitmap spareBitmapA, spareBitmapB;
    private final File file;
    private ScreenRecorder2 screen_recorder;
    private String music_path;
    private ArrayList<Bitmap> penduma_list;
    private int frameProgress = 0;
    private boolean pause = false;
    private int FIXED_VAL = 2000;
    private boolean decrease_pendulam = false;
    /**
     * Current rotation in degrees, kept between -20 and 20 by getBitmap.
     */
    private float swingAngle = 0;
    private Bitmap frontbitmap;

    /**
     * penduma_list must hold at least 6 bitmaps; only indices 2 to 5 are read.
     */
    public View6(Context context, int viewWidth, int extraSize, Bitmap spareBitmapB, int height, ArrayList<Bitmap> penduma_list) {
        super(context);
        this.context = context;
        this.extraSize = extraSize;
        this.viewWidth = viewWidth;
        this.height = height;
        this.spareBitmapA = spareBitmapA;
        this.spareBitmapB = spareBitmapB;
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        pendumal_0_mask = penduma_list.get(2);
        pendumal_0_frame = penduma_list.get(3);
        pendumal_bg = penduma_list.get(4);
        pendulam_text = penduma_list.get(5);
    }

    /**
     * Returns a new bitmap the size of the frame, with the mask aligned to its bottom edge and the
     * frame painted over it.
     */
    private Bitmap getPendulamBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(pendumal_0_frame.getWidth(), pendumal_0_frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(pendumal_0_mask, 0, c.getHeight() - pendumal_0_mask.getHeight(), null);
        c.drawBitmap(pendumal_0_frame, 0, 0, null);
        return bitmap;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(pendumal_bg, 0, 0, null);
        int t_left = (viewWidth / 2) - (pendulam_text.getWidth() / 2);
        int t_top = (height) - (pendulam_text.getHeight());
        c.drawBitmap(pendulam_text, t_left, t_top, null);

        float left = (viewWidth / 2f - 0 - pendumal_0_frame.getWidth() / 2f);
        // Starting from 0, the angle climbs 0.5 per frame to 20, turns and falls to -20, then
        // climbs back: 40 + 80 + 40 = 160 frames per full swing.
        if (swingAngle <= -20) {
            decrease_pendulam = false;
        } else if (swingAngle >= 20) {
            decrease_pendulam = true;
        }
        if (decrease_pendulam) {
            swingAngle = swingAngle - 0.5f;
        } else {
            swingAngle = swingAngle + 0.5f;
        }

        Bitmap rotatedBitmap = getPendulamBitmap();
        Matrix matrix = new Matrix();
        matrix.reset();
        float pivotX = rotatedBitmap.getWidth() / 2f;
        float pivotY = 0;
        // The image is lifted by a fifteenth of its height before rotating about (width/2, 0), so
        // the pivot sits that far below its top edge, for example 40 pixels for a 600-pixel frame.
        // The last translate centres it horizontally, for example left 210 for viewWidth 720 and
        // width 300.
        matrix.postTranslate(0, -rotatedBitmap.getHeight() / 15f);
        matrix.postRotate(swingAngle, pivotX, pivotY);
        matrix.postTranslate(left, 0);
        c.drawBitmap(rotatedBitmap, matrix, null);

        if (frontbitmap != null)
            c.drawBitmap(frontbitmap, 0, 0, null);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.takebitmaps) {
            if (this.frameProgress < 250) {
                Bitmap newBitmap = this.getBitmap();
                canvas.drawBitmap(newBitmap, 0, 0, null);
                ((Interfaceclass) this.context).onframecapture((int) ((this.frameProgress / 250.0f) * 100.0f));
                screen_recorder.recordBitmap(newBitmap);
                invalidate();
                this.frameProgress++;
            } else if (this.frameProgress == 250) {
                canvas.drawBitmap(this.getBitmap(), 0, 0, null);
                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                if (screen_recorder.finishRecording()) {
                    this.takebitmaps = false;
                    this.frameProgress = 0;
                    ((Interfaceclass) this.context).onframecapture(this.file);
                } else {
                    this.takebitmaps = false;
                    this.frameProgress = 0;
                    ((Interfaceclass) this.context).onframecapture((File) null);
                }
            }
        } else {
            canvas.drawBitmap(this.getBitmap(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * frontbitmap is painted last on every later frame, and a new ScreenRecorder2 is created on
     * each call whatever isSaved is.
     */
    public void setsavetrue(Bitmap frontbitmap, boolean isSaved) {
        this.frontbitmap = frontbitmap;
        this.takebitmaps = isSaved;
        this.pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        this.screen_recorder = new ScreenRecorder2(this.context, this.file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15f, this.FIXED_VAL);
        screen_recorder.mixure(this.music_path, 16);

        invalidate();
    }
}
