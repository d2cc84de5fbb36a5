/*
 * Stores a paid state on the device, then asks the backend for the active subscription. The test
 * passes only if the server's free tier (preview) comes back to the callback and also replaces the
 * stored paid state.
 */
package com.draralor.imk.controller;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.MySubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The subscription refresh of the main container. */
@RunWith(HostRunner.class)
public class MySubscriptionControllerTest {

    @Test
    public void refreshingTheSubscriptionStoresTheServersFreeTierEvenOverAPaidOneKeptOnTheDevice() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        Context context = RuntimeEnvironment.getApplication();
        MySubscription stale = MySubscription.getInstance(context);
        // A paid state saved first means both isPreview checks below can pass only if the refresh
        // overwrote it.
        stale.setPreview(false);
        stale.saveSharedPreference(context);
        // The callback writes its result into the one-element array, and the wait polls until it
        // is set.
        Object[] r = new Object[1];
        MySubscriptionController.requestActiveSubscription(context, s -> r[0] = s);
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        assertTrue(((MySubscription) r[0]).isPreview());
        assertTrue(MySubscription.isPreview(context));
    }
}
