/*
 * Carries the Linkfire endpoint, an attribution window read from attribution_window, and a version
 * gate; setMinVersion returns this so calls can be chained.
 */
package com.alrarix.models.config;

import com.google.gson.annotations.SerializedName;

public class LinkfireConfig {

    private String endpoint;
    @SerializedName("attribution_window")
    private long validTime;
    @SerializedName("min_version")
    private int minVersion;

    private transient int currentVersion;

    public String getEndpoint() {
        return endpoint;
    }

    public long getValidTime() {
        return validTime;
    }

    /**
     * A minVersion of -1 disables it. currentVersion is transient, so it stays 0 until set; if
     * min_version is absent it is also 0, which enables the gate.
     */
    public boolean isEnabled() {
        return minVersion != -1 && currentVersion >= minVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public LinkfireConfig setMinVersion(int minVersion) {
        this.minVersion = minVersion;
        return this;
    }

}
