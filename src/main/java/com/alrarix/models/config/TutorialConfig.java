/*
 * Carries the tutorial's step strings and a min_version gate; both setters return this so calls
 * can be chained.
 */
package com.alrarix.models.config;

import com.google.gson.annotations.SerializedName;

public class TutorialConfig {
    @SerializedName("min_version")
    private int minVersion;

    @SerializedName("steps")
    private String[] steps;
    private transient int currentVersion;

    public String[] getSteps() {
        return steps;
    }

    /**
     * A minVersion of -1 disables it. currentVersion is transient and stays 0 until set, so with
     * minVersion 0 it is enabled and with minVersion 2 it is not.
     */
    public boolean isEnabled() {
        return minVersion != -1 && currentVersion >= minVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public TutorialConfig setMinVersion(int minVersion) {
        this.minVersion = minVersion;
        return this;
    }

    public TutorialConfig setSteps(String[] steps) {
        this.steps = steps;
        return this;
    }
}
