package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorEffectsTest {

    /** A 40x20 bitmap, the left half of one grey, the right half of another. */
    private static Bitmap halves(int left, int right) {
        // Columns 0 to 19 are left and 20 to 39 right, so the edge lies between x 19 and x 20.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x < 20 ? Color.rgb(left, left, left) : Color.rgb(right, right, right));
            }
        }
        return bitmap;
    }

    @Test
    public void sharpenOvershootsBothSidesOfAnEdge() {
        Bitmap result = ColorEffects.colorEffects(4, halves(100, 200));

        // Three sharpen passes: flat areas stay, the edge's two sides are pushed apart.
        assertEquals(100, Color.red(result.getPixel(5, 10)));
        assertEquals(200, Color.red(result.getPixel(35, 10)));
        // x 19 and x 20 sit on either side of the edge: the dark side must fall below 100 and the
        // light side rise above 200.
        assertTrue(Color.red(result.getPixel(19, 10)) < 80);
        assertTrue(Color.red(result.getPixel(20, 10)) > 220);
    }

    @Test
    public void sketchEffectDrawsTheEdgeDarkOnWhite() {
        Bitmap result = ColorEffects.colorEffects(7, halves(0, 255));

        // Grayscale then an inverted difference of Gaussians: flat areas white, the edge dark grey.
        int flat = result.getPixel(30, 10);
        // Two pixels left of the edge, while x 30 is ten pixels inside the flat right half.
        int edge = result.getPixel(18, 10);
        assertEquals(255, Color.red(flat));
        assertTrue(Color.red(edge) < 200);
        // Equal channels mean the edge is drawn in grey, with no colour.
        assertEquals(Color.red(edge), Color.green(edge));
        assertEquals(Color.red(edge), Color.blue(edge));
    }
}
