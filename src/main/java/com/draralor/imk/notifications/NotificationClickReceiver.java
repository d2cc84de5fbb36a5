/*
 * Turns a notification click into expanding the player, using an in-process local broadcast.
 * clickNotification sends an intent with the CLICK_NOTIFICATION action. A receiver created by
 * registerObservable for a ResponsiveUIActivity catches that intent and calls PlayerSwitcher to
 * expand the player. The receiver keeps the activity it was registered for and acts only when that
 * activity's player info has content, so clicks that arrive before any player info exists are
 * ignored.
 */
package com.draralor.imk.notifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.helpers.PlayerInfoHelper;

/**
 * NotificationClickReceiver is an BroadcastReceiver used to receive notifications
 * when user clicks the notification
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    // -------------------------------------------------------------------------------------
    // region Constants
    // -------------------------------------------------------------------------------------

    public static String CLICK_NOTIFICATION = "click_notification";

    // -------------------------------------------------------------------------------------
    // endregion
    // -------------------------------------------------------------------------------------

    private ResponsiveUIActivity activity;

    /**
     * Returns null and registers nothing for any activity that is not a ResponsiveUIActivity. The
     * caller keeps the returned receiver, and it stays registered with the LocalBroadcastManager
     * until it is unregistered there.
     */
    public static NotificationClickReceiver registerObservable(Activity activity) {
        if (activity instanceof ResponsiveUIActivity) {
            NotificationClickReceiver notificationReceiver = new NotificationClickReceiver();
            notificationReceiver.activity = (ResponsiveUIActivity) activity;

            LocalBroadcastManager manager =
                    LocalBroadcastManager.getInstance(activity.getApplicationContext());
            manager.registerReceiver(notificationReceiver, new IntentFilter(CLICK_NOTIFICATION));

            return notificationReceiver;
        }

        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // activity stays null for any instance not built by registerObservable, and such an
        // instance does nothing.
        if (activity != null && PlayerInfoHelper.get(activity).hasInfo()) {
            PlayerSwitcher.getInstance().expandPlayer();
        }
    }

    /**
     * Notify the notification was clicked
     */
    public static void clickNotification(Context context) {
        Intent intent = new Intent(CLICK_NOTIFICATION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
