package com.cyletia.ChristmasVideoMaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import com.cyletia.ChristmasVideoMaker.exit.AdsFunctionality;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher: prepares the shared interstitial, its timer and the home screen's native ad,
 * starts the promoted-apps sync for the exit page, then opens LaunchActivity.
 */
public class Splash_Activity extends Activity {

    /** Shared by every screen's ad gate; created here, so it is never null afterwards. */
    public static InterstitialAd interstitial;
    /** Interstitials closed so far. */
    public static int adCount;
    /** Set when mCountDownTimer finishes; closing an interstitial starts the timer again. */
    public static boolean timeCompleted;
    public static CountDownTimer mCountDownTimer;
    /** Height in pixels of the slideshow preview's theme and frame strips. */
    public static float theme_height;

    private static final long SPLASH_TIME = 3000;
    private static final long AD_GAP_TIME = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 15% of the screen height; for example 1920 px gives 288.
        theme_height = getResources().getDisplayMetrics().heightPixels * 0.15f;

        // The application context lets the ad outlive this activity, which finishes after three
        // seconds.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        interstitial.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());
        // timeCompleted stays false for the first 30 seconds; the ticks do nothing.
        mCountDownTimer = new CountDownTimer(AD_GAP_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };
        mCountDownTimer.start();
        // Loaded now, so the home screen's ad has time to arrive.
        NativeAdsUtils.launchNativeAd = NativeAdsUtils.getInstance().loadSingleNativeAd(getApplicationContext());
        new AdsFunctionality(getApplicationContext(), new StartPage()).start();

        // Posted on this thread's looper. finish() keeps Back from returning to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash_Activity.this, LaunchActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
