/*
 * Gates a feature by version: isEnabled compares the JSON min_version against a current version
 * that code sets.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class TimeMachineConfig {
    @SerializedName("carrousels_config")
    private String carrouselsConfig;
    /**
     * The field is transient, so Gson skips it. It stays 0 until setCurrentVersion runs, and
     * isEnabled relies on that call.
     */
    private transient int currentVersion;
    @SerializedName("min_version")
    private int minVersion;

    public String getCarrouselsConfig() {
        return this.carrouselsConfig;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public boolean isEnabled() {
        // A minVersion of -1 always disables. Otherwise, min 5 with current 7 gives true, and min
        // 5 with current 4 gives false.
        return this.minVersion != -1 && this.currentVersion >= this.minVersion;
    }

    public void setCarrouselsConfig(String carrouselsConfig) {
        this.carrouselsConfig = carrouselsConfig;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
