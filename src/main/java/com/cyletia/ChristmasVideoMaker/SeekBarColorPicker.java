/*
 * SeekBar whose track is painted as a colour gradient and whose progress is turned into an opaque
 * colour by changeColor. User drags report the colour and progress; the start and end of a touch
 * report the colour with index. The gradient is rebuilt whenever the view's size changes so it
 * spans the full width.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarColorPicker extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private int color;
    private OnColorChangedListener listener;
    /**
     * Passed unchanged to the start and stop callbacks. This class never assigns it, so it stays 0
     * unless set from elsewhere in the package.
     */
    int index;

    // maps the progress (0..1791) onto seven 256-step colour segments
    private int changeColor(int progress) {
        int red = 0;
        int green;
        int blue;

        Log.d("progress", "progress: " + progress);
        // First segment: blue ramps up from black. For example, progress 100 gives (0, 0, 100).
        if (progress < 256) {
            green = 0;
            blue = progress;
        } else if (progress < 512) {
            // 255 - green runs from 255 at progress 256 down to 0; Color.argb does not clamp, so
            // a channel must stay within 0..255.
            green = progress % 256;
            blue = 255 - green;
        } else if (progress < 768) {
            // Green stays full while blue ramps up. For example, progress 600 gives (0, 255, 88).
            blue = progress % 256;
            green = 255;
        } else if (progress < 1024) {
            // Red ramps up while green and blue fall together. For example, progress 900 gives
            // (132, 123, 123).
            red = progress % 256;
            green = 255 - red;
            blue = green;
        } else if (progress < 1280) {
            // Red stays full while blue ramps up. For example, progress 1100 gives (255, 0, 76).
            blue = progress % 256;
            green = 0;
            red = 255;
        } else if (progress < 1536) {
            // Red stays full, green rises and blue falls. For example, progress 1400 gives (255,
            // 120, 135).
            green = progress % 256;
            blue = 255 - green;
            red = 255;
        } else if (progress >= 1792) {
            green = 0;
            blue = 0;
        } else {
            // Covers 1536 to 1791: red and green stay full while blue ramps up, so 1791 gives
            // white.
            blue = progress % 256;
            green = 255;
            red = 255;
        }
        return Color.argb(255, red, green, blue);
    }

    private void createSeekBar(int width, int height) {
        Shader shader;
        // height / 2 is integer division before the float conversion, so a height of 25 gives a
        // radius of 12. A radius of half the height gives rounded pill ends.
        float radius = height / 2;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        // With no position array, the eight colours are spread evenly from x 0 to the full width.
        shader = new LinearGradient(0.0f, 0.0f, (float) (width), 0.0f, new int[]{
                0xFF000000,
                0xFF0000FF,
                0xFF00FF00,
                0xFF00FFFF,
                0xFFFF0000,
                0xFFFF00FF,
                0xFFFFFF00,
                0xFFFFFFFF}, null, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(shader);
        setProgressDrawable(shapeDrawable);
    }

    private void init() {
        // 1791 is 7 × 256 − 1, so progress spans exactly seven 256-step segments.
        setMax(1791);
        setOnSeekBarChangeListener(this);
    }

    public int getCurrentColor() {
        return this.color;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls leave the stored colour unchanged and notify no one.
        if (fromUser) {
            this.color = changeColor(progress);
            if (this.listener != null) {
                this.listener.onProgressColorChanged(this.color, progress);
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Rebuilt on every size change because the gradient's end point is the current width.
        createSeekBar(width, height);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both the start and stop of tracking recompute the colour from the current progress
        // before notifying.
        this.color = changeColor(seekBar.getProgress());
        if (this.listener != null) {
            this.listener.onStartColorChanged(this.color, index);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.color = changeColor(seekBar.getProgress());
        if (this.listener != null) {
            this.listener.onStopColorChanged(this.color, index);
        }
    }

    public void setOnSeekBarColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.listener = onColorChangedListener;
    }

    public SeekBarColorPicker(Context context) {
        super(context);
        init();
    }

    public SeekBarColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SeekBarColorPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public interface OnColorChangedListener {
        void onProgressColorChanged(int color, int progress);

        void onStartColorChanged(int color, int index);

        void onStopColorChanged(int color, int index);
    }
}
