/*
 * Periodic job that renews downloaded licenses every 30 minutes through LicenseRenovator and
 * cancels itself once the renewal reports zero licenses. start enqueues it as unique work named
 * TAG with KEEP, so calling start again while it is scheduled leaves the existing schedule
 * unchanged.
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
import com.alrarix.downloads.LicenseRenovator;

import java.util.concurrent.TimeUnit;

public class LicenseRenovatorWorker extends Worker {
    public static final String TAG = "LicenseRenovatorWorker";

    public LicenseRenovatorWorker(
            @NonNull
                    Context context,
            @NonNull
                    WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void cancel(Context context) {
        GeneralLog.d(TAG, "Cancel");
        WorkManager.getInstance(context).cancelAllWorkByTag(TAG);
    }

    public static void start(Context context) {
        GeneralLog.d(TAG, "Start");
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LicenseRenovatorWorker.class,
                30, TimeUnit.MINUTES)
                .addTag(TAG)
                .build();

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        new LicenseRenovator(getApplicationContext()).renewDownloadedLicenses(licensesNumber -> {
            // A count of 0 cancels all work tagged TAG; start must be called again to resume
            // renewals.
            if (licensesNumber == 0) {
                cancel(getApplicationContext());
            }
        });
        // Success is returned whatever count the callback receives.
        return Result.success();
    }
}
