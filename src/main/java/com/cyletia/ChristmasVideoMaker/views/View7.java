/*
 * Builds each animated frame in an offscreen bitmap, in two phases. A clock phase turns a hand
 * bitmap over a dial between two digit strings. A text phase follows, with falling fireflies, two
 * bitmaps turning in opposite directions, glowing textured digits and sparkles. getBitmap advances
 * shared counters (frameCount, timeAngle, textSize, the rotation angles and the shader offset)
 * once per call, so the order of calls alone drives the animation. setsavetrue resets those
 * counters and opens the recorder, and onDraw then pushes frames to it and reports progress to the
 * hosting context.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.cyletia.ChristmasVideoMaker.FireFlies;
import com.cyletia.ChristmasVideoMaker.FontCache;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.Sparkle_effect1;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;

/**
 * Renders one animated frame per onDraw into an offscreen bitmap. In preview it redraws endlessly;
 * after setsavetrue it feeds frames to a ScreenRecorder2 until frameCount reaches 1000.
 */
public class View7 extends View {
    int width;
    private TextPaint paint, paint2;
    float textSize;
    /**
     * Signed step for the text pulse. It is positive while growing and negated once the size
     * passes width / 2.7; setsavetrue restores 0.4.
     */
    float textSpeed = 0.4f;
    private Rect textBounds;
    /**
     * Horizontal offset of the text shader. It rises by translateStep each frame so the texture
     * scrolls through the glyphs.
     */
    private float mTranslate;
    private BitmapShader bitmapShader;
    private int[] colors;
    private Matrix mMatrix;
    float translateStep = 5;
    ArrayList<Bitmap> images;
    /**
     * Rotation of the clock hand in degrees. It gains 60 every 25 frames, and the clock phase
     * lasts while it stays below 181.
     */
    int timeAngle = -180;
    Context context;
    private File file;
    private boolean save_click, pause;
    /**
     * Drawn over every frame while recording; it is only set by setsavetrue.
     */
    Bitmap overlayBitmap;
    Bitmap frameBitmap;
    /**
     * Shared frame counter for both the phase timer and the recording length; in the text phase it
     * rises by 5 per frame.
     */
    int frameCount = 0;
    private ScreenRecorder2 screen_recorder;
    private boolean takebitmaps;
    private String music_path;
    private boolean trans;
    private Bitmap bg;
    private int height;
    private ArrayList<FireFlies> fires_list;
    private ArrayList<Sparkle_effect1> sparksList;

    float[] sparkXFactors, sparkYFactors;
    private float angle_c1, angle_c2;

    /**
     * images must hold at least six bitmaps, because indices 0 to 5 are read directly.
     * textTexture is the texture bitmap for the text shader, and bg is drawn only when trans is
     * false.
     */
    public View7(Context context, int width, ArrayList<Bitmap> images, Boolean trans, Bitmap bg, int height, Bitmap textTexture) {
        super(context);
        this.context = context;
        this.width = width;
        this.images = new ArrayList<>();
        this.images = images;
        this.trans = trans;
        this.bg = bg;
        this.height = height;
        // Allocated once. When trans is false this bitmap is reused and bg repaints over the
        // previous frame; when trans is true getBitmap replaces it every frame.
        frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        file = new File(Constants.birthday_creation, Constants.getVideoName());
        fires_list = new ArrayList<>();
        // Adds 300 fireflies, cycling through types 1, 2 and 3, all sharing images.get(5);
        // getBitmap only walks the first 100.
        for (int i = 0; i < 100; i++) {
            fires_list.add(new FireFlies(images.get(5), height, width, 1));
            fires_list.add(new FireFlies(images.get(5), height, width, 2));
            fires_list.add(new FireFlies(images.get(5), height, width, 3));
        }

        sparksList = new ArrayList<>();
        sparkXFactors = new float[]{2.5f, 1.2f, 1.1f, 10.0f};
        sparkYFactors = new float[]{1.22f, 7.0f, 1.3f, 7.0f};

        // One sparkle per factor pair, placed at width and height divided by the factors, e.g.
        // width 1080 / 2.5 gives x 432 px.
        for (int i = 0; i < sparkXFactors.length; i++) {
            sparksList.add(new Sparkle_effect1(width / sparkXFactors[i], height / sparkYFactors[i], "1", images.get(2)));
        }

        textBounds = new Rect();
        mMatrix = new Matrix();
        colors = new int[]{-6032250, -194520505, -49023, -115497500, -114760526, -108808718, -101944936};
        // Runs last because it sizes text from width and loads the font through context.
        initPaint(textTexture);
    }

