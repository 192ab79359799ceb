package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A firework burst at a fixed point: a ring of sparks drawn with the sprite that first spreads
 * out (drawenable) and then fades away (transp) until alpha reaches 0. The views that own it put
 * it back to its start (drawenable true, alpha 255, transp false, spwidth and spheight 5) to burst
 * again.
 */
public class Sparkle_effect1 {
    /**
     * Twelve sparks 30 degrees apart, plus one at the centre.
     */
    private static final int SPARKS = 12;

    public double alpha = 255;
    public boolean drawenable = true;
    public boolean transp = false;
    /** Width of the ring of sparks, in pixels. */
    public int spwidth = 5;
    /** Size of each spark, in pixels. */
    public int spheight = 5;

    private final float x;
    private final float y;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source;
    private final RectF target = new RectF();

    /** (x, y) is the burst's centre; type names the kind of burst, and "1", the ring of sparks, is the only kind. */
    public Sparkle_effect1(float x, float y, String type, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
        source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Draws one frame of the burst and moves it on. scale sizes the burst: the ring grows to
     * scale times one and a half sprite widths across, the sparks to scale times a quarter
     * sprite, in ten frames; then the burst fades out in twelve.
     */
    public void draw(Canvas canvas, float scale) {
        // For example, a 40 px sprite at scale 1 gives a 60 px ring and 10 px sparks.
        int ringMax = (int) (bitmap.getWidth() * 1.5f * scale);
        int sparkMax = (int) (bitmap.getWidth() / 4f * scale);
        if (drawenable) {
            // Grows by a tenth of the maximum, at least 1 px. From 5 px a 60 px ring takes ten
            // frames, and a maximum of 5 or less ends the growth on the first frame.
            spwidth = Math.min(ringMax, spwidth + Math.max(1, ringMax / 10));
            spheight = Math.min(sparkMax, spheight + Math.max(1, sparkMax / 10));
            if (spwidth >= ringMax) {
                drawenable = false;
                transp = true;
            }
        } else if (transp) {
            // 21.25 off per frame reaches 0 in twelve frames; the max keeps alpha from going below
            // 0.
            alpha = Math.max(0, alpha - 255 / 12.0);
        }
        // At alpha 0 the burst still draws, invisibly, until its owner resets it.
        paint.setAlpha((int) alpha);
        // spwidth is the ring's diameter.
        float radius = spwidth / 2f;
        float half = spheight / 2f;
        for (int i = 0; i < SPARKS; i++) {
            double angle = 2 * Math.PI * i / SPARKS;
            float cx = x + (float) (Math.cos(angle) * radius);
            float cy = y + (float) (Math.sin(angle) * radius);
            target.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawBitmap(bitmap, source, target, paint);
        }
        target.set(x - half, y - half, x + half, y + half);
        canvas.drawBitmap(bitmap, source, target, paint);
    }
}
