/*
 * Drives the home screen through AppDriver. Before each test the app is launched and run for four
 * seconds until LaunchActivity is on top. A test then presses a button or back and checks the
 * screen that follows. Start, creations and slideshow open their screens, with the picker given
 * six frames of the classic type. Rate sends a store link outside the app. Back opens the exit
 * page, where close finishes home and back returns to it.
 */
package com.cyletia.ChristmasVideoMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyletia.ChristmasVideoMaker.creations.AppGallery4;
import com.cyletia.ChristmasVideoMaker.exit.ExitActivity1;
import com.cyletia.ChristmasVideoMaker.slideshow.multi_imagepicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private AppDriver driver;
    private Activity home;

    @Before
    public void startApp() {
        driver = new AppDriver();
        driver.launch();
        home = driver.run(4000);
        assertTrue(home instanceof LaunchActivity);
    }

    /** Presses a home button, lets its animation end, and returns the screen then on top. */
    private Activity press(int buttonId) {
        home.findViewById(buttonId).performClick();
        return driver.run(1000);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        assertTrue(press(R.id.start) instanceof DemoVideo);
        // Finishing the top screen and running briefly lets AppDriver destroy it and resume home,
        // so the next press starts from home again.
        driver.top().finish();
        driver.run(100);

        assertTrue(press(R.id.creations) instanceof AppGallery4);
        driver.top().finish();
        driver.run(100);

        Activity picker = press(R.id.slideshow);
        assertTrue(picker instanceof PhotoPickerActivity);
        assertEquals(6, picker.getIntent().getIntExtra("no_of_frames", 0));
        assertEquals(Constants.FrameType.CLASSIC, picker.getIntent().getSerializableExtra("key_frame_type"));
    }

    @Test
    public void withNoInterstitialAButtonStillOpensItsScreen() {
        // With Splash_Activity's static interstitial null and timeCompleted false, pressing start
        // must still reach DemoVideo.
        Splash_Activity.interstitial = null;
        Splash_Activity.timeCompleted = false;
        assertTrue(press(R.id.start) instanceof DemoVideo);
    }

    @Test
    public void rateOpensTheStorePage() {
        // The store intent names no component, so AppDriver records it in external instead of
        // starting it and home stays on top; the last recorded intent is the one checked.
        assertTrue(press(R.id.rate) instanceof LaunchActivity);

        Intent market = driver.external.get(driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cyletia.ChristmasVideoMaker", market.getDataString());
    }

    @Test
    public void backShowsTheExitPageWithItsFallbackAppsAndYesLeaves() {
        home.onBackPressed();
        Activity exit = driver.run(3000);
        assertTrue(exit instanceof ExitActivity1);
        // No synced list on the phone: the page's own apps.
        assertEquals("Name On Anniversary Cake", ((TextView) exit.findViewById(R.id.name1o)).getText().toString());

        // follow lets the click's work run and handles activities that finished, after which home
        // itself must be finishing.
        exit.findViewById(R.id.close_exit).performClick();
        driver.follow();
        assertTrue(home.isFinishing());
    }

    @Test
    public void noOnTheExitPageStays() {
        home.onBackPressed();
        Activity exit = driver.run(500);
        exit.findViewById(R.id.back_exit).performClick();

        // After back_exit, a short run must leave home on top and not finishing.
        assertTrue(driver.run(100) instanceof LaunchActivity);
        assertFalse(home.isFinishing());
    }
}
