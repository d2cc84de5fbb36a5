package com.draralor.imk.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The main container's warning when the system restricts the app in the background. */
@RunWith(HostRunner.class)
public class ResponsiveUIActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @Test
    public void aBackgroundRestrictedAppShowsTheRestrictionBanner() throws Exception {
        TestAccounts.signInFresh();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setBackgroundRestricted(true);
        Activity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.banner_restriction).getVisibility() == View.VISIBLE, 10000));
    }
}
