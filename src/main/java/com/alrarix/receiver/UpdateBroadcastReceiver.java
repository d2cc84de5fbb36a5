/*
 * Runs after an update of this app's own package, and only for a logged-in user. It saves the
 * current activity timestamp, starts the inactivity worker while keeping any existing schedule,
 * and starts license renewal. It then cancels work under four metrics tags.
 */
package com.alrarix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkManager;

import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.workmanager.process.InactivityWorker;
import com.alrarix.workmanager.process.LicenseRenovatorWorker;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class UpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())
                && LoginRegisterReq.isLogged(context)) {
            new UserDataPersistentUtility(context).saveLatestActivityTimestamp();
            InactivityWorker.start(context, ExistingPeriodicWorkPolicy.KEEP);
            LicenseRenovatorWorker.start(context);
            // WorkManager matches tags by exact string, so each name here must equal the tag the
            // metrics work was enqueued with.
            WorkManager.getInstance(context).cancelAllWorkByTag("MetricsWorker");
            WorkManager.getInstance(context).cancelAllWorkByTag("RadioMetricsWorker");
            WorkManager.getInstance(context).cancelAllWorkByTag("PodcastMetricsWorker");
            WorkManager.getInstance(context).cancelAllWorkByTag("AddonMetricsWorker");
        }
    }
}
