/*
 * WorkManager job that requests all music metrics through MusicMetricsRepositoryImpl, passing TAG,
 * unless the app is in offline mode.
 */
package com.alrarix.workmanager.process;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alrarix.repository.MusicMetricsRepositoryImpl;
import com.draralor.imk.services.Connectivity;

public class AllMetricsWorker extends Worker {
    @NonNull
    public static final String TAG = "AllMetricsWorker";

    public AllMetricsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!Connectivity.isOfflineMode(getApplicationContext())) {
            new MusicMetricsRepositoryImpl(getApplicationContext(), false).requestAllMetrics(TAG);
        }
        // Returns success in both cases, so WorkManager does not retry it.
        return Result.success();
    }
}
