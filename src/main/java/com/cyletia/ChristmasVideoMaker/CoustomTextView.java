package com.cyletia.ChristmasVideoMaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The styled text of Text_Activity2: its own text colour with an outline (stroke) of another
 * colour drawn under it; shadow, shader, typeface and alpha are the TextView's. The editors copy
 * this style into a TextSticker.
 */
public class CoustomTextView extends AppCompatTextView {

    /**
     * The fill colour is kept apart from the TextView's current colour, because onDraw switches
     * that colour to the stroke colour for the outline pass.
     */
    private int color;
    private int strokeColor;
    private int strokeWidth;
    /** Set while onDraw swaps the text colour, so the swap does not ask for another draw. */
    private boolean drawing;

    public CoustomTextView(Context context) {
        super(context);
        // Picks up a text colour set in XML or by the style as the fill.
        color = getCurrentTextColor();
    }

    public CoustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = getCurrentTextColor();
    }

    public CoustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = getCurrentTextColor();
    }

    public void setCusomText(String text) {
        setText(text);
    }

    public void setColor(int color) {
        this.color = color;
        setTextColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** Width in pixels of the outline; 0 draws none. */
    public void setStrokeRadius(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no outline, the TextView draws as usual and its paint is left untouched.
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // The stroke pass clears the shader, so it is saved here and put back for the fill.
        Shader shader = paint.getShader();
        drawing = true;

        // The outline first, in the stroke colour and with the shadow.
        setTextColor(strokeColor);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // Round joins keep the outline from spiking at the sharp corners of glyphs.
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke straddles the glyph edge and the fill covers its inner half, so only about
        // half of strokeWidth shows.
        paint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);

        // Then the fill on top, without a second shadow over the outline.
        setTextColor(color);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();
        super.onDraw(canvas);
        // clearShadowLayer removed the paint's shadow. It is rebuilt from the view's own values so
        // that the next outline pass has it again.
        if (getShadowRadius() > 0) {
            paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
        }
        drawing = false;
    }
}
