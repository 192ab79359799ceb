/*
 * Renders an animated reveal over a mask picture, either as a looping preview or as a 180-frame
 * recording fed to ScreenRecorder2. Each onDraw moves the erase offsets right by a 25th of the
 * canvas width, and getFinalimage then composes one frame into result1. That frame stacks the base
 * picture, the piphand_2019 layer and a left strip that shows piphand_2020, then the hand image,
 * the corner text, and rockets with their sparks. setsavetrue must run before recording, because
 * it resets the offsets and the counter and creates the recorder that onDraw calls.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

public class View13 extends View {


    /**
     * Created in setsavetrue; onDraw reaches it only while videosave is true, so recording needs
     * setsavetrue to have run first.
     */
    private ScreenRecorder2 screen_recorder;
    /**
     * Assigned only when music data exists, so it keeps the path of an earlier call, or null on
     * the first one.
     */
    private String music_path;
    /**
     * Filled together with sparksList, ten each, because drawSparks pairs rocket i with spark i.
     */
    private ArrayList<Rocket_effect> rocketList = new ArrayList<>();
    private ArrayList<Sparkle_effect1> sparksList = new ArrayList<>();
    /**
     * Frame counter. It runs 0 to 180 while recording; in preview it stops at 180, which also
     * freezes the reveal.
     */
    private int framescreate;
    private boolean videosave;
    private boolean pause = false;

    private int FIXED_VAL = 2000;

    /**
     * Base layer of each frame when set by setsavetrue; otherwise getFinalimage falls back to
     * maskfinalbitmap.
     */
    private Bitmap frontbitmap;

    private Bitmap shapeframe, rocketImage1, rocketImage2;
    /**
     * Both are screen-sized buffers reused every frame: result collects the mask layers, result1
     * is the composite that is shown and recorded.
     */
    private Bitmap result, result1;
    private Bitmap piphand_2019, piphand_2020;

    private Context context;

    private int deviceWidth;
    private int screenHeight;

    private Paint rocketpaint;
    private Bitmap maskfinalbitmap;

    // horizontal offsets of the erase hand and of the revealed area

    private int earasewidth;
    /**
     * Both start off the left edge and advance by the same step, so earasewidth stays half a
     * shapeframe width ahead of earasehand.
     */
    private int earasehand;


    private File file;
    private Bitmap pip_hand_text;

    public View13(Context context, int deviceWidth, Bitmap maskfinalbitmap, Bitmap shapeframe, int screenHeight, Bitmap rocketImage1, Bitmap rocketImage2) {
        super(context);

        this.context = context;
        this.deviceWidth = deviceWidth;

        earasewidth = (int) (-shapeframe.getWidth() / 2f);

        earasehand = -shapeframe.getWidth();

        rocketpaint = new Paint();
        rocketpaint.setAntiAlias(true);
        this.rocketImage1 = rocketImage1;
        this.rocketImage2 = rocketImage2;
        this.shapeframe = shapeframe;
        this.screenHeight = screenHeight;

        // Scaled to the full view so it lines up with the screen-sized buffers at offset 0,0.
        this.maskfinalbitmap = Bitmap.createScaledBitmap(maskfinalbitmap, deviceWidth, screenHeight, true);

        result = Bitmap.createBitmap(deviceWidth, screenHeight, Bitmap.Config.ARGB_8888);
        result1 = Bitmap.createBitmap(deviceWidth, screenHeight, Bitmap.Config.ARGB_8888);


        int pipWidth = (int) (deviceWidth / 2f);
        // Keeps a 532:200 aspect at half the screen width; for a width of 1080, pipWidth is 540
        // and pipHeight is 203.
        int pipHeight = (int) ((pipWidth / 532f) * 200f);
        pip_hand_text = BitmapFactory.decodeResource(this.getResources(), R.drawable.pip_hand_text);

        Bitmap spark = BitmapFactory.decodeResource(this.getResources(), R.drawable.dwl_fall_22);

        for (int i = 0; i < 10; i++) {
            // Gives a y from 10 to screenHeight - 11; screenHeight must exceed 20 or nextInt
            // throws.
            int y = new Random().nextInt(screenHeight - 10 - 10) + 10;
            int x = new Random().nextInt(deviceWidth);

            rocketList.add(new Rocket_effect(x, this.screenHeight, true, this.screenHeight));
            // Each spark sits 10 px left of its rocket's x, at its own random height.
            sparksList.add(new Sparkle_effect1(x - 10, y, "1", spark));
        }

        Bitmap piphand_2019 = BitmapFactory.decodeResource(this.getResources(), R.drawable.piphand_2019);
        this.piphand_2019 = Bitmap.createScaledBitmap(piphand_2019, pipWidth, pipHeight, true);

        Bitmap piphand_2020 = BitmapFactory.decodeResource(this.getResources(), R.drawable.piphand_2020);
        this.piphand_2020 = Bitmap.createScaledBitmap(piphand_2020, pipWidth, pipHeight, true);


        // The recorder writes here, and the same File is passed to the host when recording
        // succeeds.
        file = new File(Constants.birthday_creation, Constants.getVideoName());

    }

    /**
     * Moves and draws each visible rocket as two stacked images, the second 5 px lower, faded by
     * the rocket's alpha.
     */
    private void drawRocket(Canvas c) {

        try {

            for (int i = 0; i < rocketList.size(); i++) {
                Rocket_effect rocket = rocketList.get(i);
                if (rocket.rocketisVisible) {
                    rocket.move();
                    rocketpaint.setAlpha(rocket.alpha);
                    c.drawBitmap(rocketImage1, rocket.x, rocket.y, rocketpaint);
                    c.drawBitmap(rocketImage2, rocket.x, rocket.y + 5, rocketpaint);
                    // Once the next half step would pass targetY, the rocket is parked at the
                    // bottom, hidden and flagged so drawSparks shows its burst.
                    if ((rocket.y - (rocket.yspeed / 2)) < rocket.targetY) {
                        rocket.x = rocket.targetX;
                        rocket.y = screenHeight;
                        rocket.drawspark = true;
                        rocket.rocketisVisible = false;
                    }

                }
            }
        } catch (Exception e) {
            // A failing rocket only prints its trace, so the rest of the frame is still drawn.
            e.printStackTrace();
        }
    }


    /**
     * Draws the burst for each rocket flagged by drawRocket; odd and even indexes pass 3 and 1 to
     * draw.
     */
    private void drawSparks(Canvas c) {

        for (int i = 0; i < sparksList.size(); i++) {
            // Uses the spark index on rocketList, which relies on both lists having the same
            // length.
            Rocket_effect rocket = rocketList.get(i);

            if (!rocket.drawspark) {
                continue;
            }
            Sparkle_effect1 spark = sparksList.get(i);
            if (spark.alpha > 0) {
                spark.draw(c, ((i) % 2 == 0 ? 1 : 3));
            } else {

                // When a burst has faded out, the rocket is shown again and the spark is reset to
                // full alpha and size 5, so each pair cycles.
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

    /**
     * Composes one frame into result1 and returns that shared buffer, so each call overwrites the
     * previous frame.
     */
    private Bitmap getFinalimage() {

        Canvas resultCanvas = new Canvas(result1);

        resultCanvas.drawBitmap(frontbitmap != null ? frontbitmap : maskfinalbitmap, 0, 0, null);
        // maskpip must run before maskBirthdaypip: both draw into the shared result, and the 2020
        // strip has to land over the full 2019 layer.
        resultCanvas.drawBitmap(maskpip(), 0, 0, null);
        resultCanvas.drawBitmap(maskBirthdaypip(), 0, 0, null);


        resultCanvas.save();
        System.out.println("dbvsjdv     " + earasehand);

        // The hand is drawn at earasehand, shapeframe.getHeight() / 2 from the top, so it travels
        // along the edge of the revealed strip.
        resultCanvas.drawBitmap(shapeframe, earasehand, shapeframe.getHeight() / 2.0f, null);
        resultCanvas.restore();

        // Right-aligned, with its top seventh above the canvas edge.
        resultCanvas.drawBitmap(pip_hand_text, resultCanvas.getWidth() - pip_hand_text.getWidth(), -pip_hand_text.getHeight() / 7.0f, null);

        // Rockets and sparks are drawn after every other layer, so they appear on top.
        drawRocket(resultCanvas);
        drawSparks(resultCanvas);


        return result1;
    }

    /**
     * Draws the mask picture with piphand_2020 on it, cropped to a bitmap width pixels wide.
     * Growing width over time therefore widens the revealed strip from the left.
     */
    private Bitmap getNamedBitmap(int width, int height) {
        // width must be positive or createBitmap throws; maskBirthdaypip checks this.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas resultCanvas = new Canvas(resultBitmap);

        resultCanvas.drawBitmap(maskfinalbitmap, 0, 0, null);

        Paint pa = new Paint();
        // Horizontally centred; its bottom sits one picture height above the bottom edge.
        resultCanvas.drawBitmap(piphand_2020, (deviceWidth / 2f) - (piphand_2019.getWidth() / 2f),
                height - (piphand_2020.getHeight() * 2), pa);

        return resultBitmap;

    }

    /**
     * Full-size transparent layer holding only piphand_2019, placed like the 2020 image in
     * getNamedBitmap.
     */
    private Bitmap getNamedBitmap2(int width, int height) {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas resultCanvas = new Canvas(resultBitmap);
        Paint pa = new Paint();
        resultCanvas.drawBitmap(piphand_2019, (deviceWidth / 2f) - (piphand_2019.getWidth() / 2f), height - (piphand_2019.getHeight() * 2), pa);

        return resultBitmap;

    }

    /**
     * Paints the left earasewidth pixels of result with the 2020 version, on top of what maskpip
     * left there.
     */
    private Bitmap maskBirthdaypip() {
        Canvas canvas = new Canvas(result);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Skips the strip while earasewidth is 0 or negative, as it is for the first frames.
        // Example: shapeframe 200 px and canvas 1000 px give -100 advancing by 40, so the strip
        // first appears on the third step at 20 px.
        if (earasewidth > 0) {

            canvas.drawBitmap(getNamedBitmap(earasewidth, result.getHeight()), 0, 0, new Paint());

        }

        System.out.println("csvjcsd          " + earasewidth + "-------" + (result.getHeight() / 2));
        canvas.save();
        canvas.restore();
        return result;
    }


    /**
     * Refills result with the base mask picture and then piphand_2019, giving the unrevealed state
     * across the whole width.
     */
    private Bitmap maskpip() {
        Canvas canvas = new Canvas(result);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);

        canvas.drawBitmap(maskfinalbitmap, 0, 0, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        System.out.println("bcdsbchjsdb      2222222222     " + earasewidth + "----------" + earasehand);
        System.out.println("csvjcsd          " + earasewidth + "-------" + (result.getHeight() / 2));

        Paint pa = new Paint();
        canvas.drawBitmap(getNamedBitmap2(result.getWidth(), result.getHeight()), 0, 0, null);
        canvas.save();
        canvas.restore();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videosave) {
            // Recording mode: every frame is shown, reported as progress and passed to the
            // recorder, for 180 frames.
            if (framescreate < 180) {

                // The reveal stops once the hand is a full shapeframe width past the right edge.
                // With a canvas of 1000 and a shapeframe of 200, that takes 35 steps of 40.
                if (earasehand < canvas.getWidth() + shapeframe.getWidth()) {
                    earasewidth += canvas.getWidth() / 25;

                    earasehand += canvas.getWidth() / 25;

                    System.out.println("bcdsbchjsdb           " + earasewidth + "----------" + earasehand);


                }

                Bitmap finalBitmap = getFinalimage();
                canvas.drawBitmap(finalBitmap, 0, 0, null);

                // Percent done; frame 90 gives 50.
                int progress = (int) (((float) framescreate / 180) * 100);
                ((Interfaceclass) context).onframecapture(progress);


                screen_recorder.recordBitmap(finalBitmap);


                // Requests the next onDraw, which drives the frame loop.
                invalidate();

                framescreate++;

            } else if (framescreate == 180) {

                // Frame 180 is drawn but not recorded before the recorder is finished.
                Bitmap finalFrameBitmap = getFinalimage();
                canvas.drawBitmap(finalFrameBitmap, 0, 0, null);


                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                if (screen_recorder.finishRecording()) {

                    videosave = false;

                    framescreate = 0;

                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    videosave = false;
                    framescreate = 0;
                    ((Interfaceclass) context).onframecapture((File) null);
                }


            }


        } else {
            // Preview mode follows the same reveal steps but records nothing.
            if (framescreate < 180) {

                System.out.println("bsfhbh    " + earasehand + "----" + canvas.getWidth());
                if (earasehand < canvas.getWidth() + shapeframe.getWidth()) {


                    earasewidth += canvas.getWidth() / 25;

                    earasehand += canvas.getWidth() / 25;

                }
                framescreate++;
            }

            canvas.drawBitmap(getFinalimage(), 0, 0, null);

            // A paused preview stops requesting redraws; pauseVideo(false) starts the loop again.
            if (!pause) {
                invalidate();

            }

        }

    }

    public void pauseVideo(boolean pause) {
        this.pause = pause;
        invalidate();
    }

    /**
     * Starts a new run: it sets the base picture and mode, rewinds the reveal and counter, and
     * creates the recorder with the current music.
     */
    public void setsavetrue(Bitmap currentbitmap, boolean isSaved) {

        this.frontbitmap = currentbitmap;
        this.videosave = isSaved;


        earasewidth = (int) (-shapeframe.getWidth() / 2f);

        earasehand = -shapeframe.getWidth();

        framescreate = 0;

        pause = false;

        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        // Recorder size comes from MyApplication, not from the view size; recordBitmap receives
        // the full-screen frame.
        screen_recorder = new ScreenRecorder2(context, file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, FIXED_VAL);

        screen_recorder.mixure(music_path, 12);

        invalidate();

    }
}
