/*
 * Holds rate-us state in fields only. Each process therefore starts with 0 usage, no reminder and
 * not rated, and everything is lost when the process ends. getInstance keeps one shared instance,
 * and only the first call's config is used.
 */
package com.alrarix.utils.rateus;

import androidx.annotation.NonNull;

import com.alrarix.models.RateUsConfig;

public class MemoryRateUsHelper extends AbstractRateUsHelper {

    private static MemoryRateUsHelper instance;

    private long usageTime;
    /**
     * Stays 0 until set, which isRemindMeLater treats as no reminder.
     */
    private long remindMeLaterTime;
    private boolean userAlreadyRated;

    public MemoryRateUsHelper(RateUsConfig rateUsConfig) {
        super(rateUsConfig);
    }

    public static MemoryRateUsHelper getInstance(@NonNull RateUsConfig rateUsConfig) {
        if (instance == null) {
            instance = new MemoryRateUsHelper(rateUsConfig);
        }

        return instance;
    }

    @Override
    public long getRemindMeLaterTime() {
        return remindMeLaterTime;
    }

    @Override
    public long getUsageTime() {
        return usageTime;
    }

    @Override
    public void setRemindMeLaterTimestamp(long timestamp) {
        remindMeLaterTime = timestamp;
        // Resetting usage to 0 restarts the use-time count after a remind-me-later, as the disk
        // helper does.
        setUsageTime(0);
    }

    @Override
    public void setUsageTime(long usage) {
        usageTime = usage;
    }

    @Override
    public void setUserAlreadyRated(boolean userAlreadyRated) {
        this.userAlreadyRated = userAlreadyRated;
    }

    @Override
    public boolean userAlreadyRated() {
        return userAlreadyRated;
    }
}
