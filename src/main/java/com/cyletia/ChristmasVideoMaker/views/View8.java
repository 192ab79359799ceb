/*
 * Animates fireworks over an optional background image. Ten rockets rise; on reaching its target a
 * rocket hides and its paired sparkle bursts and fades, after which both reset and the rocket
 * launches again. Two lines of text are painted on top, as a glowing layer and a scrolling
 * textured layer. onDraw loops getBitmap1 in preview; after setsavetrue it records 200 frames,
 * reports progress to the hosting context, then returns to preview.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.FontCache;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.R;
import com.cyletia.ChristmasVideoMaker.Rocket_effect;
import com.cyletia.ChristmasVideoMaker.Sparkle_effect1;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class View8 extends View {
    private Context context;
    private File file;
    private Bitmap rocketImage1, rocketImage2;
    private int deviceWidth;
    Boolean transparent;
    Bitmap frameBitmap;
    private Paint rocketpaint;
    /**
     * rocketList and sparksList are parallel: the rocket and sparkle at one index form one
     * firework, so both lists must keep the same length.
     */
    private ArrayList<Rocket_effect> rocketList = new ArrayList<>();
    private ArrayList<Sparkle_effect1> sparksList = new ArrayList<>();
    private Bitmap defaultimage;
    private int screen_height;
    private TextPaint paint, paint2;
    private Rect textBounds;
    float translateStep = 5;
    private Matrix mMatrix;
    private BitmapShader bitmapShader;
    private float mTranslate;
    Bitmap overlayBitmap;
    /**
     * Rises once per getBitmap1 call and sets both the recording length and the progress value.
     */
    int frameCount;
    private boolean save_click;
    private ScreenRecorder2 screen_recorder;
    private boolean takebitmaps;
    private String music_path;

    public View8(Context context, int deviceWidth, Bitmap rocketImage1,
                 Bitmap rocketImage2, Boolean transparent, Bitmap image, int screen_height, Bitmap textTexture) {
        super(context);
        this.context = context;
        this.deviceWidth = deviceWidth;
        rocketpaint = new Paint();
        rocketpaint.setAntiAlias(true);
        this.rocketImage1 = rocketImage1;
        this.rocketImage2 = rocketImage2;
        defaultimage = image;
        this.transparent = transparent;
        this.screen_height = screen_height;
        frameBitmap = Bitmap.createBitmap(deviceWidth, screen_height, Bitmap.Config.ARGB_8888);
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        // Decoded once and shared by every sparkle.
        Bitmap sparkles = BitmapFactory.decodeResource(getResources(), R.drawable.dwl_fall_22);
        for (int i = 0; i < 10; i++) {
            // y falls in 10 to screen_height - 11, which needs screen_height above 20 because
            // Random.nextInt rejects a bound that is not positive; x falls in 0 to deviceWidth -
            // 1.
            int y = new Random().nextInt(screen_height - 10 - 10) + 10;
            int x = new Random().nextInt(deviceWidth);
            rocketList.add(new Rocket_effect(x, y, true, screen_height));
            // The sparkle sits 10 px left of the rocket's starting point and shares its index.
            sparksList.add(new Sparkle_effect1(x - 10, y, "1", sparkles));
        }
        initPaint(textTexture);
    }

    private void drawCenter(Canvas canvas, Paint paint, String text, float xDivisor, float yDivisor) {
        canvas.getClipBounds(textBounds);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, canvas.getWidth() / xDivisor, canvas.getHeight() / yDivisor, paint);
    }

    /**
     * Moves each visible rocket and draws both of its images, the second 5 px lower, at the
     * rocket's current alpha.
     */
    private void drawRocket(Canvas canvas) {
        try {
            for (int i = 0; i < rocketList.size(); i++) {
                Rocket_effect rocket = rocketList.get(i);
                if (rocket.rocketisVisible) {
                    rocket.move();
                    rocketpaint.setAlpha(rocket.alpha);
                    canvas.drawBitmap(rocketImage1, rocket.x, rocket.y, rocketpaint);
                    canvas.drawBitmap(rocketImage2, rocket.x, rocket.y + 5, rocketpaint);
                    // rocket reached its target: hide it and let its spark burst
                    if (rocket.y - rocket.yspeed / 2 < rocket.targetY) {
                        rocket.x = rocket.targetX;
                        rocket.y = screen_height;
                        rocket.drawspark = true;
                        rocket.rocketisVisible = false;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception skips this frame's remaining rockets and is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Draws sparkles only for arrived rockets, at scale 1.0 for even indices and 3.0 for odd ones.
     * The rocket is looked up by the sparkle's index, so the lists must stay paired.
     */
    private void drawSparks(Canvas canvas) {
        for (int i = 0; i < sparksList.size(); i++) {
            Rocket_effect rocket = rocketList.get(i);
            if (rocket.drawspark) {
                Sparkle_effect1 spark = sparksList.get(i);
                if (spark.alpha > 0.0D) {
                    spark.draw(canvas, i % 2 == 0 ? 1.0f : 3.0f);
                } else {
                    // spark faded out: reset it and relaunch the rocket
                    rocket.rocketisVisible = true;
                    rocket.drawspark = false;
                    spark.drawenable = true;
                    // Restores full opacity and a 5 by 5 starting size so the next burst begins
                    // from scratch.
                    spark.alpha = 255.0D;
                    spark.transp = false;
                    spark.spwidth = 5;
                    spark.spheight = 5;
                }
            }

        }
    }

    private void initPaint(Bitmap bitmap) {
        textBounds = new Rect();
        mMatrix = new Matrix();
        Typeface typeface = FontCache.getTypeface("font15.ttf", context);
        paint = new TextPaint();
        // Text size is an eighth of the width, e.g. 135 px for width 1080. paint2 glows with a
        // #DAA520 shadow of radius 30, and only paint carries the texture.
        paint.setTextSize(deviceWidth / 8f);
        paint.setTypeface(typeface);
        paint2 = new TextPaint();
        paint2.setTextSize(deviceWidth / 8f);
        paint2.setTypeface(typeface);
        paint2.setShadowLayer(30, 0, 0, Color.parseColor("#DAA520"));
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        paint.setShader(bitmapShader);
    }

    public Bitmap getBitmap1() {
        // When transparent, a fresh bitmap clears the previous frame; otherwise the reused bitmap
        // is only covered by defaultimage when one is given.
        if (transparent) {
            frameBitmap = null;
            frameBitmap = Bitmap.createBitmap(deviceWidth, screen_height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frameBitmap);
        if (defaultimage != null) {
            canvas.drawBitmap(defaultimage, 0, 0, null);
        }
        // Moves the mirrored texture 5 px per frame so it scrolls through the letters.
        mTranslate = mTranslate + this.translateStep;
        mMatrix.setTranslate(mTranslate, 0.0f);
        bitmapShader.setLocalMatrix(mMatrix);
        drawRocket(canvas);
        drawSparks(canvas);
        // Each pass repaints the same text in the same places, stacking the glow and textured
        // layers three times. For 1080 by 1920 the first line starts at x 540, baseline about
        // 1477, and the second at x about 415, baseline about 1745.
        for (int i = 0; i < 3; i++) {
            drawCenter(canvas, paint2, "MERRY ", 2, 1.3f);
            drawCenter(canvas, paint2, "CHRISTMAS ", 2.6f, 1.1f);
            drawCenter(canvas, paint, "MERRY ", 2, 1.3f);
            drawCenter(canvas, paint, "CHRISTMAS ", 2.6f, 1.1f);
        }
        // Painted last so the overlay covers the whole frame while recording.
        if (save_click) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
        frameCount++;
        return frameBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (save_click) {
            // Calls made at counts 0 to 199 give exactly 200 recorded frames; progress is a
            // percentage, e.g. frameCount 100 gives 50. The context must implement Interfaceclass.
            if (frameCount < 200) {
                Bitmap bitmap = getBitmap1();
                canvas.drawBitmap(bitmap, 0, 0, null);
                int progress = (int) (frameCount / 200f * 100f);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bitmap);
                invalidate();
            } else if (frameCount == 200) {
                // This closing frame is shown but not recorded.
                canvas.drawBitmap(getBitmap1(), 0, 0, null);
                // Back to the preview once the recording ends, so nothing is recorded twice; a
                // failed one is reported as no file.
                if (screen_recorder.finishRecording()) {
                    takebitmaps = true;
                    save_click = false;
                    frameCount = 0;
                    ((Interfaceclass) context).onframecapture(file);
                } else {
                    save_click = false;
                    frameCount = 0;
                    ((Interfaceclass) context).onframecapture((File) null);
                }
            }
        } else {
            canvas.drawBitmap(getBitmap1(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Empties both lists together so they stay paired; afterwards no rockets or sparkles draw.
     */
    public void removeallviews() {
        rocketList.clear();
        sparksList.clear();
    }

    /**
     * No animation state is reset here, so recording picks up the rockets and text scroll where
     * they are. music_path keeps any earlier value when no music data is set.
     */
    public void setsavetrue(Bitmap bitmap, Boolean fullscreencompleted) {
        this.save_click = true;
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file,
                MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, 2000);
        screen_recorder.mixure(music_path, 13);
        this.overlayBitmap = bitmap;
        this.frameCount = 0;
    }
}
