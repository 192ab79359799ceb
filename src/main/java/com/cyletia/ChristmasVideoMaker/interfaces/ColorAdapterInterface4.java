package com.cyletia.ChristmasVideoMaker.interfaces;

import android.view.View;

/**
 * Click on a shade of ColorAdapter4.
 */
public interface ColorAdapterInterface4 {
    /**
     * Gets the clicked view and its position in the adapter.
     */
    void colorhanged(View view, int position);
}
