/*
 * Builds animation frames off-screen for preview and for recording a 200-frame video. Each frame
 * gets the background, then a bottom image cycling through four bitmaps from view12_bitmap. Four
 * stickers then swing back and forth about their centres near the top edge, and the stickers
 * overlay is added while saving. onDraw calls getBitmap once per pass and invalidates to keep
 * drawing. After setsavetrue it records each frame, reports progress through the Context cast to
 * Interfaceclass, and at 200 frames finishes and reports the file, or null on failure. All
 * animation state lives in fields that getBitmap advances on every call.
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

/**
 * <p>
 * It is used to show Image animation in video.
 * </p><br/>
 */
public class View12 extends View {

    private int saving_time;
    private ScreenRecorder2 screen_recorder;
    private boolean save_click;
    private File file;
    private boolean takebitmaps;

    ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
    Bitmap output,background;
    private ArrayList<Bitmap> view12_bitmap;
    private boolean decrease;
    private boolean decrease1;
    private boolean decrease2;
    private boolean decrease3;
    /**
     * Picks which bottom image is drawn. getBitmap raises it each frame and resets it after 20.
     */
    private int frameInCycle = 0;
    private int screenwidth;
    private int deviceHeight;
    Boolean clearBackground;
    private Context context;
    /**
     * Starting rotations in degrees. getBitmap swings each angle by 1 a frame within its own
     * range: 0 to 45, 315 to 360, 180 to 225 and 135 to 225.
     */
    private int angle1 = 45;
    private int angle2 = 360;
    private int angle3 = 180;
    private int angle4 = 135;
    private String music_path;
    private Bitmap stickers;


    /**
     * view12_bitmap and stickerBitmaps must each hold at least four bitmaps, because getBitmap
     * reads indices 0 to 3. The context must implement Interfaceclass for the saving callbacks.
     */
    public  View12(Context context,Boolean clearBackground, int screenwidth, int stickerSize, Bitmap background, ArrayList<Bitmap> stickerBitmaps, int deviceHeight,ArrayList<Bitmap> view12_bitmap)
    {
            super(context);
            this.screenwidth=screenwidth;
            this.context=context;
            this.clearBackground=clearBackground;
            this.background=background;
            this.stickerBitmaps=stickerBitmaps;
            this.deviceHeight=deviceHeight;
        // Frame buffer of screenwidth by deviceHeight, reused across frames unless clearBackground
        // is true.
        output=Bitmap.createBitmap(screenwidth, deviceHeight, Bitmap.Config.ARGB_8888);
        file = new File(Constants.birthday_creation, Constants.getVideoName());
            this.view12_bitmap=view12_bitmap;

    }

