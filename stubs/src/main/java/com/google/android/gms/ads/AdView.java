/*
 * Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView): the served
 * ads-lite 19.0.1 lacks LoadAdError, so the banner classes are stood in together. There is no ad
 * server here: the view shows nothing, and each load reports, on the main thread, that no ad was
 * found; it is loading until then.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * The error code of a request that found no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        handler.post(() -> {
            loading = false;
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad for " + adUnitId + " (" + adSize + ")"));
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        loading = false;
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
