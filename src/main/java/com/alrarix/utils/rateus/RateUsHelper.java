/*
 * Contract for rate-us prompt logic: per-session time counting, a remind-me-later timestamp, a
 * rated flag and a check that combines them.
 */
package com.alrarix.utils.rateus;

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
}
