/*
 * Stand-in for the androidjhlabs port's SharpenFilter (not served by any registry): the served
 * com.jhlabs:filters does the work on the JVM.
 */
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class SharpenFilter extends com.jhlabs.image.SharpenFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return AndroidUtils.runFilter(this, pixels, width, height);
    }
}
