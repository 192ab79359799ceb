package com.cyletia.ChristmasVideoMaker.interfaces;

import java.io.File;

/**
 * Callback of a recording view: the percent of frames captured so far, then the finished video,
 * or null when it could not be written.
 */
public interface Interfaceclass {
    public void onframecapture(int percent);
    public void onframecapture(File video);

}
