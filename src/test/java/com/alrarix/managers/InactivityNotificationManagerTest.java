/*
 * Signs in, asks InactivityNotificationManager to show its notification, and waits up to ten
 * seconds for the shadow NotificationManager to hold one. It checks the first notification's text
 * against the inactivity_body string of the remote metadata. The notification's content intent
 * must target NewSplashActivity with a deep link to the MX store home that carries utm parameters.
 */
package com.alrarix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alrarix.activities.NewSplashActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The re-engagement notification of an inactive user. */
@RunWith(HostRunner.class)
public class InactivityNotificationManagerTest {

    @Test
    public void theNotificationOpensTheSplashAtTheHomeOfTheUsersStoreWhenNothingWasPlayed() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        Context context = RuntimeEnvironment.getApplication();
        new InactivityNotificationManager(context).showNotification();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test polls here instead of reading the list once, so a notification posted later,
        // within the 10 s, still counts.
        assertTrue(Host.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(ApaManager.getInstance().getMetadata().getString("inactivity_body"), shadowOf(n).getContentText().toString());
        // The shadow PendingIntent gives back the Intent it was built from, so its component and
        // data can be inspected.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewSplashActivity.class.getName(), open.getComponent().getClassName());
        // No recent plays on the device: the home of the user's store, with the free tier's campaign.
        assertTrue(open.getDataString(), open.getDataString().startsWith("cm://home/MX?utm_source"));
    }
}
