/*
 * A WorkManager worker that does no work of its own: it sleeps in ten-second steps until the
 * framework stops it, then reports success, holding its job in the running state until it is
 * stopped.
 */
package com.alrarix.playermanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ProgressWorker extends Worker {

    private static final int SLEEP_TIME = 10000;
    public static final String TAG = "ProgressWorker";


    public ProgressWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        while (!isStopped()) {
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) { }
        }
        return ListenableWorker.Result.success();
    }
}
