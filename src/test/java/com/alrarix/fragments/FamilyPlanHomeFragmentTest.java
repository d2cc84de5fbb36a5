package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The family plan home as a free (unpaid) user reaches it from the profile menu. */
@RunWith(HostRunner.class)
public class FamilyPlanHomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /** The profile menu's own way to the family plan home (as after the family upsell). */
    private static Activity openFamilyPlanHome() {
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        menu.showNewScreen(new FamilyPlanHomeFragment());
        return menu;
    }

    /** The members list the home loads once its requests are answered. */
    private static boolean membersLoaded(Activity menu) {
        RecyclerView list = menu.findViewById(R.id.family_plan_home_rv_plan_members);
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
    }

    private static String tickerPrice(Activity menu) {
        TextView price = (TextView) Host.await(menu, R.id.family_plan_home_tv_ticker_price, 10000);
        return price == null ? null : price.getText().toString();
    }

    @Test
    public void aFreeUserIsOfferedTheFamilyPlanAtTheStoresPrice() throws Exception {
        TestAccounts.signInFresh();
        Activity menu = openFamilyPlanHome();
        // plans.json: the family plan (64) costs 169 in MX.
        assertTrue(Host.idleUntil(() -> membersLoaded(menu), 10000));
        assertEquals("$169.00", tickerPrice(menu));
    }

    @Test
    public void buyingTheFamilyPlanAsAFreeUserOpensTheFamilyUpsell() throws Exception {
        TestAccounts.signInFresh();
        Activity menu = openFamilyPlanHome();
        assertTrue(Host.idleUntil(() -> membersLoaded(menu), 10000));
        Host.click(menu, R.id.family_plan_home_tv_buy_plan);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(UpsellActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(64, next.getIntExtra("upsellType", 0));
    }

    @Test
    public void theGroupOfAnAdminWithoutThePaidPlanIsRemovedFromTheServer() throws Exception {
        TestAccounts.signInFresh();
        String created = TestAccounts.asApp("POST", "/api/group/create/ct/MX", "postalCode=06700");
        String groupId = created.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        User user = User.loadSharedPreference(RuntimeEnvironment.getApplication());
        user.setGroupId(groupId);
        user.setManagerGroup(true);
        user.saveSharedPreference(RuntimeEnvironment.getApplication());

        Activity menu = openFamilyPlanHome();
        assertTrue(Host.idleUntil(() -> membersLoaded(menu), 10000));
        assertTrue(TestAccounts.asApp("GET", "/api/group/info/groupId/" + groupId + "/ct/MX", null).startsWith("404"));
        assertEquals("", User.loadSharedPreference(RuntimeEnvironment.getApplication()).getGroupId());
    }
}
