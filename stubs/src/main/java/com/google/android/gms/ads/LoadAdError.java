/*
 * Stand-in for the Google Mobile Ads load error (com.google.android.gms.ads.LoadAdError), which
 * the served ads-lite 19.0.1 lacks.
 */
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
