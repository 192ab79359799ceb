package com.cyletia.ChristmasVideoMaker.christmasvideomaker;

import android.graphics.Bitmap;

/**
 * Callback for a captured frame, with or without the captured Bitmap.
 */
public interface Interfaceclass {
    public void onframecapture();
    public void onframecapture(Bitmap bitmap);

}
