/*
 * Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar, not served by any registry): a seek bar
 * whose value, the seconds each photo shows, runs in whole steps from 1 to 10 and is shown in a
 * bubble over the thumb. A drag reports each change, then the value on release.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a grey track, a red filled part, a thumb and a circular bubble showing the value, and maps
 * touch x through trackTo to a whole value from 1 to 10; onProgressChanged fires only when the
 * value changes, and on release or cancel both release callbacks fire back to back with the same
 * value.
 */
public class BubbleSeekBar extends View {

    /** Callbacks of a drag: each change of value, the value at release, and the value it settles on. */
    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    private static final float MIN = 1f;
    private static final float MAX = 10f;

    private float progress = MIN;
    private OnProgressChangedListener listener;
    private final float density;
    private final float thumbRadius;
    private final float bubbleRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The range stays fixed at 1 to 10 and the attributes go only to View, unlike the library
     * class, which reads its range and colours from its own XML attributes.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        bubbleRadius = 14 * density;
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(0xFFE53935);
        fillPaint.setStrokeWidth(4 * density);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(MIN, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * bubbleRadius + 4 * density + 2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + bubbleRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float thumbY = getHeight() - getPaddingBottom() - thumbRadius;
        float thumbX = left + (right - left) * (progress - MIN) / (MAX - MIN);
        canvas.drawLine(left, thumbY, right, thumbY, trackPaint);
        canvas.drawLine(left, thumbY, thumbX, thumbY, fillPaint);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, fillPaint);
        float bubbleY = thumbY - thumbRadius - 4 * density - bubbleRadius;
        canvas.drawCircle(thumbX, bubbleY, bubbleRadius, fillPaint);
        String text = progress == (int) progress ? String.valueOf((int) progress) : String.valueOf(progress);
        canvas.drawText(text, thumbX, bubbleY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    /** Moves the value to the whole step under x, reporting it when it changes. */
    private void trackTo(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        float value = Math.round(MIN + Math.max(0f, Math.min(1f, fraction)) * (MAX - MIN));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, Math.round(progress), progress);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                trackTo(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress);
                }
                return true;
            default:
                return true;
        }
    }
}
