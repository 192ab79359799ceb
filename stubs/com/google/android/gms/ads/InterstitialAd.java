/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad is ever loaded, so isLoaded()
 * stays false and callers go straight on, as they do while an ad is still loading.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
