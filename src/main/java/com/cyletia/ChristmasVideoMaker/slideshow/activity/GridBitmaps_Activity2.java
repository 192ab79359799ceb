package com.cyletia.ChristmasVideoMaker.slideshow.activity;

import android.graphics.Bitmap;

/**
 * Hands the photo to edit to ImageEditActivity: the picker sets thumbnail before opening the
 * editor, which reads it in onCreate.
 */
public class GridBitmaps_Activity2 {
    /**
     * Static, so it keeps the bitmap until the next picker sets it, even after the editor closes.
     */
    public static Bitmap thumbnail;
}
