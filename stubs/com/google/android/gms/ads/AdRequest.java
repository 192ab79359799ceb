/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served here and an ad
 * service is not rebuilt): a request that carries nothing and is never filled.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
