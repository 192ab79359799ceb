/*
 * Home screen that offers the main actions and places ads around them. onCreate fills a banner
 * frame with a native ad when online, or hides the ad and title bar when offline, then sets the
 * button font and slides the four button blocks in. Each button handler plays a press animation
 * and acts only when it ends. The rate button opens a link straight away. The other buttons store
 * a target in click and call displayInterstitial, which may show the interstitial held in
 * Splash_Activity before passActivity starts the screen chosen by click. Back opens an exit screen
 * for a result, and RESULT_OK from it finishes this activity.
 */
package com.cyletia.ChristmasVideoMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.ChristmasVideoMaker.creations.AppGallery4;
import com.cyletia.ChristmasVideoMaker.exit.ExitActivity1;
import com.cyletia.ChristmasVideoMaker.slideshow.multi_imagepicker.PhotoPickerActivity;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class LaunchActivity extends Activity {

    public Context mContext;
    RelativeLayout startLayout;
    RelativeLayout rateLayout;
    RelativeLayout slideshowLayout;
    RelativeLayout creationsLayout;
    TextView moreText;
    TextView startText;
    TextView rateText;
    TextView creationsText;
    Animation buttonAnim;
    Animation startAnim;
    Animation rateAnim;
    Animation slideshowAnim;
    Animation creationsAnim;

    /**
     * Target chosen by the last button: 1 opens DemoVideo, 2 opens AppGallery4 and 3 opens
     * PhotoPickerActivity. Each handler sets it just before displayInterstitial. At its initial 0,
     * passActivity starts nothing but still applies the transition.
     */
    private int click;

    /**
     * Request code that lets onActivityResult recognise the result coming back from the exit
     * screen started in onBackPressed.
     */
    private static final int EXIT_REQUEST = 1;

    private void displayInterstitial() {
        if (Splash_Activity.interstitial != null) {
            // The listener is set again on every call. When the ad is closed it raises the shared
            // ad count, restarts the shared countdown timer and requests the next ad. Only then
            // does it navigate, so the target screen opens after the ad is dismissed rather than
            // behind it.
            Splash_Activity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Splash_Activity.adCount++;
                    Splash_Activity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    Splash_Activity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }

        // An ad is attempted only in two states: timeCompleted false with adCount 0, or
        // timeCompleted true with adCount above 0. For example, timeCompleted false with adCount 1
        // falls to the final else and navigates without an ad.
        if ((!Splash_Activity.timeCompleted && Splash_Activity.adCount == 0) || (Splash_Activity.timeCompleted && Splash_Activity.adCount > 0)) {
            if (Splash_Activity.interstitial != null) {
                // An ad that has not finished loading never holds the user back: navigation
                // happens at once instead.
                if (Splash_Activity.interstitial.isLoaded()) {
                    Splash_Activity.interstitial.show();
                } else {
                    passActivity();
                }
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }
    }

    private void passActivity() {
        Intent intent;
        switch (click) {
            case 1:
                intent = new Intent(getApplicationContext(), DemoVideo.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), AppGallery4.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, PhotoPickerActivity.class);
                // Picker extras are fixed here: the classic frame type, 6 frames, image position 0
                // and tab position 1. The extra names must match what PhotoPickerActivity reads.
                intent.putExtra("home", false);
                intent.putExtra("key_frame_type", Constants.FrameType.CLASSIC);
                intent.putExtra("no_of_frames", 6);
                intent.putExtra("key_image_pos", 0);
                intent.putExtra("key_tab_pos", 1);
                startActivity(intent);
                break;
        }
        // Runs after every case, so the left-to-right transition is applied even when click
        // matches no case.
        overridePendingTransition(R.anim.ltr, R.anim.rtl);

    }

    /**
     * Plays the press animation on the tapped view; once it ends, selects the gallery (click 2)
     * and passes through the ad gate.
     */
    public void Creations(View v) {
        final Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        v.startAnimation(zoomAnimation);
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                click = 2;


                displayInterstitial();
            }
        });
    }

    /**
     * Same flow as the other buttons, but selects the photo picker (click 3).
     */
    public void buttonMore(View v) {
        final Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        v.startAnimation(zoomAnimation);
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                click = 3;


                displayInterstitial();
            }
        });
    }

    /**
     * Skips the ad gate and leaves click unchanged. When the animation ends it opens a link
     * directly.
     */
    public void buttonRate(View v) {
        final Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        v.startAnimation(zoomAnimation);
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The URI comes from the share_text_content string resource and is opened with
                // ACTION_VIEW by whatever app handles it.
                Uri uri = Uri.parse(getString(R.string.share_text_content));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(uri);
                startActivity(goToMarket);
            }
        });
    }

    /**
     * Selects DemoVideo (click 1) once the press animation ends, then passes through the ad gate.
     */
    public void buttonSingle(View v) {
        final Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
        v.startAnimation(zoomAnimation);
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                click = 1;

                displayInterstitial();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);


        RelativeLayout half_ad = (RelativeLayout) findViewById(R.id.half_ad);

        // Offline: the ad container and title bar are removed with GONE, so they take no space,
        // and the main layout gets a background meant for that reduced layout.
        if (!Constants.isOnline(getApplicationContext())) {

            half_ad.setVisibility(View.GONE);

            RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
            titleBar.setVisibility(View.GONE);
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_linear);

            mainLayout.setBackgroundResource(R.drawable.layout_back2);


        } else {

            NativeAdsUtils ads = NativeAdsUtils.getInstance();


            FrameLayout frameLayout_top = (FrameLayout) findViewById(R.id.frameLayout);
            TextView ad_title = (TextView) findViewById(R.id.adload);

            // Reuses the launch native ad when it is already loaded; otherwise refreshAd loads a
            // new one into the same frame and title view.
            if (NativeAdsUtils.launchNativeAd != null && NativeAdsUtils.launchNativeAd.isUnifiedNativeAppAdLoaded()) {

                ads.showUnifiedNativeAd(getApplicationContext(), frameLayout_top, ad_title, NativeAdsUtils.launchNativeAd.getUnifiedNativeAppAd());

            } else {
                ads.refreshAd(getApplicationContext(), frameLayout_top, ad_title);

            }
        }


        mContext = getApplicationContext();
        startLayout = (RelativeLayout) findViewById(R.id.start);
        rateLayout = (RelativeLayout) findViewById(R.id.rate);
        slideshowLayout = (RelativeLayout) findViewById(R.id.slideshow);
        creationsLayout = (RelativeLayout) findViewById(R.id.creations);
        moreText = (TextView) findViewById(R.id.more_text);
        creationsText = (TextView) findViewById(R.id.creations_text);
        startText = (TextView) findViewById(R.id.start_text);
        rateText = (TextView) findViewById(R.id.rate_text);

        // One Typeface built from the bundled asset is shared by all four button labels.
        Typeface customFont = Typeface.createFromAsset(getAssets(),
                "CaviarDreams.ttf");

        moreText.setTypeface(customFont);
        creationsText.setTypeface(customFont);
        startText.setTypeface(customFont);
        rateText.setTypeface(customFont);


        // Each block gets its own Animation instance. The start and rate blocks enter with
        // left_in; the slideshow and creations blocks enter with right_in.
        startAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.left_in);
        rateAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.left_in);
        slideshowAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_in);
        creationsAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_in);

        startLayout.startAnimation(startAnim);
        rateLayout.startAnimation(rateAnim);
        slideshowLayout.startAnimation(slideshowAnim);
        creationsLayout.startAnimation(creationsAnim);
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.buttonsanim);


    }

    /** Back opens the exit page; leaving it with RESULT_OK ("really leave") closes the app. */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity1.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; any other result, such as a cancelled
        // exit screen, keeps the home screen open.
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
