/*
 * Ad timing rule whose two int fields are read from and written to the JSON keys ad_duration and
 * ad_time through Gson's SerializedName. Keys missing from the JSON leave the fields at 0.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class AdRule {
    @SerializedName("ad_duration")
    private int adDuration;
    @SerializedName("ad_time")
    private int adTime;

    public int getAdDuration() {
        return adDuration;
    }

    public int getAdTime() {
        return adTime;
    }

    public void setAdDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    public void setAdTime(int adTime) {
        this.adTime = adTime;
    }
}
