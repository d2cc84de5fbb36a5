package com.draralor.imk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The main container: its banner slot (job 14.2) and its background-restriction warning (11.13). */
@RunWith(HostRunner.class)
public class ResponsiveUIActivityTest {

    @Test
    public void aScreenAskingForABannerGetsNoAdAndTheSlotCollapses() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        ViewGroup slot = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // The podcast genre screen asks for its banner; the server's programmaticAdsConfig is off,
        // so the free user's config names no ad unit.
        MainScreen.show(activity, ResponsiveUIState.PODCAST_BY_GENRE, null);
        assertTrue(Host.idleUntil(() -> slot.getVisibility() == View.GONE, 5000));
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void aBackgroundRestrictedAppShowsTheRestrictionBanner() throws Exception {
        Host.backend();
        Host.serveBindings();
        TestAccounts.signInFresh();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setBackgroundRestricted(true);
        Activity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.banner_restriction).getVisibility() == View.VISIBLE, 10000));
        String message = com.alrarix.managers.ApaManager.getInstance().getMetadata().getString("banner_restriction_message");
        assertTrue(!message.isEmpty() && Host.texts(main.findViewById(R.id.banner_restriction)).contains(message));
        main.findViewById(R.id.banner_restriction).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
