package com.cyletia.ChristmasVideoMaker.slideshow.video_maker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Fits photos of any size to the video frame; each call returns a new bitmap and leaves its
 * inputs as they are.
 */
public class ScalingUtilities {

    /** The photo scaled to cover width x height, its middle cut out at exactly that size. */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        // The larger ratio covers both sides: 400x300 into 200x200 scales by 0.667 to 267x200, and
        // 33 pixels are cut from each side.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        float w = scale * source.getWidth();
        float h = scale * source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A null source rect draws the whole bitmap; filtering smooths the scaling.
        new Canvas(result).drawBitmap(source, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A width x height frame showing the whole photo: the background (the photo cropped to fill
     * the frame) blurred and darkened by dim (0 none, 1 black), and over it the photo fitted
     * inside the frame and scaled by scale (1 touches the frame's sides).
     */
    public static Bitmap ConvetrSameSize(Bitmap photo, Bitmap background, int width, int height, float scale, float dim) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Shrunk to a sixteenth and stretched back, the background blurs.
        Bitmap small = Bitmap.createScaledBitmap(background, Math.max(1, width / 16), Math.max(1, height / 16), true);
        canvas.drawBitmap(small, null, new RectF(0, 0, width, height), paint);
        // Only the temporary copy is recycled; background itself is left alone.
        small.recycle();
        // dim 0.5 gives alpha 128, blended over the blurred background.
        canvas.drawColor(Color.argb(Math.round(255 * dim), 0, 0, 0));
        // The smaller ratio fits the whole photo; scale above 1 lets it run past the frame's
        // edges.
        float fit = scale * Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        float w = fit * photo.getWidth();
        float h = fit * photo.getHeight();
        canvas.drawBitmap(photo, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
        return result;
    }
}
