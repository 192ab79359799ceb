/*
 * Stand-in for the androidjhlabs port's PosterizeFilter (not served by any registry): the served
 * com.jhlabs:filters does the work on the JVM.
 */
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class PosterizeFilter extends com.jhlabs.image.PosterizeFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return AndroidUtils.runFilter(this, pixels, width, height);
    }
}
