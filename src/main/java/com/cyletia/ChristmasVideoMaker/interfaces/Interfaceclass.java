package com.cyletia.ChristmasVideoMaker.interfaces;

import java.io.File;

/**
 * Callback of a recording view: the percent of frames captured so far, then the finished video.
 */
public interface Interfaceclass {
    public void onframecapture(int percent);
    public void onframecapture(File video);

}
