/*
 * Daily WorkManager job that shows an inactivity notification. start schedules it every 24 hours,
 * first at a random hour between 9 and 20 that is chosen once and stored. Each run stops and
 * cancels itself if the user is not logged in or the config's minimum version is too high. It
 * picks the free or unlimited config by preview status and compares now with the last activity
 * timestamp. When the gap exceeds the configured days, it notifies inside the hour window or
 * reschedules outside it.
 */
package com.alrarix.workmanager.process;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.InactivityNotificationManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.Inactivity;
import com.alrarix.utils.UserDataPersistentUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.Calendar;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public class InactivityWorker extends Worker {
    public static final String TAG = "InactivityWorker";

    /**
     * The same hour window bounds the random start hour and gates when a notification may appear.
     */
    private static final int HOUR_INIT = 9;
    private static final int HOUR_FINAL = 20;

    private static final String RANDOM_HOUR = "inactivity_random_hour";

    @NonNull
    private final Inactivity inactivity;

    public InactivityWorker(
            @NonNull
                    Context context,
            @NonNull
                    WorkerParameters workerParams) {
        super(context, workerParams);
        // The config is read once, when the worker is constructed.
        this.inactivity = getInactivityConfig();
    }

    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }

    @NonNull
    private static Inactivity getInactivityConfig() {
        ApaMetadata apaMetadata = ApaManager.mInstance.getMetadata();
        if (apaMetadata != null && apaMetadata.getInactivityConfig() != null) {
            return apaMetadata.getInactivityConfig();
        }

        // A default Inactivity is used when there is no metadata or no inactivity config.
        return new Inactivity();
    }

    private static int getRandomHour(Context context, int hourInit, int hourFinal) {
        int hour = PersistentDataDiskUtility.getInstance().
                getValueDataStorage(context, RANDOM_HOUR, -1);

        if (hour == -1) {
            // nextInt excludes its upper bound, so adding 1 makes 20 possible; storing the hour
            // means every later call reuses it.
            hour = ThreadLocalRandom.current().nextInt(hourInit, hourFinal + 1);
            PersistentDataDiskUtility.getInstance().
                    setValueDataStorage(context, RANDOM_HOUR, hour);
        }

        return hour;
    }

    public static void start(Context context, ExistingPeriodicWorkPolicy workPolicy) {
        GeneralLog.d(TAG, "Start");
        Calendar currentDate = Calendar.getInstance();
        Calendar dueDate = Calendar.getInstance();

        dueDate.set(Calendar.HOUR_OF_DAY, getRandomHour(context, HOUR_INIT, HOUR_FINAL));
        dueDate.set(Calendar.MINUTE, 0);
        dueDate.set(Calendar.SECOND, 0);
        // If the hour has passed today, the first run moves to tomorrow: at 15:30 with stored hour
        // 14, the due time is 14:00 the next day, a delay of 22.5 hours.
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.HOUR_OF_DAY, 24);
        }
        long timeDiff = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(InactivityWorker.class,
                24, TimeUnit.HOURS)
                .setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
                .addTag(TAG)
                .build();

        // Unique work named TAG: KEEP leaves an existing schedule alone, while REPLACE swaps it
        // for this one.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG, workPolicy, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!LoginRegisterReq.isLogged(getApplicationContext())) {
            GeneralLog.d(TAG, "isn't Logged");
            // Cancelling removes all future runs until start is called again.
            cancel(getApplicationContext());
            return Result.failure();
        }

        Inactivity.Config config;
        if (MySubscription.isPreview(getApplicationContext()))
            config = inactivity.getFree();
        else
            config = inactivity.getUnlimited();

        // When the config's minimum version is above 1432, the worker cancels itself.
        if (1432 < config.getMinVersion()) {
            GeneralLog.d(TAG, "Min Version");
            cancel(getApplicationContext());
            return Result.failure();
        }

        UserDataPersistentUtility userDataPersistentUtility = new UserDataPersistentUtility(getApplicationContext());

        long currentTimestamp = System.currentTimeMillis();
        long latestActivityTime = userDataPersistentUtility.getLatestActivityTimestamp();

        // With no stored activity, now is saved, so inactivity is counted from the first run.
        if (latestActivityTime <= 0) {
            GeneralLog.d(TAG, "Latest activity");
            userDataPersistentUtility.saveLatestActivityTimestamp(currentTimestamp);
            return Result.success();
        }

        // The configured inactivity days become milliseconds: 3 days is 259200000, so the
        // notification waits until more than that has passed.
        if (currentTimestamp - latestActivityTime > TimeUnit.DAYS.toMillis(config.getInactivityTime())) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // The window includes both ends: 20:45 passes, while 21:00 and 8:59 are out.
            if (hour < HOUR_INIT || hour > HOUR_FINAL) {
                GeneralLog.d(TAG, "Out of time");
                // Rescheduling with REPLACE moves the next run to the stored hour; the timestamp
                // is not saved, so that run checks inactivity again.
                start(getApplicationContext(), ExistingPeriodicWorkPolicy.REPLACE);
                return Result.success();
            }

            GeneralLog.d(TAG, "Show notification");
            // Saving now before notifying means another full inactivity period must pass before
            // the next notification.
            userDataPersistentUtility.saveLatestActivityTimestamp(currentTimestamp);
            InactivityNotificationManager inactivityNotificationManager = new InactivityNotificationManager(getApplicationContext());
            inactivityNotificationManager.showNotification();
        }

        return Result.success();
    }

}
