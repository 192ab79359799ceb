package com.cyletia.ChristmasVideoMaker.unified;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyletia.ChristmasVideoMaker.Constants;
import com.cyletia.ChristmasVideoMaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the native ads the screens show: one for the home screen (launchNativeAd), one for the
 * share screens (shareNativeAd) and the ones mixed into the Creations list (multipleNativeAds).
 */
public class NativeAdsUtils {

    /**
     * Static, so a loaded ad is shared by every screen that reads it.
     */
    public static UnifiedNativeAppAd launchNativeAd;
    public static UnifiedNativeAppAd shareNativeAd;
    public static List<UnifiedNativeAd> multipleNativeAds = new ArrayList<>();

    private static NativeAdsUtils instance;

    /**
     * Created on the first call and the same object returned afterwards.
     */
    public static NativeAdsUtils getInstance() {
        if (instance == null) {
            instance = new NativeAdsUtils();
        }
        return instance;
    }

    public static boolean isOnline(Context context) {
        return Constants.isOnline(context);
    }

    /** Starts loading one native ad; the returned holder reports whether it has arrived. */
    public UnifiedNativeAppAd loadSingleNativeAd(Context context) {
        // Returned empty at once; the listener fills it later, so callers check
        // isUnifiedNativeAppAdLoaded. No failure listener is set, so a failed load leaves it
        // empty.
        final UnifiedNativeAppAd nativeAppAd = new UnifiedNativeAppAd();
        // The ad unit id and test device id come from the string resources native_id and
        // device_id.
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAppAd.unifiedNativeAd = unifiedNativeAd;
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.device_id)).build());
        return nativeAppAd;
    }

    /** Shows the ad's headline in the frame in place of the "loading" title. */
    public void showUnifiedNativeAd(Context context, FrameLayout frameLayout, TextView adTitle, UnifiedNativeAd unifiedNativeAd) {
        TextView headline = new TextView(context);
        headline.setText(unifiedNativeAd.getHeadline());
        // Cleared first, so repeated calls on the same frame, as with recycled rows, show one
        // headline.
        frameLayout.removeAllViews();
        frameLayout.addView(headline);
        frameLayout.setVisibility(View.VISIBLE);
        adTitle.setVisibility(View.GONE);
    }

    /** Loads a new ad into the frame; with none to show, the frame and its title are hidden. */
    public void refreshAd(final Context context, final FrameLayout frameLayout, final TextView adTitle) {
        new AdLoader.Builder(context, context.getString(R.string.native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        showUnifiedNativeAd(context, frameLayout, adTitle, unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // With no ad, both the frame and its "loading" title are hidden.
                        frameLayout.setVisibility(View.GONE);
                        adTitle.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().addTestDevice(context.getString(R.string.device_id)).build());
    }

    /** A native ad that may still be loading. */
    public static class UnifiedNativeAppAd {
        /**
         * Set by the load listener in loadSingleNativeAd; null until then.
         */
        private UnifiedNativeAd unifiedNativeAd;

        public boolean isUnifiedNativeAppAdLoaded() {
            return unifiedNativeAd != null;
        }

        public UnifiedNativeAd getUnifiedNativeAppAd() {
            return unifiedNativeAd;
        }
    }
}
