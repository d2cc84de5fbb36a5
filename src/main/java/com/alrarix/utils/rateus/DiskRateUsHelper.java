/*
 * Keeps rate-us state in PersistentDataDiskUtility under three keys, with a per-instance cache so
 * each value is read from disk once. Getters load on first use with defaults of -1 for the
 * reminder, 0 for usage and false for rated. Setters update the cache and write through, so later
 * reads skip disk. getInstance hands out one shared instance.
 */
package com.alrarix.utils.rateus;

import androidx.annotation.NonNull;

import com.alrarix.models.RateUsConfig;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.PersistentDataDiskUtility;

public class DiskRateUsHelper extends AbstractRateUsHelper {

    private static final String USAGE_TIME = "usage_time";
    private static final String REMIND_ME_LATER_TIME = "remind_me_later";
    private static final String USER_ALREADY_RATED = "user_already_rated";

    /**
     * A null field means the value has not been loaded yet; boxed types let the cache tell that
     * apart from a stored 0 or false.
     */
    private Long usageTime;
    private Long remindMeLaterTime;
    private Boolean userAlreadyRated;
    private static DiskRateUsHelper instance;

    public DiskRateUsHelper(@NonNull RateUsConfig rateUsConfig) {
        super(rateUsConfig);
    }

    /**
     * Only the first call's config is used; later calls get the same instance whatever config they
     * pass.
     */
    public static DiskRateUsHelper getInstance(@NonNull RateUsConfig rateUsConfig) {
        if (instance == null) {
            instance = new DiskRateUsHelper(rateUsConfig);
        }

        return instance;
    }

    @Override
    public long getRemindMeLaterTime() {
        if (remindMeLaterTime == null) {
            // The -1 default makes isRemindMeLater report no reminder until one is stored.
            remindMeLaterTime = PersistentDataDiskUtility.getInstance().
                    getValueDataStorage(MyApplication.getAppContext(), REMIND_ME_LATER_TIME, -1L);
        }

        return remindMeLaterTime;
    }

    @Override
    public long getUsageTime() {
        if (usageTime == null) {
            usageTime = PersistentDataDiskUtility.getInstance().
                    getValueDataStorage(MyApplication.getAppContext(), USAGE_TIME, 0L);
        }

        return usageTime;
    }

    @Override
    public void setRemindMeLaterTimestamp(long timestamp) {
        remindMeLaterTime = timestamp;
        // Resetting usage to 0 restarts the use-time count, so after the reminder expires the full
        // configured use time must pass again before the prompt shows.
        setUsageTime(0L);
        PersistentDataDiskUtility.getInstance().
                setValueDataStorage(MyApplication.getAppContext(), REMIND_ME_LATER_TIME, timestamp);
    }

    @Override
    public void setUsageTime(long usage) {
        usageTime = usage;
        // The cache is set before the write, so the getter returns the new value without reading
        // disk.
        PersistentDataDiskUtility.getInstance().
                setValueDataStorage(MyApplication.getAppContext(), USAGE_TIME, usage);
    }

    @Override
    public void setUserAlreadyRated(boolean userAlreadyRated) {
        this.userAlreadyRated = userAlreadyRated;
        PersistentDataDiskUtility.getInstance().
                setValueDataStorage(MyApplication.getAppContext(), USER_ALREADY_RATED, userAlreadyRated);
    }

    @Override
    public boolean userAlreadyRated() {
        if (userAlreadyRated == null) {
            // The stored default of false means the user counts as not having rated until
            // setUserAlreadyRated(true) is called.
            userAlreadyRated = PersistentDataDiskUtility.getInstance().
                    getValueDataStorage(MyApplication.getAppContext(), USER_ALREADY_RATED, false);
        }

        return userAlreadyRated;
    }
}
