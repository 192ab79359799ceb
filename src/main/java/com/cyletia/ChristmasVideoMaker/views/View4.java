/*
 * Draws a fireworks scene: background, two top-corner decorations, ten rockets heading for random
 * targets, a sparkle at each target and a bottom-centred decoration, all composed fresh by
 * getBitmap on each draw. Rockets and sparkles are paired by index: a rocket whose y passes its
 * target is hidden and marks its sparkle for drawing, and once that sparkle's alpha is no longer
 * positive both are reset so the rocket flies again. onDraw keeps invalidating to animate;
 * setsavetrue sets a frame image drawn on top and creates a recorder, after which 270 frames are
 * recorded with percent progress sent to the context, then the file or null is reported.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.Rocket_effect;
import com.cyletia.ChristmasVideoMaker.Sparkle_effect1;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class View4  extends View {
    private Bitmap background, bitmap3, frame_bitmap;
    int viewWidth;
    private final int deviceHeight;
   private  ArrayList<Bitmap> second_list;
    private Bitmap rocketImage1;
    private Bitmap rocketImage2;
    private int move;
    private Paint rocketpaint;
    private int move_yy;
    private int move_y = 1;
    Context context;
    private String music_path;
    private ScreenRecorder2 screen_recorder;
    private boolean save;
    private ArrayList<Rocket_effect> rocketList = new ArrayList<>();
    private ArrayList<Sparkle_effect1> sparksList = new ArrayList<>();
    int frameCount = 0;
    float[] xRange;
    float[] yRange;
    private final File file;

    public View4(Context context, Bitmap backgroundimage, int deviceWidth, int deviceHeight, ArrayList<Bitmap> decorations, Bitmap rocket1, Bitmap rocket2) {
        super(context);
        this.context = context;
        this.background = backgroundimage;
        this.viewWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        rocketImage1 =rocket1;
        rocketImage2 = rocket2;
        move = (int) (deviceHeight / 60f);

        rocketpaint = new Paint();
        rocketpaint.setAntiAlias(true);

        System.out.println("cbsdhs   "+viewWidth);
        move_yy =(int) (viewWidth / 120f);
        move_y =(int) (viewWidth / 200f);
        System.out.println("bcsjhbsd    "+move_y+"------------"+move_yy);
        xRange = new float[]{-viewWidth / 6, viewWidth + viewWidth / 10};
        yRange = new float[]{deviceHeight / 1.5f, deviceHeight / 1.72f};
        file = new File(Constants.birthday_creation, Constants.getVideoName());

        second_list=decorations;
        Bitmap userImage1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dwl_fall_22);
        // targetY lies between 10 and deviceHeight - 11, which needs deviceHeight above 20;
        // targetX lies between 0 and viewWidth - 1. Each sparkle sits 10 pixels left of its
        // rocket's target.
        for (int i = 0; i < 10; i++) {

            int targetY = new Random().nextInt((deviceHeight - 10) - 10) + 10;
            int targetX = new Random().nextInt(viewWidth);
            rocketList.add(new Rocket_effect(targetX, targetY, true, deviceHeight));
            sparksList.add(new Sparkle_effect1(targetX - 10, targetY, "1", userImage1));



        }
    }




    private void drawRocket(Canvas canvas) {
        // Any exception is printed and swallowed, which skips the remaining rockets for that
        // frame.
        try {

            for (int i = 0; i < rocketList.size(); i++) {

                Rocket_effect rocket = rocketList.get(i);


                if (rocket.rocketisVisible) {
                    rocket.move();

                    rocketpaint.setAlpha(rocket.alpha);
                    canvas.drawBitmap(rocketImage1, rocket.x, rocket.y, rocketpaint);
                    // The second rocket image is drawn 5 pixels lower at the same alpha.
                    canvas.drawBitmap(rocketImage2, rocket.x, rocket.y + 5, rocketpaint);


                    // Hands off once the rocket is within half a step of its target, e.g. target
                    // 500, y 540 and yspeed 100 give 490, below 500, so it switches.
                    if (rocket.y - rocket.yspeed / 2 < rocket.targetY) {


                        // The rocket is parked at its target x and the bottom edge while its
                        // sparkle plays.
                        rocket.x = rocket.targetX;
                        rocket.y = deviceHeight;
                        rocket.drawspark = true;
                        rocket.rocketisVisible = false;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawSparks(Canvas canvas) {
        for (int i = 0; i < sparksList.size(); i++) {
            // rocketList is read with the sparkle's index, relying on both lists being filled
            // together in the constructor.
            Rocket_effect rocket = rocketList.get(i);
            if (rocket.drawspark) {
                Sparkle_effect1 spark = sparksList.get(i);
                if (spark.alpha > 0) {
                    // Even-indexed sparkles get 1f and odd ones 3f as the second argument.
                    spark.draw(canvas,(i%2==0?1f:3f));
                } else {
                    // Restores the sparkle's starting values and makes the rocket visible again,
                    // so each pair loops indefinitely.
                    rocket.rocketisVisible = true;
                    rocket.drawspark = false;
                    spark.drawenable = true;
                    spark.alpha = 255;
                    spark.transp = false;
                    spark.spwidth = 5;
                    spark.spheight = 5;
                }
            }
        }
    }

    /**
     * decorations must hold at least three bitmaps; sparkles are drawn before the bottom
     * decoration, so it covers any that overlap it.
     */
    Bitmap getBitmap(){
        Bitmap bitmap1=Bitmap.createBitmap(viewWidth, deviceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas1=new Canvas(bitmap1);
        canvas1.drawBitmap(background,0,0,null);
        canvas1.drawBitmap(second_list.get(0),-10 , 0, null);
        canvas1.drawBitmap(second_list.get(1),viewWidth-second_list.get(1).getWidth() , 0, null);
        drawRocket(canvas1);
        drawSparks(canvas1);
        canvas1.drawBitmap(second_list.get(2),viewWidth/2f-second_list.get(2).getWidth()/2f , deviceHeight-second_list.get(2).getHeight(), null);
        // frame_bitmap is null until setsavetrue sets it, so the preview shows no frame image.
        if(frame_bitmap!= null) canvas1.drawBitmap(frame_bitmap, 0,0,null);
        return bitmap1;

    }
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Recording needs setsavetrue to have run first, since screen_recorder is created only
        // there.
        if(save) {
            if (frameCount < 270) {
                bitmap3 = getBitmap();
                canvas.drawBitmap(bitmap3, 0, 0, null);
                // Progress runs from 0 to 99 across the 270 recorded frames.
                int progress = (int) ((frameCount / (float) 270) * 100);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bitmap3);
                frameCount++;
                invalidate();

            }
            else if (frameCount == 270){
                // This last frame is drawn but not recorded, and no invalidate follows, so the
                // animation stops until something else invalidates the view.
                bitmap3 = getBitmap();
                canvas.drawBitmap(bitmap3, 0,0,null);
                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                if (screen_recorder.finishRecording()) {
                    save = false;
                    frameCount=0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    save = false;
                    frameCount=0;
                    ((Interfaceclass) context).onframecapture((File) null);
                }
            }

        }else {

            canvas.drawBitmap(getBitmap(), 0,0,null);
            invalidate();
        }

    }

    /**
     * The recorder is created and invalidate is requested whatever isSaved is; only a true value
     * makes onDraw start recording.
     */
    public void setsavetrue(Bitmap frame_bitmap,boolean isSaved) {
        this.frame_bitmap = frame_bitmap;
        this.save=isSaved;
        if (MyApplication.getInstance().getMusicData()!=null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context,file, MyApplication.VIDEO_WIDTH,MyApplication.VIDEO_HEIGHT, 15, 2000);
        screen_recorder.mixure(music_path,18);
        invalidate();

    }


}
