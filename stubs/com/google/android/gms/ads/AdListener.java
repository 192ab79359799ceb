/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: no ad is ever loaded, so no callback is
 * ever made by the stand-in SDK.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
