/*
 * Opens the VIP zone and waits up to 5 s for the expected first featured name. It then taps row 0
 * of recycler_vip_zone. The assertions read ResponsiveUIState as shared static state after the
 * tap: the current state must be the other-user profile, and that state's bundle must carry the
 * tapped user's id as the string 9101 under idPerfil.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The VIP zone's featured users, each opening the user's profile. */
@RunWith(HostRunner.class)
public class VipZoneFragmentTest {

    @Test
    public void tappingAFeaturedUserOpensTheirProfile() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.VIP_ZONE, null);
        // The remote config's featured users: the backend's public listeners, Tania Estrada first.
        assertTrue(MainScreen.shows(screen, "Tania Estrada", 5000));
        MainScreen.tapRow(screen, R.id.recycler_vip_zone, 0);
        assertSame(ResponsiveUIState.USER_OTHER_PROFILE, ResponsiveUIState.getState());
        assertEquals("9101", ResponsiveUIState.USER_OTHER_PROFILE.getBundle().getString("idPerfil"));
    }
}
