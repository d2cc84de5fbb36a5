package com.alrarix.utils.rateus;

import unnamed.RateUsHelperFactory;

/**
 * Decides whether to show the rate-us alert. Time arguments are in milliseconds.
 */
public interface RateUsHelper {

    void setRemindMeLaterTimestamp(long timestamp);

    boolean hasToShowRateUsAlert(long currentTime);

    boolean isRemindMeLater(long currentTime);

    boolean isAvailable();

    void setUserAlreadyRated(boolean userAlreadyRated);

    boolean userAlreadyRated();

    long getRemainingRateUsAlertTime();

    void startCountingTime(long currentTime);

    void stopCountingTime(long currentTime);

    /**
     * The helper for the rate-us config of the remote metadata, or null when there is none.
     */
    static RateUsHelper getInstance() {
        return RateUsHelperFactory.getRateUsHelper();
    }
}
