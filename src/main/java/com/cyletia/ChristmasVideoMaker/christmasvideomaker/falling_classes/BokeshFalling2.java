package com.cyletia.ChristmasVideoMaker.christmasvideomaker.falling_classes;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.Random;

/**
 * A bokeh light for a view of the given width: its sprite, its paint (a hue filter, or null) and
 * its starting place, in a random column just above the top edge.
 */
public class BokeshFalling2 {
    Bitmap bitmap;
    Paint paint;
    float x, y;

    public BokeshFalling2(Bitmap bitmap, int width, Paint paint) {
        this.bitmap = bitmap;
        this.paint = paint;
        // width must be positive for nextInt. The light starts one sprite height above the top, so
        // it enters unseen.
        x = new Random().nextInt(width);
        y = -bitmap.getHeight();
    }
}
