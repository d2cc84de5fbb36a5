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

import org.junit.Test;
import org.junit.runner.RunWith;

/** The name and e-mail the upsell collects before a purchase. */
@RunWith(HostRunner.class)
public class UserProfileFragmentTest {

    @Test
    public void aUserWithoutANameChoosingTheFamilyPlanGivesOneWhichIsSavedOnTheServerBeforeTheAddress() throws Exception {
        Host.backend();
        Host.serveBindings();
        // An account as the app's sign-up leaves it: no name, which the family plan asks for.
        String email = TestAccounts.registerUnnamed();
        Host.signIn(email, TestAccounts.PASSWORD);
        UpsellActivity upsell = UpsellActivityTest.familyPlanChosen();
        Host.await(upsell, R.id.txt_name, 5000);
        // Continuing without a name is refused on the field.
        Host.click(upsell, R.id.btn_continue);
        assertEquals(ApaManager.getInstance().getMetadata().getString("alert_perfil_invalid_name"), String.valueOf(((TextView) upsell.findViewById(R.id.txt_name)).getError()));
        Host.type(upsell, R.id.txt_name, "Marta");
        Host.type(upsell, R.id.txt_last_name, "Campos");
        Host.click(upsell, R.id.btn_continue);
        String login = "email=" + email.replace("@", "%40") + "&password=" + TestAccounts.PASSWORD;
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.as(email, "POST", "/api/profile/loginEmailAndPassword/ct/MX", login).contains("\"name\":\"Marta Campos\"");
            } catch (java.io.IOException e) {
                return false;
            }
        }, 10000));
        // The purchase goes on to the group's address.
        assertTrue(Host.await(upsell, R.id.txt_street, 5000) != null);
    }
}
