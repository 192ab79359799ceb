/*
 * Checks that launching the app starts on Splash_Activity and that, after four seconds of run
 * time, the home screen is on top with its four buttons shown and labelled.
 */
package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesHomeWithItsFourButtons() {
        AppDriver driver = new AppDriver();
        assertTrue(driver.launch() instanceof Splash_Activity);

        // run idles the main looper in 50 ms frames and follows each activity started, so home is
        // whatever sits on top after four seconds.
        Activity home = driver.run(4000);

        assertTrue(home instanceof LaunchActivity);
        int[] buttons = {R.id.start, R.id.slideshow, R.id.rate, R.id.creations};
        int[] labels = {R.id.start_text, R.id.more_text, R.id.rate_text, R.id.creations_text};
        String[] words = {"Start", "Slideshow", "Rate", "Creations"};
        // The three arrays are parallel, with index i pairing a button, its label view and the
        // expected text; a width above zero shows the button was laid out.
        for (int i = 0; i < buttons.length; i++) {
            View button = home.findViewById(buttons[i]);
            assertTrue(button.isShown() && button.getWidth() > 0);
            assertEquals(words[i], ((TextView) home.findViewById(labels[i])).getText().toString());
        }
    }
}
