/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served by any
 * registry): an ImageView that shows its bitmap fitted in the view, with a crop frame of the
 * chosen ratio over it (dimmed outside). The frame is the largest of its ratio, centred in the
 * image, and a drag moves it. Crops and rotations work on the bitmap at its own resolution.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** Frame ratios; FREE and FIT_IMAGE take the whole image, CUSTOM the ratio of setCustomRatio. */
    public enum CropMode {
        /**
         * FREE is fixed to the whole image, unlike SimpleCropView, whose FREE frame can be resized
         * to any ratio.
         */
        FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CUSTOM
    }

    /** ROTATE_90D turns the image clockwise, ROTATE_M90D counter-clockwise. */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int customRatioX = 1;
    private int customRatioY = 1;
    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0xBB000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** Switches to CUSTOM with a frame ratioX wide for ratioY high. */
    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The part of the current bitmap inside the frame, at the bitmap's resolution. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        int width = Math.min(Math.round(frame.width()), bitmap.getWidth() - left);
        int height = Math.min(Math.round(frame.height()), bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Replaces the bitmap with a turned copy and centres a new frame in it. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** Largest frame of the mode's ratio, centred in the bitmap. */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float ratioX;
        float ratioY;
        switch (cropMode) {
            case SQUARE:
                ratioX = 1;
                ratioY = 1;
                break;
            case RATIO_3_4:
                ratioX = 3;
                ratioY = 4;
                break;
            case RATIO_4_3:
                ratioX = 4;
                ratioY = 3;
                break;
            case RATIO_9_16:
                ratioX = 9;
                ratioY = 16;
                break;
            case RATIO_16_9:
                ratioX = 16;
                ratioY = 9;
                break;
            case CUSTOM:
                ratioX = customRatioX;
                ratioY = customRatioY;
                break;
            default:
                ratioX = imageWidth;
                ratioY = imageHeight;
                break;
        }
        float width = imageWidth;
        float height = imageWidth * ratioY / ratioX;
        if (height > imageHeight) {
            height = imageHeight;
            width = imageHeight * ratioX / ratioY;
        }
        width = Math.round(width);
        height = Math.round(height);
        float left = Math.round((imageWidth - width) / 2);
        float top = Math.round((imageHeight - height) / 2);
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /** Maps bitmap pixels to view pixels, as ImageView draws the bitmap. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = bitmapToView();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        RectF box = new RectF(frame);
        matrix.mapRect(box);
        canvas.drawRect(image.left, image.top, image.right, box.top, dimPaint);
        canvas.drawRect(image.left, box.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, box.top, box.left, box.bottom, dimPaint);
        canvas.drawRect(box.right, box.top, image.right, box.bottom, dimPaint);
        float inset = framePaint.getStrokeWidth() / 2;
        box.inset(inset, inset);
        canvas.drawRect(box, framePaint);
    }

    /** A drag moves the frame, kept inside the bitmap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] values = new float[9];
                bitmapToView().getValues(values);
                float scale = values[Matrix.MSCALE_X];
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
