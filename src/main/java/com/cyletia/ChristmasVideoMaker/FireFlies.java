/*
 * Models one drifting sprite. The constructor scales the bitmap by a random factor and sets a
 * start position, speed and direction for motion type 1, 2 or 3. A caller then alternates
 * handleFalling, which moves the sprite, wraps it when it leaves the canvas and picks its alpha,
 * with drawLeaf, which paints it at (x, y). The alpha lives in one static Paint shared by every
 * instance, so each setAlpha affects all sprites drawn after it.
 */
package com.cyletia.ChristmasVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class FireFlies {
    private float x;
    private float y;
    private float speedY;
    private int heightBound;
    /**
     * Type 1 drifts vertically and right, type 2 rises from below and type 3 drifts vertically and
     * left; other values get no setup and no motion.
     */
    private int type;
    private int canvasWidth;
    private int canvasHeight;
    private Bitmap bitmap;
    private Random rand = new Random();
    private static Paint fadePaint = new Paint();
    private float xOffset;
    /**
     * 1 or 2 with even odds: for types 1 and 3 it picks down or up, for type 2 right or left.
     */
    private int check;
    /**
     * Set only for type 2; it selects the height-based alpha bands.
     */
    private boolean check_height_bound;
    private int widthBound;

    public FireFlies(Bitmap bitmap, int canvasHeight, int canvasWidth, int type) {
        this.type = type;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // Random factor in [0, 0.9); values at or below 0.01 keep full size. A 40 px bitmap at 0.5
        // becomes 20 px.
        float scale = rand.nextFloat();
        scale = scale * 0.9f;
        if (scale <= 0.01) {
            scale = 1;
        }
        int scaledWidth = (int) (bitmap.getWidth() * scale);
        int scaledHeight = (int) (bitmap.getHeight() * scale);
        // If truncation left a side at 0, the sprite falls back to a quarter of the original size.
        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = bitmap.getWidth() / 4;
            scaledHeight = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        switch (type) {
            case 1:
                item1();
                break;
            case 2:
                check_height_bound = true;
                item2();
                break;
            case 3:
                item3();
                break;
        }
        // The shared paint resets here, so creating a sprite makes all sprites opaque until the
        // next setAlpha.
        fadePaint.setAlpha(255);
    }

    private void item1() {
        // nextInt throws if the canvas width or height is zero or negative.
        x = new Random().nextInt(canvasWidth);
        y = new Random().nextInt(canvasHeight);
        int direction = new Random().nextInt(2) + 1;
        if (direction == 1) {
            check = 1;
        } else {
            check = 2;
        }
        // Moves 1 to 3 px per frame vertically, while x gains 1 px per frame.
        speedY = 1 + rand.nextFloat() * 2;
        xOffset = 1;
        // widthBound, the canvas width plus the sprite width, is the scale for the width-based
        // alpha bands.
        heightBound = canvasHeight + bitmap.getHeight();
        widthBound = canvasWidth + bitmap.getWidth();
        setAlpha(1);
    }

    private void item2() {
        x = new Random().nextInt(canvasWidth);
        // Starts below the bottom edge by the sprite's height plus width, so it enters from
        // off-canvas.
        y = canvasHeight + bitmap.getHeight() + bitmap.getWidth();
        int direction = new Random().nextInt(2) + 1;
        if (direction == 1) {
            check = 1;
        } else {
            check = 2;
        }
        speedY = 1 + rand.nextFloat() * 2;
        // Sideways drift is 0 to 3 px per frame; rise speed is kept between 1.5 and 3.
        xOffset = rand.nextFloat() * 3;
        if (speedY < 1.5f) {
            speedY = 1.5f;
        }
        heightBound = canvasHeight;
    }

    private void item3() {
        x = new Random().nextInt(canvasWidth);
        y = new Random().nextInt(canvasHeight);
        int direction = new Random().nextInt(2) + 1;
        if (direction == 1) {
            check = 1;
        } else {
            check = 2;
        }
        // Vertical speed is 0 to 3; leftward speed is clamped into [1, 1.5].
        speedY = rand.nextFloat() * 3;
        xOffset = 1 + rand.nextFloat() * 2;
        if (xOffset >= 1.5) {
            xOffset = 1.5f;
        }
        heightBound = canvasHeight + bitmap.getHeight();
        widthBound = canvasWidth + bitmap.getWidth();
    }

    /**
     * Picks alpha from bands of x: bound 1 uses fractions of widthBound, bound 2 fractions of
     * heightBound. Integer division sets the edges: with widthBound 1100, x from 550 up is opaque,
     * 366 to 549 hidden, 275 to 365 opaque, 220 to 274 hidden, and so on down.
     */
    private void setAlpha(int bound) {
        switch (bound) {
            case 1:
                //fully visible at or past the width bound
                if (x >= widthBound) {
                    fadePaint.setAlpha(255);
                } else
                    //alternating bands are hidden
                    if ((x < (widthBound / 2)) && (x >= (widthBound / 3))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (widthBound / 3)) && (x >= (widthBound / 4))) {
                        fadePaint.setAlpha(255);
                    } else if ((x < (widthBound / 4)) && (x >= (widthBound / 5))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (widthBound / 5)) && (x >= (widthBound / 6))) {
                        fadePaint.setAlpha(255);
                    } else if ((x < (widthBound / 6)) && (x >= (widthBound / 7))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (widthBound / 7)) && (x >= (widthBound / 8))) {
                        fadePaint.setAlpha(255);
                    } else if ((x < (widthBound / 8)) && (x >= (widthBound / 9))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (widthBound / 9)) && (x >= (widthBound / 10))) {
                        fadePaint.setAlpha(255);
                    } else {
                        // Below widthBound / 10, negative x included, the sprite is opaque.
                        fadePaint.setAlpha(255);
                    }
                break;
            case 2:
                //fully visible at or past the height bound (measured on x)
                if (x >= heightBound) {
                    fadePaint.setAlpha(255);
                } else
                    //alternating bands are hidden
                    if ((x < (heightBound / 2)) && (x >= (heightBound / 3))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (heightBound / 3)) && (x >= (heightBound / 4))) {
                        fadePaint.setAlpha(255);
                    } else if ((x < (heightBound / 4)) && (x >= (heightBound / 5))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (heightBound / 5)) && (x >= (heightBound / 6))) {
                        fadePaint.setAlpha(255);
                    } else if ((x < (heightBound / 6)) && (x >= (heightBound / 7))) {
                        fadePaint.setAlpha(0);
                    } else if ((x < (heightBound / 7)) && (x >= (heightBound / 8))) {
                        fadePaint.setAlpha(255);
                    } else if ((x < (heightBound / 8)) && (x >= (heightBound / 9))) {
                        fadePaint.setAlpha(0);
                    } else {
                        // Reached for x from heightBound / 2 up to the bound and for x below
                        // heightBound / 9.
                        fadePaint.setAlpha(255);
                    }
                break;
        }
    }


    public void drawLeaf(Canvas canvas) {
        // Uses the shared paint, so alpha is whatever the last setAlpha by any sprite left.
        canvas.drawBitmap(bitmap, x, y, fadePaint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Advances one frame of motion for the sprite's type, then refreshes the shared alpha.
     */
    public void handleFalling() {
        switch (type) {
            case 1:
                if (check == 1) {
                    y = y + speedY;
                } else {
                    y = y - speedY;
                }
                x += xOffset;
                // Leaving the top or bottom respawns the sprite just left of the canvas at a
                // random height.
                if (y >= canvasHeight) {
                    x = -bitmap.getWidth();
                    y = new Random().nextInt(canvasHeight);
                } else if (y < 0) {
                    x = -bitmap.getWidth();
                    y = new Random().nextInt(canvasHeight);
                }
                if (check_height_bound) {
                    setAlpha(2);
                } else {
                    setAlpha(1);
                }
                break;
            case 2:
                if (check == 1) {
                    x += xOffset;
                } else {
                    x = x - xOffset;
                }
                y -= speedY;
                // Once fully above the top, it restarts below the bottom at a random x.
                if (y <= -bitmap.getHeight()) {
                    x = new Random().nextInt(canvasWidth);
                    y = canvasHeight + bitmap.getHeight();
                }
                if (check_height_bound) {
                    setAlpha(2);
                } else {
                    setAlpha(1);
                }
                break;
            case 3:
                if (check == 1) {
                    y = y + speedY;
                } else {
                    y = y - speedY;
                }
                x -= xOffset;
                // Past the left edge it wraps to the right edge, at a random y up to 200 px below
                // the canvas bottom.
                if (x < 0) {
                    x = canvasWidth;
                    y = new Random().nextInt(canvasHeight + 200);
                }
                if (check_height_bound) {
                    setAlpha(2);
                } else {
                    setAlpha(1);
                }
                break;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // Stores the bitmap as given; setImage rescales instead.
        this.bitmap = bitmap;
    }

    /**
     * Replaces the bitmap using the same random scaling rules as the constructor.
     */
    public void setImage(Bitmap bitmap) {
        float scale = rand.nextFloat();
        scale = scale * 0.9f;
        if (scale <= 0.01) {
            scale = 1;
        }
        int scaledWidth = (int) (bitmap.getWidth() * scale);
        int scaledHeight = (int) (bitmap.getHeight() * scale);
        if (scaledWidth == 0 || scaledHeight == 0) {
            scaledWidth = bitmap.getWidth() / 4;
            scaledHeight = bitmap.getHeight() / 4;
        }
        this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
