/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: no ad is ever loaded, so the stand-in SDK
 * only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
