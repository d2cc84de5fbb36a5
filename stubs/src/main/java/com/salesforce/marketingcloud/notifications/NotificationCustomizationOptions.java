/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. Holds the app's builder for Marketing Cloud notifications.
 */
package com.salesforce.marketingcloud.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class NotificationCustomizationOptions {

    private final NotificationBuilder notificationBuilder;

    private NotificationCustomizationOptions(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
    }

    public static NotificationCustomizationOptions create(NotificationBuilder notificationBuilder) {
        return new NotificationCustomizationOptions(notificationBuilder);
    }

    public interface NotificationBuilder {

        NotificationCompat.Builder build(Context context, NotificationMessage notificationMessage);
    }
}
