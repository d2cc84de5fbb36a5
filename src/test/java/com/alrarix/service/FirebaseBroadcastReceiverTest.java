package com.alrarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.events.BubbleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

/** A push shown as a floating bubble over other apps. */
@RunWith(HostRunner.class)
public class FirebaseBroadcastReceiverTest {

    @Test
    public void aPushIsShownInTheBubbleWhenTheUserLetsTheAppDrawOverOthers() throws Exception {
        Host.backend();
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        new FirebaseBroadcastReceiver().onReceive(app, new Intent()
                .putExtra("gcm.notification.title", "Nuevo álbum")
                .putExtra("gcm.notification.body", "Escúchalo ya")
                .putExtra("deeplink", "cm://album/2001"));
        Intent bubble;
        do {
            bubble = shadowOf(app).getNextStartedService();
        } while (bubble != null && (bubble.getComponent() == null
                || !bubble.getComponent().getClassName().equals(BubbleService.class.getName())));
        assertNotNull(bubble);
        ArrayList<BubbleEvent> shown = bubble.getParcelableArrayListExtra("BUBBLE_NOTIFICATIONS");
        assertEquals("cm://album/2001", shown.get(shown.size() - 1).getLink());
    }
}
