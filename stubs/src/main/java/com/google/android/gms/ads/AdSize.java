/*
 * Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize): the served
 * ads-lite 19.0.1 lacks LoadAdError, so the banner classes are stood in together.
 */
package com.google.android.gms.ads;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
