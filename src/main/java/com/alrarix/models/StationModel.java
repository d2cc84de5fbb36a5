/*
 * Holds one station as private fields read only through getters. The SerializedName annotations
 * tie stationId, callSign and imageUrl to the keys station_id, callsign and imageurl; the other
 * fields keep their own names as keys.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

/**
 * One music or talk station of a country's radio lists, with the keys of the radio directory.
 */
public class StationModel {

    @SerializedName("station_id")
    private int stationId;
    @SerializedName("callsign")
    private String callSign;
    private String band;
    private String dial;
    private String encoding;
    @SerializedName("imageurl")
    private String imageUrl;
    /**
     * A key missing from the data leaves this field null, just as stationId stays 0.
     */
    private String streamingUrl;

    public String getBand() {
        return band;
    }

    public String getCallSign() {
        return callSign;
    }

    public String getDial() {
        return dial;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStationId() {
        return stationId;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }
}
