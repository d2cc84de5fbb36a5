/*
 * Decides whether to show a rate-us prompt. It combines the config's availability and required use
 * time with three values that subclasses store: accumulated usage, a remind-me-later timestamp and
 * a rated flag. Callers bracket each session with startCountingTime and stopCountingTime, which
 * adds the elapsed milliseconds to the stored usage; hasToShowRateUsAlert then checks every
 * condition.
 */
package com.alrarix.utils.rateus;

import androidx.annotation.NonNull;

import com.alrarix.models.RateUsConfig;

import java.util.concurrent.TimeUnit;

public abstract class AbstractRateUsHelper implements RateUsHelper {

    private long lastTimestamp;
    private final RateUsConfig rateUsConfig;

    public AbstractRateUsHelper(@NonNull RateUsConfig rateUsConfig) {
        this.rateUsConfig = rateUsConfig;
    }

    @Override
    public long getRemainingRateUsAlertTime() {
        // The config's use time is multiplied by 1000 to match millisecond usage: use time 600
        // with usage 450000 leaves 150000, and zero or less means enough use has passed.
        return rateUsConfig.getUseTime() * 1000 - getUsageTime();
    }

    @Override
    public boolean hasToShowRateUsAlert(long currentTime) {
        // Conditions are checked in order and stop at the first false one, so later stored values
        // are not read once an earlier check fails.
        return isAvailable()
                && !isRemindMeLater(currentTime)
                && !userAlreadyRated()
                && getRemainingRateUsAlertTime() <= 0;
    }

    @Override
    public boolean isAvailable() {
        return rateUsConfig.isAvailable();
    }

    @Override
    public boolean isRemindMeLater(long currentTime) {
        long dropTime = getRemindMeLaterTime();
        // A stored value of 0 or less means no reminder was set.
        if (dropTime <= 0) {
            return false;
        }

        // Elapsed days are truncated, so with a reminder time of 3, a drop 3.9 days ago counts as
        // 3 and the reminder is over, while 2.9 days counts as 2 and still blocks the prompt.
        long timeDifference = TimeUnit.MILLISECONDS.toDays(currentTime - dropTime);
        return timeDifference < rateUsConfig.getReminderTime();
    }

    @Override
    public void startCountingTime(long currentTime) {
        lastTimestamp = currentTime;
    }

    @Override
    public void stopCountingTime(long currentTime) {
        if (lastTimestamp > 0) {
            long sessionUsageValue = currentTime - lastTimestamp;
            setUsageTime(getUsageTime() + sessionUsageValue);
        }
        // Setting -1 makes a second stop without a new start add nothing; a stop before any start
        // also adds nothing, because the field starts at 0.
        lastTimestamp = -1;
    }

    public abstract long getRemindMeLaterTime();

    public abstract long getUsageTime();

    public abstract void setUsageTime(long usage);
}
