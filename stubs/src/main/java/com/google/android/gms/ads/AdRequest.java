/*
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest): the served
 * ads-lite 19.0.1 lacks LoadAdError, so the banner classes are stood in together. The request
 * carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
