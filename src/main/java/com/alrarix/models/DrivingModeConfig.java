/*
 * Gates a driving-mode feature by comparing a minimum version with a current version that the
 * caller sets.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class DrivingModeConfig {

    @SerializedName("play_from_search_min_version")
    private int minVersion = -1;
    /**
     * Transient, so it is never read from JSON; it stays 0 until setCurrentVersion is called.
     */
    private transient int currentVersion;

    public int getMinVersion() {
        return minVersion;
    }

    /**
     * A minVersion of -1 disables the feature. With minVersion 5, a current version of 5 gives
     * true and 4 gives false.
     */
    public boolean isEnabled() {
        return (minVersion != -1) && (currentVersion >= minVersion);
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
