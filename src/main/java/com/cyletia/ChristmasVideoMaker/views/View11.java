/*
 * Builds each animation frame off-screen, then either shows it as a live preview or, after
 * setsavetrue, records 200 frames into a video file. getBitmap paints one reused buffer (or a
 * fresh one when clearBackground is true) in this order: the background, a bottom strip, two
 * bobbing images, a cycling caption, and the overlay while saving. onDraw calls getBitmap once per
 * pass and calls invalidate to keep redrawing. While saving, it hands each frame to
 * ScreenRecorder2 and reports progress through the Context cast to Interfaceclass. At 200 frames
 * it finishes the recording and reports the file, or null on failure.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * It is used to show Image animation in video.
 * </p><br/>
 */
public class View11 extends View {

    /**
     * Counts calls to getBitmap. setsavetrue and the end of a save reset it to 0, and while saving
     * it sets both the progress value and the point where recording stops.
     */
    private int saving_time;
    private ScreenRecorder2 screen_recorder;
    private boolean save_click;
    private File file;
    private boolean takebitmaps;

    int image0X, image0Y,image1X,image1Y,canvasWidth;
    Bitmap frameBitmap,background;

    private boolean decrease2;
    private boolean decrease3;
    private boolean decrease4;
    Boolean clearBackground;
    Bitmap bitmap,overlayBitmap;
    ArrayList<Bitmap> textBitmaps;
    private int frameInCycle;
    Context context;
    int imageCount;
    private String music_path;
    private ArrayList<Bitmap> img_list;
    int[] textDrawableIds = {R.drawable.pub_text1, R.drawable.pub_text2,  R.drawable.pub_text3};
    private int screen_height;


    /**
     * Needs img_list to hold at least two bitmaps, because initPaint reads indices 0 and 1. The
     * context must implement Interfaceclass, because onDraw casts it while saving.
     */
    public  View11(Context context, ArrayList<Bitmap> img_list,int canvasWidth,Boolean clearBackground, Bitmap background, int screen_height)
    {
            super(context);
            this.context=context;
            this.clearBackground=clearBackground;
            this.img_list = new ArrayList<>();
            this.img_list=img_list;
            imageCount=img_list.size();
            this.canvasWidth=canvasWidth;
            this.background=background;
            textBitmaps=new ArrayList<>();
            this.screen_height=screen_height;
            file = new File(Constants.birthday_creation, Constants.getVideoName());
            // A single frame buffer of canvasWidth by screen_height, reused across frames unless
            // clearBackground asks for a fresh one.
            frameBitmap=Bitmap.createBitmap(this.canvasWidth, screen_height, Bitmap.Config.ARGB_8888);
            initPaint();
    }

    private void initPaint() {

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_gift);
        // Stretched to the canvas width but keeps its decoded height, so it spans the bottom edge.
        bitmap = Bitmap.createScaledBitmap(bitmap,canvasWidth, bitmap.getHeight(), true);

        // Right-aligns image 0 and puts image 1 just left of it. With canvasWidth 1080 and widths
        // 300 and 250, image0X is 780 and image1X is 530.
        image0X = canvasWidth-img_list.get(0).getWidth();
        image1X = image0X-img_list.get(1).getWidth();
        // Different start heights, and different steps below, keep the two images bobbing out of
        // step.
        image0Y = -30;
        image1Y = -45;

