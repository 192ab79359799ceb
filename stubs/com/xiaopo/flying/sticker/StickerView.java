/*
 * Stand-in for com.xiaopo.flying.sticker.StickerView of the (modified, unpublished) sticker
 * library: a FrameLayout that draws its stickers over its children, lets a finger drag them and
 * outlines the selected one.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /** Told when a sticker is selected (true, that sticker) and when the selection is cleared (false, null). */
    public interface EditInterface {
        void onEdit(boolean drawSticker, Sticker currentSticker);
    }

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker selected;
    private boolean locked;
    private boolean constrained;
    private EditInterface editInterface;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setShadowLayer(1, 0, 0, 0xFF000000);
    }

    /** A locked view ignores touches, so its stickers can be neither selected nor moved. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Keeps stickers inside the view's bounds when they are added or dragged. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setEditInterface(EditInterface editInterface) {
        this.editInterface = editInterface;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Clears the selection, so the view draws no border (as before a capture). */
    public void disable() {
        select(null);
    }

    /**
     * Adds the sticker centred in the view, shrunk to fit if it is larger, and selects it. The tag
     * only names the kind of sticker; nothing reads it.
     */
    public void addSticker(Sticker sticker, String tag) {
        int w = sticker.getWidth();
        int h = sticker.getHeight();
        if (getWidth() > 0 && getHeight() > 0) {
            sticker.scale = Math.min(1f, Math.min(getWidth() / (float) w, getHeight() / (float) h));
        }
        sticker.x = (getWidth() - w * sticker.scale) / 2;
        sticker.y = (getHeight() - h * sticker.scale) / 2;
        stickers.add(sticker);
        select(sticker);
    }

    private void select(Sticker sticker) {
        selected = sticker;
        invalidate();
        if (editInterface != null) {
            editInterface.onEdit(sticker != null, sticker);
        }
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findSticker(float px, float py) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(px, py)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.translate(sticker.x, sticker.y);
            canvas.scale(sticker.scale, sticker.scale);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (selected != null) {
            canvas.drawRect(selected.x, selected.y, selected.x + selected.getWidth() * selected.scale,
                    selected.y + selected.getHeight() * selected.scale, borderPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch on a sticker goes to the sticker, not to the child views under it.
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN && findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = findSticker(event.getX(), event.getY());
                select(touched);
                if (touched == null) {
                    // Left to the views behind, e.g. a click that clears the selection.
                    return super.onTouchEvent(event);
                }
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.x += event.getX() - lastX;
                    selected.y += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (constrained) {
                        keepInside(selected);
                    }
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    private void keepInside(Sticker sticker) {
        float w = sticker.getWidth() * sticker.scale;
        float h = sticker.getHeight() * sticker.scale;
        sticker.x = Math.max(0, Math.min(sticker.x, getWidth() - w));
        sticker.y = Math.max(0, Math.min(sticker.y, getHeight() - h));
    }
}
