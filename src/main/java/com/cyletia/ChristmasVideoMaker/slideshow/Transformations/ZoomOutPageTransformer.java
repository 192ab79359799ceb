package com.cyletia.ChristmasVideoMaker.slideshow.Transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition that shrinks and fades the pages while they slide, so the page being left
 * seems to move away and the next one comes forward.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Full size at position 0. From |position| 0.15 outward the page stays at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = pageHeight * (1 - scale) / 2;
        float horizontalMargin = pageWidth * (1 - scale) / 2;
        // Pulls the shrunken page back towards the centre so the gap between pages stays small.
        if (position < 0) {
            page.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha goes linearly from 0.5 at the smallest scale to 1 at full size; scale 0.925 gives
        // 0.75.
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