    /**
     * The x position is the canvas width divided by xDivisor, so 10 puts text at 10% of the width and
     * 1.75 at about 57%. The y position is fixed near the bottom at height / 1.05. The measured
     * textBounds are not used for placement.
     */
    private void drawCenter(Canvas canvas, Paint paint, String text, float xDivisor) {
        canvas.getClipBounds(textBounds);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, canvas.getWidth() / xDivisor, canvas.getHeight() / 1.05f, paint);
    }

    /**
     * Picks each sparkle's scale from its index; for the four sparkles the constructor builds,
     * indices 0 and 2 draw at 1.0 and indices 1 and 3 at 2.0.
     */
    private void drawSparks(Canvas canvas) {
        for (int i = 0; i < sparksList.size(); i++) {
            try {
                Sparkle_effect1 spark = sparksList.get(i);
                // Advances the shared frame counter once per sparkle, so these increments also
                // count toward the recording length.
                frameCount++;
                if (i == 0 || i == 2) {
                    spark.draw(canvas, 1.0f);
                }
                if (i == 4 || i == 6) {
                    spark.draw(canvas, 3.5f);
                }
                if (i == 1 || i == 3) {
                    spark.draw(canvas, 2.0f);
                }
                if (i == 8 || i == 10) {
                    spark.draw(canvas, 2.5f);
                }
                if (i == 5 || i == 7) {
                    spark.draw(canvas, 3.0f);
                }
                if (i == 9 || i == 11) {
                    spark.draw(canvas, 4.0f);
                }
            } catch (Exception e) {
                // A failing sparkle is only logged, so the remaining ones still draw.
                e.printStackTrace();
            }
        }
    }


    /**
     * Each call advances every animation counter by one step, whether or not the frame is shown.
     */
    private Bitmap getBitmap() {
        // A transparent frame needs a fresh, fully clear bitmap, because nothing else erases the
        // previous frame's pixels.
        if (trans) {
            frameBitmap = null;
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(frameBitmap);

        if (!trans)
            canvas.drawBitmap(bg, 0, 0, null);

        // Shifting the shader's local matrix moves the texture inside the letters; MIRROR tiling
        // keeps it seamless at any offset.
        mTranslate = mTranslate + this.translateStep;
        mMatrix.setTranslate(mTranslate, 0.0f);
        bitmapShader.setLocalMatrix(mMatrix);
        // clock phase: the hand turns until the angle passes 180
        if (timeAngle < 181) {
            drawCenter(canvas, paint, "2", 10);
            // Dial and hand are composed into one bitmap first, so the hand turns about the dial's
            // centre.
            canvas.drawBitmap(getTimeBitmap(images.get(0).getWidth(), images.get(0).getHeight()), (width - images.get(0).getWidth()) / 2.354f, height / 1.4f, null);
            drawCenter(canvas, paint, "19", 1.75f);
        } else {
            // pulse the text size once, then settle at a third of the width
            if (growing) {
                // For width 1080 the size starts at 360 and climbs 0.4 per frame past 400 (about
                // 100 frames). It then falls back below 360 (about 100 more), is clamped to 360
                // and stops.
                textSize += textSpeed;
                if (textSize > width / 2.7f)
                    textSpeed *= -1;
                if (textSize < width / 3) {
                    textSize = width / 3;
                    growing = false;
                }
            }
            // Each firefly is drawn before it moves, so the next frame shows its new position.
            for (int i = 0; i < 100; i++) {
                FireFlies fly = fires_list.get(i);
                fly.drawLeaf(canvas);
                fly.handleFalling();
            }
            // Only the textured paint follows the pulse; paint2 keeps its initial size, so the
            // glow stays fixed while the textured digits grow and shrink over it.
            paint.setTextSize(textSize);
            Matrix matrix3 = new Matrix();
            matrix3.setRotate(angle_c1, images.get(3).getWidth() / 2, images.get(3).getHeight() / 2);
            matrix3.postTranslate((width - images.get(3).getWidth()) / 2.5f, height / 1.42f);
            canvas.drawBitmap(images.get(3), matrix3, null);


            matrix3.reset();
            matrix3.setRotate(angle_c2, images.get(4).getWidth() / 2, images.get(4).getWidth() / 2);
            matrix3.postTranslate((width - images.get(4).getWidth()) / 2.5f, height / 1.44f);
            canvas.drawBitmap(images.get(4), matrix3, null);
            drawCenter(canvas, paint2, "2 ", 10);
            drawCenter(canvas, paint2, "20 ", 1.75f);
            drawCenter(canvas, paint, "2", 10);
            drawCenter(canvas, paint, "20", 1.75f);
            drawSparks(canvas);
            angle_c1 = angle_c1 + 5;
            angle_c2 = angle_c2 - 5;
        }

        // Traced timing: timeAngle reaches 180 at frame 150 and 240 at frame 175, which ends the
        // clock phase. From then on each frame adds 5, so the count lands exactly on 1000.
        frameCount++;
        if (frameCount % 25 == 0) {
            timeAngle = timeAngle + 60;
        }
        // Painted last so the overlay covers everything else in the frame.
        if (save_click) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
        return frameBitmap;
    }

    /**
     * A new bitmap the size of images.get(0) is made on each call, so earlier hand angles leave no
     * traces.
     */
    private Bitmap getTimeBitmap(float width, float height) {
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(images.get(0), 0, 0, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(timeAngle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        canvas.drawBitmap(images.get(1), matrix, null);
        return bitmap;
    }

    boolean growing = true;

    /**
     * Both paints share the font and start at a third of the width. Only paint gets the mirrored
     * texture shader; paint2 gets a #DAA520 shadow of radius 20.
     */
    private void initPaint(Bitmap bitmap) {
        Typeface typeface = FontCache.getTypeface("font15.ttf", context);
        paint = new TextPaint();
        textSize = width / 3f;
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint2 = new TextPaint();
        paint2.setTextSize(textSize);
        paint2.setTypeface(typeface);
        paint2.setShadowLayer(20, 0, 0, Color.parseColor("#DAA520"));
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        paint.setShader(bitmapShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (save_click) {
            if (frameCount < 1000) {
                Bitmap bitmap = getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Percent done, e.g. frameCount 500 gives 50. The context must implement
                // Interfaceclass, or the cast throws ClassCastException.
                int progress = (int) (frameCount / 1000f * 100f);
                ((Interfaceclass) context).onframecapture(progress);
                screen_recorder.recordBitmap(bitmap);
                invalidate();
            } else if (frameCount == 1000) {
                // This closing frame is shown but not passed to the recorder.
                canvas.drawBitmap(getBitmap(), 0, 0, null);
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
            // Preview never resets frameCount, so the clock phase plays once and the text phase
            // then repeats indefinitely.
            canvas.drawBitmap(getBitmap(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Call only when the view will not draw again: with fires_list empty, the text phase's firefly
     * loop would throw IndexOutOfBoundsException.
     */
    public void removeallviews() {
        sparksList.clear();
        fires_list.clear();
    }

    /**
     * Restarts the counter, hand angle and text pulse so the recording covers the whole sequence.
     * If no music data is set, music_path keeps its earlier value, possibly null, when passed to
     * mixure.
     */
    public void setsavetrue(Bitmap bitmap, Boolean fullscreencompleted) {
        this.save_click = true;
        this.frameCount = 0;
        this.overlayBitmap = bitmap;
        this.timeAngle = -180;
        this.growing = true;
        this.textSpeed = 0.4f;
        textSize = width / 3f;
        this.pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            music_path = MyApplication.getInstance().getMusicData().track_data;
        }
        screen_recorder = new ScreenRecorder2(context, file,
                MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15, 2000);

        screen_recorder.mixure(music_path, 18);
        // Applies the reset size at once; otherwise the clock phase, which never sets it, would
        // draw at the size left by the last text phase.
        paint.setTextSize(textSize);
    }

}
