/*
 * Signs a fresh account in, reaches the family plan's address form through
 * UpsellActivityTest.familyPlanChosen, and checks that a short zip is refused on the field and
 * that a valid one creates the group on the server.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.activities.UpsellActivityTest;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The family plan's group, created with the owner's address. */
@RunWith(HostRunner.class)
public class AddressFragmentTest {

    @Test
    public void theOwnersAddressCreatesTheGroupOnTheServerAndAShortZipIsRefused() throws Exception {
        // The backend and its bindings must be up before the sign-in, which talks to them.
        Host.backend();
        Host.serveBindings();
        TestAccounts.signInFresh();
        UpsellActivity upsell = UpsellActivityTest.familyPlanChosen();
        // A user with a name goes straight to the address.
        Host.await(upsell, R.id.txt_street, 5000);
        Host.type(upsell, R.id.txt_street, "Reforma");
        Host.type(upsell, R.id.txt_num_ext, "10");
        Host.type(upsell, R.id.txt_suburb, "Centro");
        // "0600" is one digit shorter than the "06000" accepted below.
        Host.type(upsell, R.id.txt_zip, "0600");
        Host.click(upsell, R.id.btn_continue);
        int zipLength = ApaManager.getInstance().getMetadata().getFamilyPlanConfig().getZipLength();
        // The expected error is the metadata's error_address_length template, formatted with the
        // configured zip length.
        assertEquals(String.format(ApaManager.getInstance().getMetadata().getString("error_address_length"), zipLength),
                String.valueOf(((TextView) upsell.findViewById(R.id.txt_zip)).getError()));
        // Refused on the field: no group asked for.
        assertTrue(Util.isEmpty(User.loadSharedPreference(RuntimeEnvironment.getApplication()).getGroupId()));
        Host.type(upsell, R.id.txt_zip, "06000");
        Host.click(upsell, R.id.btn_continue);
        // The upsell finishing marks the address as accepted, after which the stored user carries
        // the new group id.
        assertTrue(Host.idleUntil(upsell::isFinishing, 10000));
        String groupId = User.loadSharedPreference(RuntimeEnvironment.getApplication()).getGroupId();
        String group = TestAccounts.asApp("GET", "/api/group/info/groupId/" + groupId + "/ct/MX", null);
        // asApp's answer starts with the status code. The group's name is the owner's first and
        // second name joined by a space.
        assertTrue(group, group.startsWith("200") && group.contains("\"name\":\"" + TestAccounts.NAME + " " + TestAccounts.SEC_NAME + "\""));
    }
}
