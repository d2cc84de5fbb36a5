package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrarix.activities.UpsellActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The name and e-mail the upsell collects before a purchase. */
@RunWith(HostRunner.class)
public class UserProfileFragmentTest {

    @Test
    public void aChangedLastNameIsSavedOnTheServerBeforeThePurchaseGoesOn() throws Exception {
        Host.backend();
        Host.serveBindings();
        String email = TestAccounts.signInFresh();
        UpsellActivity upsell = (UpsellActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), UpsellActivity.class));
        upsell.changeFragment(UpsellActivity.NavigationFragment.PROFILE);
        Host.await(upsell, R.id.txt_last_name, 5000);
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
    }
}
