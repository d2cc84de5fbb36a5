package com.draralor.imk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.view.ICallbackEventAssigment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The upsell triggers (tickers, alerts, upsell screens) that the remote config assigns to events. */
@RunWith(HostRunner.class)
public class ControllerUpsellMappingTest {

    @Test
    public void theServerAssignsNothingToAPayingUsersAppOpenSoNoUpsellInterrupts() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        // Free users get the server's ticker; the monthly plan is set here, as a purchase would.
        MySubscription.savePlanId("39");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] outcome = new String[1];
        ControllerUpsellMapping.getInstance().atOpenApp(activity, new ICallbackEventAssigment() {
            @Override
            public void onSuccessEventAssigment() {
                outcome[0] = "assigned";
            }

            @Override
            public void onEmptyEventAssignment() {
                outcome[0] = "empty";
            }
        });
        assertTrue(Host.idleUntil(() -> outcome[0] != null, 3000));
        assertEquals("empty", outcome[0]);
        MySubscription.savePlanId("0");
    }
}
