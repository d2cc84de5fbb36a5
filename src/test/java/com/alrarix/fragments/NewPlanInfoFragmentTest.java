/*
 * Checks that the profile menu's plan screen shows the price of a plan that is only stored
 * locally, while the server's billing stays unpaid. The test signs in against the host's backend
 * and saves the plan to shared preferences. It then opens the profile menu, swaps in the plan
 * fragment and polls until the price view reads the formatted amount. The after-hook resets the
 * plan so that later tests start without it.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.model.Plan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** "My plan" of a paying user. */
@RunWith(HostRunner.class)
public class NewPlanInfoFragmentTest {

    @After
    public void forgetThePlan() {
        // The plan is reached through static state that outlives one test, so without this reset
        // the saved plan could leak into the next test run in the same process.
        Plan.resetInstance();
    }

    @Test
    public void myPlanShowsThePriceOfThePlanTheUserPays() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        // Billing stays unpaid on the server: the monthly plan (39, 115 MXN in cents) is stored as
        // a purchase would store it.
        new Plan("39", "11500", "Ilimitado mensual", "Ilimitado mensual", "30", "$", "")
                .saveSharedPreference(RuntimeEnvironment.getApplication());
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        menu.showNewScreen(new NewPlanInfoFragment());
        // The poll allows up to 10 seconds because the price is filled in after the fragment
        // shows. The second price field, 11500, is expected to read "$115.00": 11500 / 100 = 115,
        // printed with two decimals.
        assertTrue(Host.idleUntil(() -> {
            TextView price = menu.findViewById(R.id.txt_plan_price);
            return price != null && price.getText().toString().startsWith("$115.00");
        }, 10000));
    }
}
