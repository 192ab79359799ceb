package com.cyletia.ChristmasVideoMaker;

import android.content.Context;

/**
 * The output settings the slideshow preview picks before saving. Nothing is encoded here and
 * nothing reads them back: DummyView records the slideshow through ScreenRecorder2 into its own
 * file, at its own frame rate.
 */
public class GLMovieRecorder {

    private int width, height, bitRate, fps, iFrameInterval;
    private String path;

    /**
     * The context is not kept.
     */
    public GLMovieRecorder(Context context) {
    }

    /** Keeps the size, bit rate (bit/s), frame rate, key-frame interval (s) and file path. */
    public void configOutput(int width, int height, int bitRate, int fps, int iFrameInterval, String path) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.fps = fps;
        this.iFrameInterval = iFrameInterval;
        this.path = path;
    }
}
