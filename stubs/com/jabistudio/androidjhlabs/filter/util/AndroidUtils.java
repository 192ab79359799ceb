/*
 * Stand-in for the androidjhlabs port's AndroidUtils (not served by any registry). The filters of
 * this package hand their work on to the served com.jhlabs:filters through runFilter.
 */
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class AndroidUtils {

    /** The bitmap's ARGB pixels, row by row. */
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /** Runs a java.awt filter over ARGB pixels of a width x height image and returns the new pixels. */
    public static int[] runFilter(BufferedImageOp op, int[] pixels, int width, int height) {
        BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, width, height, pixels, 0, width);
        BufferedImage dst = op.filter(src, new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
        return dst.getRGB(0, 0, width, height, null, 0, width);
    }
}
