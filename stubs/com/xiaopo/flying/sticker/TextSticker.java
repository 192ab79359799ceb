/*
 * Stand-in for com.xiaopo.flying.sticker.TextSticker of the (modified, unpublished) sticker
 * library: one line of styled text (colour or gradient shader, shadow, stroke outline, typeface).
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    /** Text size of a new sticker, in sp. */
    private static final float TEXT_SIZE_SP = 40f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private float shadowRadius, shadowDx, shadowDy;
    private int shadowColor;
    private int width, height;

    public TextSticker(Context context) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        fillPaint.setTextSize(size);
        fillPaint.setColor(0xFF000000);
        strokePaint.setTextSize(size);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(0);
        resizeText();
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /** Fills the text with the shader (in the sticker's own coordinates) instead of the text colour. */
    public void setLinearShader(Shader shader) {
        fillPaint.setShader(shader);
    }

    /** Shadow under the text, as TextView.setShadowLayer. */
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }

    /** Width in pixels of the outline drawn under the fill; 0 draws none. */
    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public void setTextColor(int color) {
        fillPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
    }

    /**
     * Makes the sticker's size fit the current text, style and stroke, with room for the shadow.
     * Call after the setters and before adding the sticker.
     */
    public void resizeText() {
        Paint.FontMetrics fm = fillPaint.getFontMetrics();
        float pad = padding();
        width = (int) Math.ceil(fillPaint.measureText(text, 0, text.length()) + 2 * pad);
        height = (int) Math.ceil(fm.descent - fm.ascent + 2 * pad);
    }

    private float padding() {
        return strokePaint.getStrokeWidth() / 2 + shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        float pad = padding();
        float baseline = pad - fillPaint.getFontMetrics().ascent;
        boolean stroke = strokePaint.getStrokeWidth() > 0;
        // The shadow goes with the first layer drawn, so it does not darken the outline.
        Paint shadowed = stroke ? strokePaint : fillPaint;
        if (shadowRadius > 0) {
            shadowed.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        if (stroke) {
            canvas.drawText(text, 0, text.length(), pad, baseline, strokePaint);
        }
        canvas.drawText(text, 0, text.length(), pad, baseline, fillPaint);
        shadowed.clearShadowLayer();
    }
}
