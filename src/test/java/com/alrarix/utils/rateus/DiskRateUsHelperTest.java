package com.alrarix.utils.rateus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.RateUsConfig;
import com.alrarix.parsers.RateUsConfigParser;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.TimeUnit;

/** When the rate-the-app prompt is due: use time across sessions, remind me later, rated. */
@RunWith(HostRunner.class)
public class DiskRateUsHelperTest {

    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** The remote config's form: a minute of use, reminders three days apart. */
    private static DiskRateUsHelper helper() throws Exception {
        RateUsConfig config = new RateUsConfigParser().parse(
                "{\"default\":\"{\\\"min_sdk\\\":21,\\\"min_version\\\":1400,\\\"useTime\\\":60,\\\"reminderTime\\\":3}\"}");
        return new DiskRateUsHelper(config);
    }

    @Test
    public void thePromptIsDueOnceTheSessionsAddUpToTheUseTime() throws Exception {
        DiskRateUsHelper helper = helper();
        long t = 1_000_000L;
        helper.startCountingTime(t);
        helper.stopCountingTime(t + MINUTE / 2);
        helper.stopCountingTime(t + MINUTE);
        assertFalse(helper.hasToShowRateUsAlert(t + MINUTE));
        helper.startCountingTime(t + 2 * MINUTE);
        helper.stopCountingTime(t + 2 * MINUTE + MINUTE / 2);
        assertTrue(helper.hasToShowRateUsAlert(t + 3 * MINUTE));
        // Kept on disk: a new helper over the same config agrees.
        assertTrue(helper().hasToShowRateUsAlert(t + 3 * MINUTE));
    }

    @Test
    public void remindMeLaterHoldsThePromptForTheReminderDaysAndAFreshUseTimeAndRatingEndsIt() throws Exception {
        DiskRateUsHelper helper = helper();
        long t = 10 * DAY;
        helper.startCountingTime(t);
        helper.stopCountingTime(t + 2 * MINUTE);
        helper.setRemindMeLaterTimestamp(t);
        // After "later" the use time counts again from nothing.
        assertFalse(helper.hasToShowRateUsAlert(t + 3 * DAY));
        helper.startCountingTime(t + DAY);
        helper.stopCountingTime(t + DAY + 2 * MINUTE);
        assertFalse(helper.hasToShowRateUsAlert(t + 2 * DAY));
        assertTrue(helper.hasToShowRateUsAlert(t + 3 * DAY));
        helper.setUserAlreadyRated(true);
        assertFalse(helper.hasToShowRateUsAlert(t + 30 * DAY));
    }
}
