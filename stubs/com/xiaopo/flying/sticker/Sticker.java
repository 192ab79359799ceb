/*
 * Stand-in for com.xiaopo.flying.sticker.Sticker of the (modified, unpublished) sticker library:
 * one item that StickerView places, draws and moves.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;

public abstract class Sticker {

    /** Top-left corner in the StickerView, in pixels; set by StickerView. */
    float x;
    float y;
    /** Factor applied to the sticker's own size when drawn; set by StickerView. */
    float scale = 1f;

    /** Width of the unscaled sticker. */
    abstract int getWidth();

    /** Height of the unscaled sticker. */
    abstract int getHeight();

    /** Draws the unscaled sticker with its top-left corner at (0, 0). */
    abstract void draw(Canvas canvas);

    /** Whether the point (px, py) of the StickerView lies on this sticker. */
    boolean contains(float px, float py) {
        return px >= x && px <= x + getWidth() * scale && py >= y && py <= y + getHeight() * scale;
    }
}
