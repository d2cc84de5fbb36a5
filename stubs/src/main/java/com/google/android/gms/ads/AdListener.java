/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener): the served
 * ads-lite 19.0.1 lacks LoadAdError, which its failure callback takes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
