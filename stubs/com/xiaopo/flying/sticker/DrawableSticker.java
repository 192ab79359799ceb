/*
 * Stand-in for com.xiaopo.flying.sticker.DrawableSticker of the (modified, unpublished) sticker
 * library: a sticker showing a bitmap at its own size.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawableSticker extends Sticker {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DrawableSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
