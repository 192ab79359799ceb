/*
 * Composes each animation frame off screen and paints it on the view. A frame holds a background,
 * a corner bitmap pinned bottom right, a bobbing floatBitmap, 50 sprites updated on every frame, a
 * staged build-up of frameBitmaps and an optional overlay on top. In preview mode onDraw redraws
 * and invalidates without end. After setsavetrue with isSaved true, onDraw feeds 270 frames to a
 * ScreenRecorder2, reports progress, and then reports the output file or null to the context. The
 * context must implement Interfaceclass, frameBitmaps needs at least 14 entries, bokehBitmaps at
 * least 4 and bubbleBitmaps at least 3.
 */
package com.cyletia.ChristmasVideoMaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.MyApplication;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.falling_classes.Allphotoframes_BottomBubble1;
import com.cyletia.ChristmasVideoMaker.christmasvideomaker.falling_classes.BokeshFalling2;
import com.cyletia.ChristmasVideoMaker.interfaces.Interfaceclass;
import com.cyletia.ChristmasVideoMaker.videorecord.ScreenRecorder2;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class View5 extends View {

    /**
     * The host that receives progress and result callbacks; onDraw casts it to Interfaceclass.
     */
    Context context;

    Bitmap backgroundBitmap;
    Bitmap cornerBitmap;
    Bitmap floatBitmap;
    /**
     * Drawn last over every frame at the origin; it stays null until setsavetrue supplies one, and
     * the draw step is skipped while it is null.
     */
    Bitmap overlayBitmap;
    Bitmap extraBitmap;
    ArrayList<Bitmap> bokehBitmaps;
    ArrayList<Bitmap> bubbleBitmaps;
    /**
     * Top-left corner of floatBitmap, moved 2 pixels on each axis per getBitmap call and reset by
     * init.
     */
    int floatX, floatY;
    /**
     * Output path fixed once at construction, so every recording made by this instance targets the
     * same file.
     */
    private final File file;
    private String music_path;
    private ScreenRecorder2 screen_recorder;
    private boolean takebitmaps;
    /**
     * Counts frames sent to the recorder during a save, from 0 up to 270, then back to 0.
     */
    private int frameProgress;
    int baseSize, viewWidth;
    private final int height;
    /**
     * first marks that the save-time reset in onDraw has run; nothing shown clears it, so only the
     * first save of this instance resets the animation. decrease and decreaseX hold the current
     * vertical and horizontal directions of floatBitmap.
     */
    private boolean first, decrease, decreaseX;
    /**
     * Draw positions for frameBitmaps 0 to 12, computed in init; index 13 uses lastFrameX and
     * lastFrameY.
     */
    int frameX0 = 0, frameX1 = 0, frameX2 = 0, frameX3 = 0, frameX4 = 0, frameX5 = 0, frameX6 = 0;
    int frameX7 = 0, frameX8 = 0, frameX9 = 0, frameX10 = 0, frameX11 = 0, frameX12 = 0;
    int frameY0 = 0, frameY1 = 0, frameY2 = 0, frameY3 = 0, frameY4 = 0, frameY5 = 0, frameY6 = 0;
    int frameY7 = 0, frameY8 = 0, frameY9 = 0, frameY10 = 0, frameY11 = 0, frameY12 = 0;
    private int lastFrameX, lastFrameY;
    /**
     * Drives the staged reveal of frameBitmaps; getBitmap advances it once per call.
     */
    int frameCounter = 0;
    Random random = new Random();
    ArrayList<BokeshFalling2> bokehFalls = new ArrayList();
    ArrayList<Paint> bubblePaints = new ArrayList();
    ArrayList<Bitmap> frameBitmaps = new ArrayList();
    int startHue = 0;
    /**
     * The 50 sprites built in initBoquefall, then updated and drawn on every getBitmap call.
     */
    private ArrayList<Allphotoframes_BottomBubble1> bottomtleafList = new ArrayList<>();
    int bubbleHue = 0;
    private boolean pause = false;
    /**
     * Passed as the last argument to the ScreenRecorder2 constructor in setsavetrue.
     */
    private int FIXED_VAL = 2000;

    /**
     * Fields are assigned before initBoquefall and init run because both read viewWidth, height
     * and the bitmap lists; bokehBitmaps is what initBoquefall receives as its list argument.
     */
    public View5(Context context, int baseSize, int viewWidth, Bitmap backgroundBitmap, Bitmap cornerBitmap, Bitmap floatBitmap, ArrayList<Bitmap> frameBitmaps, ArrayList<Bitmap> bokehBitmaps, Bitmap extraBitmap, ArrayList<Bitmap> bubbleBitmaps, int height) {
        super(context);
        this.context = context;
        this.backgroundBitmap = backgroundBitmap;
        this.cornerBitmap = cornerBitmap;
        this.floatBitmap = floatBitmap;
        this.extraBitmap = extraBitmap;
        this.baseSize = baseSize;
        this.viewWidth = viewWidth;
        this.height = height;
        this.frameBitmaps = frameBitmaps;
        this.bokehBitmaps = bokehBitmaps;
        this.bubbleBitmaps = bubbleBitmaps;
        this.initBoquefall(this.startHue, this.bokehBitmaps);
        init();
        file = new File(Constants.birthday_creation, Constants.getVideoName());
    }

    /**
     * Builds one new ARGB_8888 bitmap of viewWidth by height and, as a side effect, advances every
     * animation state by one step: sprites, floatBitmap position and frameCounter. Two calls
     * therefore move the animation two steps, and each onDraw path calls it once.
     */
    Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(this.backgroundBitmap, 0, 0, null);
        // Pins cornerBitmap to the bottom-right corner by offsetting it by its own size.
        c.drawBitmap(this.cornerBitmap, (viewWidth - this.cornerBitmap.getWidth()), (height - this.cornerBitmap.getHeight()), null);
        c.drawBitmap(this.floatBitmap, floatX, floatY, null);
        // handleFalling runs before drawLeaf for each sprite, in list order, so later sprites
        // paint over earlier ones.
        for (int i = 0; i < this.bottomtleafList.size(); i++) {
            Allphotoframes_BottomBubble1 bubble = this.bottomtleafList.get(i);
            bubble.handleFalling();
            bubble.drawLeaf(c);
        }

        // Vertical bob between the resting row and 30 pixels above it. From the bottom, the first
        // call turns upward, 15 steps of 2 reach the upper bound, then it turns back down, giving
        // a 30-frame cycle.
        if (floatY >= (height - this.floatBitmap.getHeight())) {
            decrease = true;
            System.out.println();
        } else if (floatY <= (height - this.floatBitmap.getHeight() - 30)) {
            decrease = false;
        }
        if (decrease) {
            floatY -= 2;
        } else {
            floatY += 2;
        }

        // The horizontal bounce keeps its own direction. The bound uses the bitmap height rather
        // than its width.
        if (floatX >= (viewWidth - this.floatBitmap.getHeight() - (viewWidth / 10))) {
            decreaseX = true;
            System.out.println();
        } else if (floatX <= (viewWidth - this.floatBitmap.getHeight() - (viewWidth / 10) - 30)) {
            decreaseX = false;
        }
        if (decreaseX) {
            floatX -= 2;
        } else {
            floatX += 2;
        }

        // One more frame bitmap appears every 10 frames; the sequence restarts after 140
        if (this.frameCounter < 10) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
        } else if (this.frameCounter >= 10 && this.frameCounter < 20) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
        } else if (this.frameCounter >= 20 && this.frameCounter < 30) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
        } else if (this.frameCounter >= 30 && this.frameCounter < 40) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
        } else if (this.frameCounter >= 40 && this.frameCounter < 50) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
        } else if (this.frameCounter >= 50 && this.frameCounter < 60) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
        } else if (this.frameCounter >= 60 && this.frameCounter < 70) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
        } else if (this.frameCounter >= 70 && this.frameCounter < 80) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
        } else if (this.frameCounter >= 80 && this.frameCounter < 90) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
            c.drawBitmap(this.frameBitmaps.get(8), frameX8, frameY8, null);
        } else if (this.frameCounter >= 90 && this.frameCounter < 100) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
            c.drawBitmap(this.frameBitmaps.get(8), frameX8, frameY8, null);
            c.drawBitmap(this.frameBitmaps.get(9), frameX9, frameY9, null);
        } else if (this.frameCounter >= 100 && this.frameCounter < 110) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
            c.drawBitmap(this.frameBitmaps.get(8), frameX8, frameY8, null);
            c.drawBitmap(this.frameBitmaps.get(9), frameX9, frameY9, null);
            c.drawBitmap(this.frameBitmaps.get(10), frameX10, frameY10, null);
        } else if (this.frameCounter >= 110 && this.frameCounter < 120) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
            c.drawBitmap(this.frameBitmaps.get(8), frameX8, frameY8, null);
            c.drawBitmap(this.frameBitmaps.get(9), frameX9, frameY9, null);
            c.drawBitmap(this.frameBitmaps.get(10), frameX10, frameY10, null);
            c.drawBitmap(this.frameBitmaps.get(11), frameX11, frameY11, null);
        } else if (this.frameCounter >= 120 && this.frameCounter < 130) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
            c.drawBitmap(this.frameBitmaps.get(8), frameX8, frameY8, null);
            c.drawBitmap(this.frameBitmaps.get(9), frameX9, frameY9, null);
            c.drawBitmap(this.frameBitmaps.get(10), frameX10, frameY10, null);
            c.drawBitmap(this.frameBitmaps.get(11), frameX11, frameY11, null);
            c.drawBitmap(this.frameBitmaps.get(12), frameX12, frameY12, null);
        } else if (this.frameCounter >= 130 && this.frameCounter < 140) {
            c.drawBitmap(this.frameBitmaps.get(0), frameX0, frameY0, null);
            c.drawBitmap(this.frameBitmaps.get(1), frameX1, frameY1, null);
            c.drawBitmap(this.frameBitmaps.get(2), frameX2, frameY2, null);
            c.drawBitmap(this.frameBitmaps.get(3), frameX3, frameY3, null);
            c.drawBitmap(this.frameBitmaps.get(4), frameX4, frameY4, null);
            c.drawBitmap(this.frameBitmaps.get(5), frameX5, frameY5, null);
            c.drawBitmap(this.frameBitmaps.get(6), frameX6, frameY6, null);
            c.drawBitmap(this.frameBitmaps.get(7), frameX7, frameY7, null);
            c.drawBitmap(this.frameBitmaps.get(8), frameX8, frameY8, null);
            c.drawBitmap(this.frameBitmaps.get(9), frameX9, frameY9, null);
            c.drawBitmap(this.frameBitmaps.get(10), frameX10, frameY10, null);
            c.drawBitmap(this.frameBitmaps.get(11), frameX11, frameY11, null);
            c.drawBitmap(this.frameBitmaps.get(12), frameX12, frameY12, null);
            c.drawBitmap(this.frameBitmaps.get(13), lastFrameX, lastFrameY, null);
        } else if (this.frameCounter >= 140) {
            frameCounter = 0;
        }

        if (overlayBitmap != null) {
            c.drawBitmap(overlayBitmap, 0, 0, null);
        }
        frameCounter++;
        return bitmap;
    }

    /**
     * Resets floatBitmap to its start (a tenth of the width in from the right edge, resting on the
     * bottom) and lays frameBitmaps out in two rows. Indices 0-4 start from viewWidth/9 and
     * indices 5-13 from viewWidth/12. In the first row each x adds half the width of the bitmap
     * being placed plus 20; in the second row it adds half the width of the one before it plus 20.
     * For example, viewWidth 720 gives frameX0 80, and a 100-pixel-wide bitmap 1 gives frameX1 =
     * 80 + 50 + 20 = 150.
     */
    public void init() {
        floatX = (this.viewWidth - this.floatBitmap.getWidth()) - (this.viewWidth / 10);
        floatY = (this.height) - this.floatBitmap.getHeight();
        frameX0 = (this.viewWidth / 9);
        frameX1 = frameX0 + frameBitmaps.get(1).getWidth() / 2 + 20;
        frameX2 = frameX1 + frameBitmaps.get(2).getWidth() / 2 + 20;
        frameX3 = frameX2 + frameBitmaps.get(3).getWidth() / 2 + 20;
        frameX4 = frameX3 + frameBitmaps.get(4).getWidth() / 2 + 20;
        frameX5 = (this.viewWidth / 12);
        frameX6 = frameX5 + frameBitmaps.get(5).getWidth() / 2 + 20;
        frameX7 = frameX6 + frameBitmaps.get(6).getWidth() / 2 + 20;
        frameX8 = frameX7 + frameBitmaps.get(7).getWidth() / 2 + 20;
        frameX9 = frameX8 + frameBitmaps.get(8).getWidth() / 2 + 20;
        frameX10 = frameX9 + frameBitmaps.get(9).getWidth() / 2 + 20;
        frameX11 = frameX10 + frameBitmaps.get(10).getWidth() / 2 + 20;
        frameX12 = frameX11 + frameBitmaps.get(11).getWidth() / 2 + 20;
        lastFrameX = frameX12 + frameBitmaps.get(12).getWidth() / 2 + 20;

        // Both rows hang from baseSize/3 and use only the height of bitmap 0: row one sits half
        // that height below, row two one and a half heights below, so the rows are one bitmap-0
        // height apart. For example, baseSize 600 and height 80 give 240 and 320.
        frameY0 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() / 2;
        frameY1 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() / 2;
        frameY2 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() / 2;
        frameY3 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() / 2;
        frameY4 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() / 2;
        frameY5 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY6 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY7 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY8 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY9 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY10 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY11 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        frameY12 = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
        lastFrameY = (this.baseSize / 3) + this.frameBitmaps.get(0).getHeight() * 3 / 2;
    }

    /**
     * Rebuilds the sprite lists from scratch, clearing them first so repeat calls do not pile up
     * sprites. Hue starts at startHue for the 150 falling items and at 0 for the 50 bottom
     * sprites, stepping by 100 per item. The list argument feeds the first loop, while the bottom
     * sprites draw from the bubbleBitmaps field.
     */
    public void initBoquefall(int startHue, ArrayList<Bitmap> bubbleBitmaps) {
        this.bokehFalls.clear();
        this.bottomtleafList.clear();
        this.bubblePaints.clear();
        this.bubbleHue = 0;
        for (int i = 0; i < 150; i++) {
            // nextInt(1) returns only 0, so index is always 3 and the list passed in needs at
            // least 4 entries.
            int index = this.random.nextInt(1) + 3;
            ColorMatrix matrix = new ColorMatrix();
            Constants.adjustHue(matrix, startHue);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            Paint paint = new Paint();
            paint.setColorFilter(filter);
            this.bokehFalls.add(new BokeshFalling2(bubbleBitmaps.get(index), viewWidth, null));
            startHue = startHue + 100;
        }

        for (int i = 0; i < 50; i++) {
            ColorMatrix matrix = new ColorMatrix();
            Constants.adjustHue(matrix, bubbleHue);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            Paint paint = new Paint();
            paint.setColorFilter(filter);

            // Picks bitmap 0, 1 or 2 at random for each sprite and passes it height and viewWidth.
            bottomtleafList.add(new Allphotoframes_BottomBubble1(this.bubbleBitmaps.get(random.nextInt(3)), height, viewWidth, null));
            this.bubblePaints.add(paint);
            bubbleHue = bubbleHue + 100;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.takebitmaps) {
            // The first recording frame of this instance rebuilds sprites and layout, so the video
            // starts from the same positions wherever the preview had reached.
            if (this.frameProgress < 270) {
                if (!first) {
                    this.initBoquefall(0, bokehBitmaps);
                    this.init();
                    first = true;
                }
                Bitmap newBitmap = this.getBitmap();
                canvas.drawBitmap(newBitmap, 0, 0, null);
                ((Interfaceclass) this.context).onframecapture((int) ((this.frameProgress / 270.0f) * 100.0f));
                screen_recorder.recordBitmap(newBitmap);
                // Schedules the next onDraw, which drives recording forward one frame at a time.
                invalidate();
                this.frameProgress++;
            } else if (this.frameProgress == 270) {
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
            System.out.println("jjjjjjjjjjjj");
            canvas.drawBitmap(this.getBitmap(), 0, 0, null);
            invalidate();
        }
    }

    /**
     * Stores the overlay drawn on every later frame and chooses recording or preview via isSaved.
     * A new ScreenRecorder2 is created on every call, even when isSaved is false. music_path keeps
     * its previous value, possibly null, when no music data is set.
     */
    public void setsavetrue(Bitmap overlayBitmap, boolean isSaved) {
        this.overlayBitmap = overlayBitmap;
        this.takebitmaps = isSaved;
        this.pause = false;
        if (MyApplication.getInstance().getMusicData() != null) {
            this.music_path = MyApplication.getInstance().getMusicData().track_data;
        }

        this.screen_recorder = new ScreenRecorder2(this.context, this.file, MyApplication.VIDEO_WIDTH, MyApplication.VIDEO_HEIGHT, 15f, this.FIXED_VAL);
        screen_recorder.mixure(this.music_path, 18);

        // Triggers onDraw, which starts recording on the next frame when isSaved is true.
        invalidate();
    }
}
