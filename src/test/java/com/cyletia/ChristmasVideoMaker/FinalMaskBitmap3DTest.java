/*
 * Checks the 3D transitions between two photos by giving every EFFECT a solid red and a solid blue
 * 60x60 bitmap and counting exact pixel matches in the frames it returns. At step 0 or earlier the
 * whole frame must be red. At ANIMATED_FRAME or step 17 it must be blue. Halfway, neither colour
 * may fill it. The same two bitmaps are reused for every effect, each initialised with them before
 * any getMask call.
 */
package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FinalMaskBitmap3DTest {

    /**
     * Opaque and distinct, so an exact pixel match shows which photo is visible; 3600 is 60 times
     * 60, every pixel of the frame.
     */
    private static final int RED = 0xffdd2222, BLUE = 0xff2233dd;

    private static Bitmap plain(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** How many pixels of the frame are this colour. */
    private static int count(Bitmap frame, int color) {
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void eachEffectStartsOnTheFirstPhotoAndEndsOnTheSecond() {
        Bitmap from = plain(RED), to = plain(BLUE);
        for (FinalMaskBitmap3D.EFFECT effect : FinalMaskBitmap3D.EFFECT.values()) {
            effect.initBitmaps(from, to);
            // Steps before the first hold it (DummyView2 counts from -13 while the photo shows).
            for (int step : new int[]{-13, 0}) {
                assertEquals(effect + " step " + step, 3600, count(effect.getMask(from, to, step, null), RED));
            }
            for (int step : new int[]{FinalMaskBitmap3D.ANIMATED_FRAME, 17}) {
                assertEquals(effect + " step " + step, 3600, count(effect.getMask(from, to, step, null), BLUE));
            }
        }
    }

    @Test
    public void halfwayEachEffectShowsNeitherPhotoWhole() {
        Bitmap from = plain(RED), to = plain(BLUE);
        for (FinalMaskBitmap3D.EFFECT effect : FinalMaskBitmap3D.EFFECT.values()) {
            effect.initBitmaps(from, to);
            // At ANIMATED_FRAME / 2 both counts must stay below 3600, so any mix, including
            // blended pixels that match neither colour, passes.
            Bitmap frame = effect.getMask(from, to, FinalMaskBitmap3D.ANIMATED_FRAME / 2, null);
            assertEquals(60, frame.getWidth());
            assertTrue(effect.toString(), count(frame, RED) < 3600);
            assertTrue(effect.toString(), count(frame, BLUE) < 3600);
        }
    }
}
