/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. Keeps the push token and whether push is enabled. No Marketing
 * Cloud server sends pushes here, so no received message is a Marketing Cloud push and every
 * message stays with the app's own handling.
 */
package com.salesforce.marketingcloud.messages.push;

import com.google.firebase.messaging.RemoteMessage;

public class PushMessageManager {

    private String pushToken;
    private boolean pushEnabled;

    public static boolean isMarketingCloudPush(RemoteMessage remoteMessage) {
        return false;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    public synchronized void enablePush() {
        pushEnabled = true;
    }

    public void handleMessage(RemoteMessage remoteMessage) {
        // Only Marketing Cloud pushes come here, and there are none (see isMarketingCloudPush).
    }
}
