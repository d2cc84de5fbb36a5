/*
 * Stand-in for the Google Analytics v4 tracker (com.google.android.gms.analytics.Tracker), which
 * the registry does not serve. There is no analytics server here: hits are logged and dropped.
 * The screen name and the campaign of the next hit are added to that hit.
 */
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;
    private Uri campaignParamsOnNextHit;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        // No advertising id is read by this stand-in.
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setCampaignParamsOnNextHit(Uri campaignParams) {
        campaignParamsOnNextHit = campaignParams;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        if (campaignParamsOnNextHit != null) {
            hit.put("campaignUrl", campaignParamsOnNextHit.toString());
            campaignParamsOnNextHit = null;
        }
        Log.d(TAG, trackingId + " " + hit);
    }
}
