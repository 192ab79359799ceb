package com.cyletia.ChristmasVideoMaker;

import android.app.Activity;

import com.cyletia.ChristmasVideoMaker.exit.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from the manifest's launcher under Robolectric
 * with real drawing, lets it run, and saves a PNG of each screen it shows under target/screens.
 * The promoted-apps server's stand-in runs meanwhile, so the app's sync at start reaches it.
 * Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (AdServerStandIn server = AdServerStandIn.start()) {
            run(new AppDriver());
        }
    }

    private void run(AppDriver driver) {
        Activity shown = driver.launch();
        driver.screenshot(shown.getClass().getSimpleName());
        // Ten steps of one second of app time; a screen is saved only when a different activity
        // comes to the top, so each is saved once per visit.
        for (int second = 0; second < 10; second++) {
            Activity top = driver.run(1000);
            if (top != shown) {
                shown = top;
                driver.screenshot(shown.getClass().getSimpleName());
            }
        }
    }
}
