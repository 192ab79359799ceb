package com.cyletia.ChristmasVideoMaker.christmasvideomaker.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A bubble that rises from the bottom of a view, swaying from side to side, and starts again
 * below the bottom once it has left the top. Its sprite is a random 15 to 40 percent of the
 * given bitmap.
 */
public class Allphotoframes_BottomBubble1 {
    private final int height;
    private final int width;
    private final Bitmap bitmap;
    private final Paint paint;
    private final Random random = new Random();
    private float x, y;
    private float speedY;
    private float swayPhase, swayStep, sway;

    /** The first bubbles are spread over the whole height, so the first frame already shows some. */
    public Allphotoframes_BottomBubble1(Bitmap bitmap, int height, int width, Paint paint) {
        this.height = height;
        this.width = width;
        this.paint = paint;
        // The sprite is 0.15 to 0.40 of the source, so a 200 px bitmap gives 30 to 80 px.
        float scale = 0.15f + random.nextFloat() * 0.25f;
        this.bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
        // One to three times height/250 a frame: on a 1000 px view, 4 to 12 px.
        speedY = height / 250f * (1 + random.nextFloat() * 2);
        swayStep = 0.03f + random.nextFloat() * 0.05f;
        // A random start on the sine wave (0 to about 2 pi), so bubbles do not sway in step.
        swayPhase = random.nextFloat() * 6.2832f;
        sway = this.bitmap.getWidth() / 20f;
        x = random.nextInt(width);
        y = random.nextInt(height + height / 2);
    }

    /** Moves the bubble one frame up. */
    public void handleFalling() {
        y -= speedY;
        swayPhase += swayStep;
        x += (float) Math.sin(swayPhase) * sway;
        // Reset only once it is fully above the top. It reappears up to a quarter height below the
        // bottom, so height must be at least 4 and width positive for nextInt.
        if (y < -bitmap.getHeight()) {
            y = height + random.nextInt(height / 4);
            x = random.nextInt(width);
        }
    }

    public void drawLeaf(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
