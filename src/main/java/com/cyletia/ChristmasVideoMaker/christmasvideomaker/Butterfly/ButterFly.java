package com.cyletia.ChristmasVideoMaker.christmasvideomaker.Butterfly;

import android.graphics.Path;

/**
 * A butterfly outline for GraphicsUtil, which writes the outline, scaled to an image, into path.
 */
public class ButterFly {
    /**
     * The outline's box in its own units: left, top, right, bottom. It starts at the origin, so
     * right and bottom are also its width and height.
     */
    public static float[] bounds = {0f, 0f, 510f, 497f};

    /**
     * Each instance gets its own path for GraphicsUtil to fill.
     */
    public Path path = new Path();
}
