/*
 * Carries two analytics strings for an upsell, a metric key and an event assignment, as a
 * Parcelable. writeToParcel stores metricAnalytics then eventAssignment, and the Parcel
 * constructor reads them back in that order.
 */
package com.alrarix.upsell.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.draralor.imk.utils.Util;

public class UpsellExtra implements Parcelable {

    /**
     * Holds the simple class name, "UpsellExtra".
     */
    public static final String ID = UpsellExtra.class.getSimpleName();

    private String metricAnalytics;
    private String eventAssignment;


    public UpsellExtra() {
    }

    /**
     * The emptiness test runs first and short-circuits; the match ignores case, so
     * "analytics_key_ticker" also returns true while any other text returns false.
     */
    private boolean isFromTicker() {
        return !Util.isEmpty(metricAnalytics) && metricAnalytics.equalsIgnoreCase("ANALYTICS_KEY_TICKER");
    }

    public String getEventAssignment() {
        return eventAssignment;
    }

    public String getMetricAnalytics() {
        return metricAnalytics;
    }

    public void setEventAssignment(String eventAssignment) {
        this.eventAssignment = eventAssignment;
    }

    public void setMetricAnalytics(String metricAnalytics) {
        this.metricAnalytics = metricAnalytics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads metricAnalytics first.
        dest.writeString(this.metricAnalytics);
        dest.writeString(this.eventAssignment);
    }

    public UpsellExtra(String metricAnalytics, String eventAssignment) {
        this.metricAnalytics = metricAnalytics;
        this.eventAssignment = eventAssignment;
    }

    public UpsellExtra(Parcel in) {
        this.metricAnalytics = in.readString();
        this.eventAssignment = in.readString();
    }

    public static final Parcelable.Creator<UpsellExtra> CREATOR = new Parcelable.Creator<UpsellExtra>() {
        @Override
        public UpsellExtra createFromParcel(Parcel source) {
            return new UpsellExtra(source);
        }

        @Override
        public UpsellExtra[] newArray(int size) {
            return new UpsellExtra[size];
        }
    };
}
