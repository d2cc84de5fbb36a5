/*
 * Gson-mapped response carrying a boolean status and the name of the playing device, which can be
 * compared against the mobile and web constants.
 */
package com.draralor.imk.services.responseClasses;

import com.google.gson.annotations.SerializedName;

public class StatusSinglePlay {
    public static final String PLAYING_DEVICE_MOBILE = "mobile";
    public static final String PLAYING_DEVICE_WEB = "web";

    @SerializedName("status")
    private boolean status;
    @SerializedName("playingDevice")
    private String playingDevice;

    public String getPlayingDevice() {
        return playingDevice;
    }

    public boolean isStatus() {
        return status;
    }
}