    public Bitmap getBitmap(){
        // A fresh transparent buffer drops the previous frame. Otherwise the background drawn at
        // 0,0 paints over it, as far as it reaches.
        if (clearBackground){
            output=Bitmap.createBitmap(screenwidth, deviceHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas=new Canvas(output);
        if (!clearBackground) {
            canvas.drawBitmap(background, 0, 0, null);
        }

        // frameInCycle steps through four bottom images, about five frames each, and resets after 20.
        if (frameInCycle <= 5) {
            // Each image is centred horizontally. All four take y from the height of image 0, so
            // each one's top sits at deviceHeight minus that height.
            canvas.drawBitmap(view12_bitmap.get(0), (screenwidth / 2) - (view12_bitmap.get(0).getWidth() / 2), deviceHeight-view12_bitmap.get(0).getHeight(), null);
        } else if (frameInCycle <= 10) {
            canvas.drawBitmap(view12_bitmap.get(1), (screenwidth / 2) - (view12_bitmap.get(1).getWidth() / 2), deviceHeight-view12_bitmap.get(0).getHeight(), null);
        } else if (frameInCycle <= 15) {
            canvas.drawBitmap(view12_bitmap.get(2), (screenwidth / 2) - (view12_bitmap.get(2).getWidth() / 2), deviceHeight-view12_bitmap.get(0).getHeight(), null);
        } else if (frameInCycle <= 20) {
            canvas.drawBitmap(view12_bitmap.get(3), (screenwidth / 2) - (view12_bitmap.get(3).getWidth() / 2), deviceHeight-view12_bitmap.get(0).getHeight(), null);
        } else {
            // At 21 the counter resets and image 0 is drawn. After the first pass, images 0 to 3
            // therefore show for 6, 5, 5 and 5 frames.
            frameInCycle = 0;
            canvas.drawBitmap(view12_bitmap.get(0), (screenwidth / 2) - (view12_bitmap.get(0).getWidth() / 2), deviceHeight-view12_bitmap.get(0).getHeight(), null);
        }
        frameInCycle++;
        // A false decrease makes the angle fall by 1 and a true one makes it rise. From 45 it
        // falls to 0, turns, and climbs back to 45, a 90-frame round trip.
        if (angle1 >= 45) {
            decrease = false;
        } else if (angle1 <= 0) {
            decrease = true;
        }
        if (decrease) {
            angle1 = angle1 + 1;
        } else {
            angle1 = angle1 - 1;
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        // Moves the sticker's centre to the origin so postRotate turns it about that centre. The
        // last translate then places the centre at the top-right corner (screenwidth, 0).
        matrix.postTranslate(-stickerBitmaps.get(0).getWidth() / 2, -stickerBitmaps.get(0).getHeight() / 2);
        matrix.postRotate(angle1);
        matrix.postTranslate(screenwidth, 0);
        canvas.drawBitmap(stickerBitmaps.get(0), matrix, null);

        // angle2 starts at 360, falls to 315, then climbs back.
        if (angle2 <= 315) {
            decrease1 = false;
        } else if (angle2 >= 360) {
            decrease1 = true;
        }
        if (decrease1) {
            angle2 = angle2 - 1;
        } else {
            angle2 = angle2 + 1;
        }

        Matrix matrix2 = new Matrix();
        matrix2.reset();
        // Rotated about its centre, which stays at the top-left corner (0, 0).
        matrix2.postTranslate(-stickerBitmaps.get(1).getWidth() / 2, -stickerBitmaps.get(1).getHeight() / 2);
        matrix2.postRotate(angle2);
        matrix2.postTranslate(0, 0);
        canvas.drawBitmap(stickerBitmaps.get(1), matrix2, null);


        // angle3 climbs from 180 to 225 and falls back.
        if (angle3 <= 180) {
            decrease2 = false;
        } else if (angle3 >= 225) {
            decrease2 = true;
        }
        if (decrease2) {
            angle3 = angle3 - 1;
        } else {
            angle3 = angle3 + 1;
        }

        Matrix matrix3 = new Matrix();
        matrix3.reset();
        matrix3.postTranslate(-stickerBitmaps.get(2).getWidth() / 2, -stickerBitmaps.get(2).getHeight() / 2);
        matrix3.postRotate(angle3);
        // The centre lands on the top edge, a third of the sticker's height in from the left. A
        // height of 300 puts it at x 100.
        matrix3.postTranslate((stickerBitmaps.get(2).getHeight() / 3), 0);
        canvas.drawBitmap(stickerBitmaps.get(2), matrix3, null);

        // angle4 swings between 135 and 225, a 180-frame round trip.
        if (angle4 <= 135) {
            decrease3 = false;
        } else if (angle4 >= 225) {
            decrease3 = true;
        }
        if (decrease3) {
            angle4 = angle4 - 1;
        } else {
            angle4 = angle4 + 1;
        }

        Matrix matrix4 = new Matrix();
        matrix4.reset();
        matrix4.postTranslate(-stickerBitmaps.get(3).getWidth() / 2, -stickerBitmaps.get(3).getHeight() / 2);
        matrix4.postRotate(angle4);
        // The right-hand mirror of sticker 2: with screenwidth 1080 and height 300, the centre
        // lands at x 980.
        matrix4.postTranslate(screenwidth - (stickerBitmaps.get(3).getHeight() / 3), 0);
        canvas.drawBitmap(stickerBitmaps.get(3), matrix4, null);
        // stickers is set only by setsavetrue, so it is drawn only while saving.
        if (save_click){
            canvas.drawBitmap(stickers, 0, 0, null);
        }

        // Raised on every call, including preview and the closing frame of a save.
        saving_time++;
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (save_click)
        {
            // Each pass records one frame. Progress uses saving_time after getBitmap has raised
            // it, so the first frame reports 0 and the 200th reports 100.
            if (saving_time < 200){
                //saving started
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                int progress_percentage = (int) ((saving_time / 200f) * 100);
                ((Interfaceclass)context).onframecapture(progress_percentage);
                //recordBitmap
                screen_recorder.recordBitmap(bitmap);
                // Schedules the next onDraw, which keeps the capture loop running.
                invalidate();
            } else if (saving_time == 200){
                //saving finished
                canvas.drawBitmap(getBitmap(), 0, 0, null);
                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                Boolean save_status = screen_recorder.finishRecording();
                // The closing frame drawn above is not recorded, and this branch does not call
                // invalidate.
                if (save_status) {
                    takebitmaps = true;
                    save_click = false;
                    saving_time = 0;
                    ((Interfaceclass)context).onframecapture(file);
                } else {
                    save_click = false;
                    saving_time = 0;
                    ((Interfaceclass)context).onframecapture((File) null);
                }
            }
    }
        else{
        // Preview: draws a new frame each pass and invalidates again so the animation keeps
        // running.
        canvas.drawBitmap(getBitmap(), 0, 0, null);
        invalidate();
    }

}
    /**
     * Starts a save by resetting the count, keeping stickers as the overlay drawn last on every
     * frame while saving, and creating a new recorder for file. music_path changes only when music
     * data exists, so it stays null unless an earlier call set it.
     */
    public void setsavetrue(Bitmap stickers,boolean clear){
        save_click=true;
        saving_time=0;
        this.stickers=stickers;
        if(MyApplication.getInstance().getMusicData() != null){
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, 2000);
        screen_recorder.mixure(music_path,13);
    }


}