        textBitmaps.clear();
        for (int i = 0; i < textDrawableIds.length; i++) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), textDrawableIds[i]);
            textBitmaps.add(bmp);
        }

    }

    Bitmap getBitmap(){

        // A fresh transparent buffer drops the previous frame's pixels. Otherwise the background
        // drawn at 0,0 paints over them, as far as it reaches.
        if (clearBackground)
        {
            frameBitmap=Bitmap.createBitmap(canvasWidth, screen_height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frameBitmap);
        if (!clearBackground)
        {
            canvas.drawBitmap(background, 0, 0, null);
        }

        canvas.drawBitmap(bitmap, 0, screen_height-bitmap.getHeight(), null);
        canvas.drawBitmap(img_list.get(0), image0X, image0Y, null);
        canvas.drawBitmap(img_list.get(1), image1X, image1Y, null);
        //set text
        if (frameInCycle <= 10) {
            // Caption 0 shows for frameInCycle 0 to 10, caption 1 for 11 to 20 and caption 2 for
            // 21 to 30. At 31 the counter resets and caption 0 shows, so after the first pass the
            // loop is 31 frames. The y value puts the caption's top a quarter of its height below
            // mid-screen: with screen_height 1920 and height 200 it gives 960 + 100 - 50 = 1010.
            canvas.drawBitmap(textBitmaps.get(0), canvasWidth/ 2 - textBitmaps.get(0).getWidth() / 2, (screen_height / 2+ textBitmaps.get(0).getHeight() / 2)-textBitmaps.get(0).getHeight()/4.0F, null);
        } else if (frameInCycle <= 20) {
            canvas.drawBitmap(textBitmaps.get(1), canvasWidth/ 2 - textBitmaps.get(1).getWidth() / 2, (screen_height / 2+ textBitmaps.get(1).getHeight() / 2)-textBitmaps.get(1).getHeight()/4.0F, null);
        } else if (frameInCycle <= 30) {
            canvas.drawBitmap(textBitmaps.get(2), canvasWidth/ 2 - textBitmaps.get(2).getWidth() / 2, (screen_height / 2+ textBitmaps.get(2).getHeight() / 2)-textBitmaps.get(2).getHeight()/4.0F, null);
        } else {
            frameInCycle = 0;
            canvas.drawBitmap(textBitmaps.get(0), canvasWidth/ 2 - textBitmaps.get(0).getWidth() / 2, (screen_height / 2+ textBitmaps.get(0).getHeight() / 2)-textBitmaps.get(0).getHeight()/4.0F, null);
        }
        frameInCycle++;

        // Positions change after drawing, so each change applies to the next frame. Image 0 moves
        // 3 pixels a frame and turns at 5 or above and at -60 or below, so from -30 it is drawn
        // between -60 and 6.
        if (image0Y >= 5) {
            decrease2 = true;
            System.out.println();
        } else if (image0Y <= -60) {
            decrease2 = false;
        }
        if (decrease2) {
            image0Y = image0Y - 3;
        } else {
            image0Y = image0Y + 3;
        }
        // Image 1 steps by 4 from -45, so it is drawn between -61 and 7.
        if (image1Y >= 5) {
            decrease3 = true;
            System.out.println();
        } else if (image1Y <= -60) {
            decrease3 = false;
        }
        if (decrease3) {
            image1Y = image1Y - 4;
        } else {
            image1Y = image1Y + 4;
        }
        // Drawn last, above every other layer, and only while saving.
        if (save_click){
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
        saving_time++;
        return frameBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (save_click)
        {
            // Each pass draws, reports and records one frame, so 200 frames are recorded before
            // the closing branch runs.
            if (saving_time < 200){
                //saving started
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // saving_time has already been raised by getBitmap, so the first frame gives (int)
                // 0.5 = 0 and the 200th gives 100.
                int progress_percentage = (int) ((saving_time / 200f) * 100);
                ((Interfaceclass)context).onframecapture(progress_percentage);
                //recordBitmap
                screen_recorder.recordBitmap(bitmap);
                // Schedules the next onDraw, which drives the capture loop one frame per pass.
                invalidate();
            } else if (saving_time == 200){
                //saving finished
                canvas.drawBitmap(getBitmap(), 0, 0, null);
                Boolean save_status = screen_recorder.finishRecording();
                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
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
      * Starts a save by resetting the frame count, storing the overlay for every recorded frame
      * and creating a new recorder for file.
      */
     public  void setsavetrue(Bitmap overlayBitmap,Boolean clearBackground){
        save_click = true;
        saving_time = 0;
        this.overlayBitmap=overlayBitmap;
        if(MyApplication.getInstance().getMusicData() != null){
            // Overwritten only when music data exists, so music_path stays null unless an earlier
            // call set it.
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        // A new recorder is built on every call, at the application's video width and height, and
        // writes to the file chosen in the constructor.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, 2000);
        screen_recorder.mixure(music_path,13);
     }
}
