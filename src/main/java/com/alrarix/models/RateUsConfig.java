/*
 * Holds the rate-prompt settings: minimum SDK and build version, plus use and reminder times that
 * are only stored. isAvailable combines the version and SDK fields into one yes/no answer.
 */
package com.alrarix.models;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class RateUsConfig{
    @SerializedName("min_sdk") int minSdk;
    @SerializedName("min_version") int minVersion;
    int useTime;
    int reminderTime;

    public int getMinSdk() {
        return minSdk;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public int getUseTime() {
        return useTime;
    }

    /**
     * minVersion 0 or below always disables the prompt. For example, minVersion 1500 passes the
     * build check but 1600 fails it, and the SDK check must also pass.
     */
    public boolean isAvailable(){
        // 1532 is the app's build version code
        return  minVersion > 0 && 1532 >= minVersion && Build.VERSION.SDK_INT >= minSdk;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
