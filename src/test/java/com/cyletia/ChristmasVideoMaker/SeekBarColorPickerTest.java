package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekBarColorPickerTest {

    /**
     * The bar's seven segments run black, blue, green, cyan, red, magenta, yellow, white, as its
     * track is painted: each segment ends on the colour the next one starts with.
     */
    @Test
    public void progressAtEachSegmentEdgeGivesTheTrackColourThere() {
        SeekBarColorPicker bar = new SeekBarColorPicker(RuntimeEnvironment.getApplication());
        // Seven segments of 256 steps: 7 * 256 - 1 = 1791.
        assertEquals(1791, bar.getMax());
        // Pairs mark each segment's first and last step: 0-255, 256-511, and so on.
        int[] progress = {0, 255, 256, 511, 512, 767, 768, 1023, 1024, 1279, 1280, 1535, 1536, 1791};
        int[] colours = {0xFF000000, 0xFF0000FF, 0xFF0000FF, 0xFF00FF00, 0xFF00FF00, 0xFF00FFFF, 0xFF00FFFF,
                0xFFFF0000, 0xFFFF0000, 0xFFFF00FF, 0xFFFF00FF, 0xFFFFFF00, 0xFFFFFF00, 0xFFFFFFFF};
        for (int i = 0; i < progress.length; i++) {
            // What the bar hears while a finger drags it.
            bar.onProgressChanged(bar, progress[i], true);
            assertEquals("progress " + progress[i], Integer.toHexString(colours[i]), Integer.toHexString(bar.getCurrentColor()));
        }
    }
}
