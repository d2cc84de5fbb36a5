package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.activities.UpsellActivityTest;
import com.alrarix.managers.ApaManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The family plan home as a free (unpaid) user reaches it from the profile menu, and as the users
 * of a paid plan that the test gives them (the backend's billing never does) reach it from the start.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start's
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

    /**
     * New accounts past the onboarding (a favourite artist chosen): the owner of a new group
     * ("Marta Rivas"), then a member of the given name for each, who joined it. Gives their
     * e-mails, the owner's first.
     */
    static String[] family(String... memberNames) throws Exception {
        String[] emails = new String[memberNames.length + 1];
        for (int i = 0; i < emails.length; i++) {
            emails[i] = TestAccounts.register();
            TestAccounts.as(emails[i], "POST", "/api/favorites/addArtists/ct/MX", "artists=101");
        }
        TestAccounts.as(emails[0], "POST", "/api/group/create/ct/MX", "postalCode=06700");
        for (int i = 1; i < emails.length; i++) {
            TestAccounts.as(emails[i], "POST", "/api/profile/edit/ct/MX", "name=" + memberNames[i - 1] + "&secName=");
            TestAccounts.as(emails[0], "POST", "/api/group/createInvite/ct/MX", "email=" + emails[i]);
            TestAccounts.as(emails[i], "POST", "/api/group/accept/ct/MX", "");
        }
        return emails;
    }

    /**
     * From the launcher, as a user: the data consent, the e-mail sign-in, "Continuar gratis" on the
     * onboarding upsell, then (with the setup given, done on the container) the container's profile
     * icon and the menu's "Plan familiar". Gives the menu once the family home lists its rows.
     */
    static ProfileMenuActivity familyHomeFromTheStart(String email, Runnable onTheContainer) {
        Host.serveBindings();
        Activity main = Host.signInFromTheStart(email, TestAccounts.PASSWORD);
        onTheContainer.run();
        Host.click(main, R.id.profile_icon);
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.follow(main, 5000);
        Host.click(menu, R.id.row_family_plan);
        assertTrue(Host.idleUntil(() -> membersLoaded(menu), 10000));
        return menu;
    }

    static ProfileMenuActivity familyHomeFromTheStart(String email) {
        return familyHomeFromTheStart(email, () -> { });
    }

    /** The texts of each row of the home's members list, in order (a free place shows none). */
    static List<List<String>> rows(Activity menu) {
        RecyclerView list = menu.findViewById(R.id.family_plan_home_rv_plan_members);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            rows.add(Host.texts(row(list, i)));
        }
        return rows;
    }

    /** Taps the row of the home's members list at the position, as a user does. */
    static void tapRow(Activity menu, int position) {
        Host.tap(row(menu.findViewById(R.id.family_plan_home_rv_plan_members), position));
        Host.idleUntil(() -> false, 300);
    }

    /** The row at the position, the page scrolled to it as a user's swipe does. */
    private static View row(RecyclerView list, int position) {
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        Host.idleUntil(() -> false, 100);
        return row;
    }

    /** "Obtener el plan familiar", under the members: the page scrolled to it, as a user's swipe does, then a tap. */
    static void tapBuyPlan(Activity menu) {
        View buy = Host.await(menu, R.id.family_plan_home_tv_buy_plan, 10000);
        assertTrue(buy != null);
        buy.requestRectangleOnScreen(new android.graphics.Rect(0, 0, buy.getWidth(), buy.getHeight()), true);
        Host.idleUntil(() -> false, 100);
        Host.tap(buy);
    }

    /** The home's plan status line, once shown. */
    static String status(Activity menu) {
        TextView status = (TextView) Host.await(menu, R.id.family_plan_home_tv_plan_status, 5000);
        return status == null ? null : status.getText().toString();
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
        tapBuyPlan(menu);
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

    /**
     * From the start: a user who pays the monthly plan (given by the test) and registered a
     * mobile method is offered the family plan on the home. Its upsell takes the owner's address
     * (after "Ahora no" on its question, from the family card); bought again from the home, it asks
     * to end the monthly plan first: "Cancelar" keeps it, the second time it ends on the server,
     * and the family plan's purchase is refused (billing answers unpaid): the user has no plan.
     */
    @Test
    public void aMonthlyPayerEndsTheMonthlyPlanToBuyTheFamilyPlan() throws Exception {
        String payer = family()[0];
        TestAccounts.subscribe(payer, 39);
        ProfileMenuActivity menu = familyHomeFromTheStart(payer, () -> UpsellActivityTest.registerMobile("5512345678"));
        assertEquals("$169.00", tickerPrice(menu));
        tapBuyPlan(menu);
        Activity upsell = Host.follow(menu, 5000);
        assertEquals(64, upsell.getIntent().getIntExtra("upsellType", 0));
        // The family plan first asks for the owner's address: "Ahora no" leaves the plans, where
        // the family card (as every card of a paying user) can be tapped to be asked again.
        for (int button : new int[]{R.id.button_reject, R.id.button_accept}) {
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.button_reject) != null, 10000));
            Host.tap(ShadowDialog.getLatestDialog().findViewById(button));
            if (button == R.id.button_reject) {
                View family = UpsellActivityTest.card((ViewPager) Host.await(upsell, R.id.recycler_plan, 5000), "$169.00");
                assertTrue(family.findViewById(R.id.card_plan_button).isEnabled());
                Host.tap(family.findViewById(R.id.card_plan_button));
            }
        }
        Host.type(upsell, R.id.txt_street, "Reforma");
        Host.type(upsell, R.id.txt_num_ext, "10");
        Host.type(upsell, R.id.txt_suburb, "Centro");
        Host.type(upsell, R.id.txt_zip, "06000");
        Host.click(upsell, R.id.btn_continue);
        assertTrue(Host.idleUntil(upsell::isFinishing, 10000));
        shadowOf(menu).receiveResult(upsell.getIntent(), shadowOf(upsell).getResultCode(), shadowOf(upsell).getResultIntent());

        // Bought again from the home: its summary asks to end the monthly plan first.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_accept}) {
            tapBuyPlan(menu);
            Activity summary = Host.follow(menu, 5000);
            TextView price = (TextView) Host.await(summary, R.id.txt_price, 10000);
            assertEquals("$ 169.00", price.getText().toString());
            Host.click(summary, R.id.btn_buy);
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept) != null, 5000));
            assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(TestAccounts.NAME + " " + TestAccounts.SEC_NAME));
            Host.tap(ShadowDialog.getLatestDialog().findViewById(button));
            if (button == R.id.btn_cancel) {
                Host.idleUntil(() -> false, 500);
                assertEquals(List.of(39), Host.backend().subscriptions().get(payer));
                summary.finish();
            }
        }
        // The purchase is refused with the app's connection alert; the monthly plan has ended.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ApaManager.getInstance().getMetadata().getString("alert_verify_connection")), 10000));
        assertEquals(List.of(), Host.backend().subscriptions().get(payer));
    }
}
