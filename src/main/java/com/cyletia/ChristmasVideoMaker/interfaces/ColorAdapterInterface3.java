package com.cyletia.ChristmasVideoMaker.interfaces;

import android.view.View;

/**
 * Click on a main colour of ColorAdapter3.
 */
public interface ColorAdapterInterface3 {
    /**
     * Gets the clicked view and its position in the adapter.
     */
    void colorClick(View view, int position);
}
