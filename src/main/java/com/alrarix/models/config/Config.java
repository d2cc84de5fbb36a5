package com.alrarix.models.config;

import com.google.gson.annotations.SerializedName;

/**
 * Base Config class with two fields useful for version control.
 *
 * If the value of min_version is -1 the isEnabled method will return false
 * because it isn't a valid version.
 */
public class Config {
    @SerializedName("min_version")
    private int minVersion = -1;

    /**
     * Must be set at runtime before isEnabled; left at -1 it fails for any non-negative minimum.
     */
    private int currentVersion = -1;

    public int getCurrentVersion() {
        return currentVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public boolean isEnabled() {
        // Example: minimum 5 with current 7 is enabled; with current 4 it is not.
        return minVersion != -1 && currentVersion >= minVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
