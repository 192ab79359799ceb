/*
 * Stand-in for the Google Mobile Ads SDK's native ad: the stand-in SDK never delivers one, so
 * this type only names the ad slots that stay empty.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
