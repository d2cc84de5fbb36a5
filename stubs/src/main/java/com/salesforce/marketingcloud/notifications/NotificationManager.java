/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. Opening a notification is not reported anywhere, so the app's own intent is used as it is.
 */
package com.salesforce.marketingcloud.notifications;

import android.app.PendingIntent;
import android.content.Context;

public final class NotificationManager {

    private NotificationManager() {
    }

    public static PendingIntent redirectIntentForAnalytics(Context context, PendingIntent pendingIntent,
                                                           NotificationMessage notificationMessage, boolean autoCancel) {
        return pendingIntent;
    }
}
