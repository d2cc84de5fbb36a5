/*
 * Delivers a push to the broadcast receiver as a raw intent with title, body and deeplink extras
 * while overlay drawing is allowed. It then follows the chain the receiver starts: the started
 * bubble service intent, that service run by Robolectric, and the window the service adds. The
 * test ends by checking that a click on the activity beneath the bubble still reaches that
 * activity.
 */
package com.alrarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.events.BubbleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A push shown as a floating bubble over other apps. */
@RunWith(HostRunner.class)
public class FirebaseBroadcastReceiverTest {

    @Test
    public void aPushIsShownInTheBubbleWhenTheUserLetsTheAppDrawOverOthers() throws Exception {
        Host.backend();
        Application app = RuntimeEnvironment.getApplication();
        // The screen beneath: the app's first one, its data consent.
        Activity splash = Host.launch();
        // Set before onReceive, so the permission is already granted when the push is handled.
        ShadowSettings.setCanDrawOverlays(true);
        new FirebaseBroadcastReceiver().onReceive(app, new Intent()
                .putExtra("gcm.notification.title", "Nuevo álbum")
                .putExtra("gcm.notification.body", "Escúchalo ya")
                .putExtra("deeplink", "cm://album/2001"));
        Intent bubble;
        // Drains the queue of started services, skipping intents with no component or for another
        // class. The loop stops at the first bubble service intent, or at null once the queue is
        // empty.
        do {
            bubble = shadowOf(app).getNextStartedService();
        } while (bubble != null && (bubble.getComponent() == null
                || !bubble.getComponent().getClassName().equals(BubbleService.class.getName())));
        assertNotNull(bubble);
        ArrayList<BubbleEvent> shown = bubble.getParcelableArrayListExtra("BUBBLE_NOTIFICATIONS");
        // The last bubble event in the list must carry this push's deeplink.
        assertEquals("cm://album/2001", shown.get(shown.size() - 1).getLink());

        // The service runs, as Android starts it: its bubble shows the push's text whole.
        Robolectric.buildService(BubbleService.class, bubble).create().startCommand(0, 1);
        // The condition is never true, so this idles the host for the full timeout, giving the
        // service's window time to lay out.
        Host.idleUntil(() -> false, 300);
        // Reads Android's global list of window views through reflection; the last view added is
        // taken as the bubble's.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        TextView text = windows.get(windows.size() - 1).findViewById(R.id.text_view_description);
        assertTrue(text.isShown());
        assertEquals("Escúchalo ya", text.getText().toString());
        // One line, plus a text area at least as wide as the measured string, together show the
        // body is neither wrapped nor cut.
        assertEquals(1, text.getLineCount());
        assertTrue(text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight() >= text.getPaint().measureText("Escúchalo ya"));
        // A finger outside the bubble reaches the screen beneath: the consent's button leads on.
        Host.click(splash, R.id.splash_consent_accept);
        assertNotNull(Host.follow(splash, 15000));
    }
}
