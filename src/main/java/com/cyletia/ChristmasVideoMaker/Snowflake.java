package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Random;

/**
 * A snowflake sprite falling through a width by height area: it drifts from side to side, turns
 * slowly and starts again above the top once it has left the bottom.
 */
public class Snowflake {
    private final int width;
    private final int height;
    private final Bitmap bitmap;
    private final Random random = new Random();
    private final Matrix matrix = new Matrix();
    private float x, y;
    private float fallStep;
    private float swayPhase, swayStep, sway;
    private float angle, spin;

    /**
     * The flake's largest side is scale / 2 times a count-th of the width (from half of that up to
     * all of it), and it falls (speed + 0..2) three-hundredths of the height per frame; e.g. width
     * 1080, scale 5, count 45 and speed 1 give flakes 30 to 60 px that fall 4 to 13 px a frame on a
     * 1296 px area. A flake that starts above starts just over the top edge, otherwise anywhere in
     * the area, so the first frame already shows snow.
     */
    public Snowflake(int width, int height, float scale, int speed, int count, Bitmap bitmap, boolean startAbove) {
        this.width = width;
        this.height = height;
        float size = width * scale / (2f * count) * (0.5f + random.nextFloat() / 2f);
        // Scales the sprite so its larger side is size, keeping its aspect.
        float ratio = size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
        fallStep = height / 300f * (speed + random.nextFloat() * 2);
        swayStep = 0.02f + random.nextFloat() * 0.04f;
        // The side-to-side step is at most size / 30 per frame; for example a 60 px flake drifts
        // at most 2 px.
        sway = size / 30f;
        // A random start in 0 to 2π, so the flakes do not sway in step.
        swayPhase = random.nextFloat() * 6.2832f;
        // Turns by -2 to 2 degrees per frame.
        spin = random.nextFloat() * 4 - 2;
        angle = random.nextInt(360);
        x = random.nextInt(width);
        // Placing the flake one sprite height up puts its bottom edge on the top edge.
        y = startAbove ? -this.bitmap.getHeight() : random.nextInt(height);
    }

    /** Moves the flake one frame on. */
    public void move() {
        y += fallStep;
        swayPhase += swayStep;
        x += (float) Math.sin(swayPhase) * sway;
        angle += spin;
        // The flake restarts once its top passes the bottom, with a new x.
        if (y > height) {
            y = -bitmap.getHeight();
            x = random.nextInt(width);
        }
    }

    /** Draws the flake at its place, turned by its angle around its centre. */
    public void draw(Canvas canvas) {
        matrix.reset();
        // Rotates about the sprite's centre, then moves it so (x, y) is its unrotated top-left.
        matrix.postRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
