/*
 * Runs a text-editing screen. Typed text, at most 15 characters, is mirrored into the static
 * preview mainText, and a four-tab pager of style pages sits below it along with an adaptive
 * banner ad. Leaving goes through displayInterstitial, which may first show the interstitial held
 * in Splash_Activity statics. passActivity then acts on the click code set beforehand: 1 (Next)
 * returns RESULT_OK with a boolean "text" extra, and 901 (back or home) just finishes. The statics
 * are assigned in onCreate, so any code that reads them depends on this activity having been
 * created.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.cyletia.ChristmasVideoMaker.adapters.Pager_text_adapter;
import com.cyletia.ChristmasVideoMaker.slideshow.Transformations.ZoomOutPageTransformer;
import com.cyletia.ChristmasVideoMaker.unified.NativeAdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class Text_Activity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * passActivity reads this when it runs, which can be later, once the interstitial closes. So
     * it must be set before displayInterstitial is called.
     */
    private int click;
    /**
     * These fields are static so pager pages can reach the preview and input without a reference.
     * Each onCreate replaces them.
     */
    public static CoustomTextView mainText;
    public static EditText change_text;
    public static Text_Activity2 text_activity;


    @Override
    public void onBackPressed() {
        click = 901;
        displayInterstitial();
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner needs its width in dp, which is pixels divided by density. For
        // example, 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text);

        FrameLayout baner = findViewById(R.id.frameLayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_id));
        baner.addView(mAdView);
        // The request registers the device id from resources as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();

        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);
        // The ad is still requested when offline; only its container is removed from the layout.
        if (!NativeAdsUtils.isOnline(getApplicationContext())) {
            baner.setVisibility(View.GONE);
        }
        mainText = findViewById(R.id.maintext);
        final Typeface actionfont = Typeface.createFromAsset(getAssets(), "actionis.ttf");
        mainText.setTypeface(actionfont);

        text_activity = Text_Activity2.this;


        change_text = findViewById(R.id.changetext);

        change_text.requestFocus();
        RelativeLayout textLayout = findViewById(R.id.edit);
        textLayout.setOnClickListener(this);

        RelativeLayout edittextlayout = findViewById(R.id.text_layout);

        // Tapping the text area hides the soft keyboard, using whichever view holds focus as the
        // window token.
        edittextlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });
        CardView next = findViewById(R.id.next);
        next.setOnClickListener(this);
        final TabLayout tabLayout = findViewById(R.id.tabLayout1);
        final ViewPager viewPager = findViewById(R.id.pager1);
        // The page count comes from the tabs declared in the layout. setupWithViewPager then
        // rebuilds the tabs from the adapter.
        Pager_text_adapter adapterPager = new Pager_text_adapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapterPager);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);

        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "CaviarDreams.ttf");
        TextView textView = findViewById(R.id.toolbarText1);
        textView.setTypeface(typeface);
        // Indices 0 to 3 are used, so getTabAt must find four tabs, which means the adapter needs
        // at least four pages.
        TextView customView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        customView.setTypeface(typeface);
        customView.setText(R.string.Font);
        customView.setTextColor(getResources().getColor(R.color.white));
        customView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_font1, 0, 0);
        tabLayout.getTabAt(0).setCustomView(customView);
        TextView customView2 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        customView2.setText(R.string.color);
        customView2.setTypeface(typeface);
        customView2.setTextColor(getResources().getColor(R.color.white));
        customView2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_color1, 0, 0);
        tabLayout.getTabAt(1).setCustomView(customView2);
        TextView customView3 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        customView3.setText(R.string.shadow);
        customView3.setTypeface(typeface);
        customView3.setTextColor(getResources().getColor(R.color.white));
        customView3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_shadow, 0, 0);
        tabLayout.getTabAt(2).setCustomView(customView3);
        TextView customView4 = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
        customView4.setText(R.string.Stroke);
        customView4.setTypeface(typeface);
        customView4.setTextColor(getResources().getColor(R.color.white));
        customView4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_greeting2, 0, 0);
        tabLayout.getTabAt(3).setCustomView(customView4);

        // Input is capped at 15 characters; pasted text longer than that is cut to fit.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(15)};
        change_text.setFilters(inputFilters);


        change_text.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole field is copied on every change rather than applying just the changed
                // range.
                mainText.setCusomText(change_text.getText().toString());

            }


        });

        // When a tab is selected, the pager moves to the matching page; both overrides only
        // delegate to that behaviour.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }
        });
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(final View v) {
        switch (v.getId()) {

            // This makes the field editable and clears its hint, then raises the keyboard for it.
            case R.id.edit:
                change_text.setFocusable(true);
                change_text.setFocusableInTouchMode(true);
                change_text.setHint("");
                change_text.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is closed explicitly; a keyboard
                // already shown stays shown.
                imm.showSoftInput(change_text, InputMethodManager.SHOW_FORCED);

                break;

            case R.id.next:

                final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_anim);
                findViewById(R.id.next).startAnimation(animation);
                // Leaving is checked only when the bounce animation ends, so the animation always
                // plays first.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Both the preview and the input must be non-empty. An empty one shows a
                        // toast and leaves click at 1 without going anywhere.
                        click = 1;
                        if (!mainText.getText().toString().isEmpty() && !change_text.getText().toString().isEmpty())
                            displayInterstitial();

                        else
                            Toast.makeText(Text_Activity2.this, "Please Enter Something", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                break;

        }
    }

    /**
     * Decides whether to show the shared interstitial before leaving. Every path that does not
     * show it calls passActivity at once.
     */
    private void displayInterstitial() {

        // A new listener is set on each call and replaces the one before. When the ad closes, it
        // counts the ad, restarts the shared countdown, loads the next ad, and then leaves through
        // passActivity.
        if (Splash_Activity.interstitial != null)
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


        // && binds tighter than ||, so the ad is eligible either before the timer completes when
        // no ad has been counted yet, or after it completes once at least one has been counted.
        // For example, timeCompleted false with adCount 1 skips straight to passActivity.
        if (!Splash_Activity.timeCompleted && Splash_Activity.adCount == 0 || Splash_Activity.timeCompleted && Splash_Activity.adCount > 0) {

            if (Splash_Activity.interstitial != null) {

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

    /**
     * Any click value other than 1 or 901 only overrides the transition and leaves the activity
     * open.
     */
    private void passActivity() {

        switch (click) {

            case 1:

                String text = mainText.getText().toString();

                Intent intent = new Intent();

                // The extra is true exactly when the preview text is non-empty. The caller gets a
                // flag, not the text itself.
                intent.putExtra("text", !(text == null || text.isEmpty()));
                setResult(RESULT_OK, intent);
                finish();

                break;

            // Back and home finish without setResult, so the caller receives the default cancelled
            // result.
            case 901:
                finish();
                break;
        }
        // This runs after finish() so the exit uses these two animations in place of the default
        // transition.
        overridePendingTransition(R.anim.translate3, R.anim.translate4);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            click = 901;
            displayInterstitial();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
