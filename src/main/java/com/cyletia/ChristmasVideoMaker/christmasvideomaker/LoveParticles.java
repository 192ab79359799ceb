/*
 * Models one moving image particle that starts at a given point and drifts in a random straight
 * direction. The constructor records the start point and calls reset, which picks a random size,
 * direction, speed and grow-or-shrink flag. reset also builds a one-segment Path along that
 * direction, which draw reads to find the angle for rotating the bitmap. Each update moves the
 * particle by its speed times the canvas height unless paused, and steps the radius up or down at
 * a fixed interval.
 */
package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.Random;

public class LoveParticles {
    boolean paused;
    /**
     * reset picks the starting radius as BASE_RADIUS plus 0 to MAX_ADDITIONAL_RADIUS - 1, so it
     * falls between 2 and 11.
     */
    private final int BASE_RADIUS = 2;
    private final int MAX_ADDITIONAL_RADIUS = 10;
    private final int RADIUS_CHANGE = 3;
    private final int RADIUS_CHANGE_COUNTER = 10;
    private final float BASE_SPEEDX = (float) 0.03;
    private final float BASE_SPEEDY = (float) 0.03;
    private float locationX;
    private float locationY;
    private float radius;
    private float speedX;
    private float speedY;
    private float angle;
    private int updateCounter;
    private int speedZ;
    private Random random;
    private float xx, yy;
    private float firstx,firsty;
    private float gameViewCanvasHeight;
    private float gameViewCanvasWidth;
    Bitmap particleBitmap;
    boolean started=false;

    private PathMeasure pathMeasure;
    private float pathLength;
    private float[] pos;
    private float[] tan;
    private int distance;
    public LoveParticles(float gameViewCanvasWidth, float gameViewCanvasHeight,float xx,float yy,Bitmap bitmap) {
        this.gameViewCanvasWidth = gameViewCanvasWidth;
        this.gameViewCanvasHeight = gameViewCanvasHeight;
        particleBitmap=bitmap;
        this.random = new Random();
        this.paused = false;
        started=false;
        set_xy(xx,yy);

    }
    private void set_xy(float x,float y)
    {
        started=false;
        xx=x;
        yy=y;
        firstx=xx;
        firsty=yy;
        reset();
    }
    public void draw(Canvas canvas, Paint paint, Bitmap imageBitmap, float scale) {
        Matrix matrix = new Matrix();
        // The path is a single straight segment, so the tangent at distance 0 gives the fixed
        // direction of travel.
        pathMeasure.getPosTan(0, pos, tan);
        matrix.reset();
        float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
        matrix.postScale(scale, scale);
        matrix.postTranslate(-imageBitmap.getWidth() * scale / 2, -imageBitmap.getHeight() * scale / 2);
        // Adds 90 degrees so a bitmap drawn pointing up aligns with the travel direction instead
        // of lying sideways; the scaled bitmap's centre is at the origin, so it turns about it.
        matrix.postRotate(degrees + 90);
        matrix.postTranslate(this.locationX, this.locationY);
        canvas.drawBitmap(imageBitmap, matrix, paint);
        // Alpha is set back to fully opaque after drawing.
        paint.setAlpha(255);
    }

    public void reset() {
        this.radius = BASE_RADIUS + random.nextInt(MAX_ADDITIONAL_RADIUS);
        this.locationX = this.xx;
        this.locationY = this.yy;
        // Picks a whole-degree angle from 0 to 358; sine drives x and cosine drives y. For
        // example, with canvas height 1000 and angle 0, speedX is 0 and becomes 0.1 (100 px per
        // update), while speedY with a random factor of 0.5 is 0.03 * 0.5 = 0.015 (15 px per
        // update).
        this.angle = (float) Math.toRadians(random.nextInt(359));
        this.speedX = (float) (Math.sin(angle) * random.nextFloat() * BASE_SPEEDX);
        if (this.speedX == 0.0f) this.speedX = 0.1f;
        this.speedY = (float) (Math.cos(angle) * random.nextFloat() * BASE_SPEEDY);
        if (this.speedY == 0.0f) this.speedY = 0.1f;
        // speedZ is 0 or 1, choosing whether update grows or shrinks the radius.
        this.speedZ = random.nextInt(2);
        this.updateCounter = 0;

        Path path = new Path();
        path.moveTo(this.locationX, this.locationY);
        // Takes one step ahead only to build the direction segment for draw; the location is put
        // back to the start point below.
        this.locationX = this.locationX + speedX * gameViewCanvasHeight;
        this.locationY = this.locationY + speedY * gameViewCanvasHeight;
        path.lineTo(this.locationX, this.locationY);


        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
        pos = new float[2];
        tan = new float[2];
        this.locationX = this.xx;
        this.locationY = this.yy;
    }

    public void update() {
        if (!paused) {
            this.locationX = this.locationX + speedX * gameViewCanvasHeight;
            this.locationY = this.locationY + speedY * gameViewCanvasHeight;



        }
        // The radius changes first on the 12th update and then on every 11th update after that,
        // counting resets of updateCounter. It only changes while above 3, so a shrinking radius
        // of 10 goes to 7, 4 and 1 and then stays there, while a growing radius keeps increasing.
        // This step runs even when paused.
        if (this.radius > RADIUS_CHANGE && this.updateCounter > RADIUS_CHANGE_COUNTER) {
            switch (speedZ) {
                case 0:
                    this.radius = this.radius + RADIUS_CHANGE;
                    break;
                case 1:
                    this.radius = this.radius - RADIUS_CHANGE;
                    break;
            }
            this.updateCounter = 0;
        }
        this.updateCounter++;
    }

}
