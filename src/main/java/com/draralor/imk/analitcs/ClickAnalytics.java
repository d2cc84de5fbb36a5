/*
 * Click events sent through AnalyticsManager: each constant fixes its category and action, and
 * callers can chain setLabel before doAnalytics to log the event and send it. An enum constant is
 * one shared instance, so a label set on it stays for every later send until it is replaced.
 */
package com.draralor.imk.analitcs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.draralor.imk.utils.Util;

public enum ClickAnalytics {
    WIDGET_CLICK("ANALYTICS_KEY_WIDGET", "ANALYTICS_ACTION_CLICK");

    private final String category;
    private final String action;

    private String defaultLabel;
    private String label;

    ClickAnalytics(@NonNull String category,
                   @NonNull String action) {
        this.category = category;
        this.action = action;
    }

    public void doAnalytics(@NonNull final Context context) {
        GeneralLog.d("doAnalytics", "category: " + category + ", action:" + action + ", label: " + getLabel());
        AnalyticsManager.getInstance(context).sendEvent(category, action, getLabel());
    }

    /**
     * Returns the label last set when Util.isNotEmpty accepts it, and defaultLabel otherwise.
     */
    public String getLabel() {
        return Util.isNotEmpty(label)
                ? label
                : defaultLabel;
    }

    public ClickAnalytics setLabel(@NonNull String argLabel) {
        label = argLabel;
        return this;
    }
}
