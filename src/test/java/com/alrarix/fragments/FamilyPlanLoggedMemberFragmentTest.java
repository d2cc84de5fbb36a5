package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.ApaManager;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A member of someone else's family group, on their own screen. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start's
public class FamilyPlanLoggedMemberFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    /**
     * From the start: a member of a paid family plan (the owner's, given by the test) with
     * another member sees themselves first on the home, opens their own row, is told an empty name
     * is required, renames themselves, then leaves the group: the server holds the owner and the
     * other member, and the home offers the plan to the member who left.
     */
    @Test
    public void aMemberOfAPaidPlanRenamesThemselvesAndLeavesTheGroup() throws Exception {
        String[] family = FamilyPlanHomeFragmentTest.family("Primo Uno", "Prima Dos");
        TestAccounts.subscribe(family[0], 64);
        ProfileMenuActivity menu = FamilyPlanHomeFragmentTest.familyHomeFromTheStart(family[1]);
        assertEquals(Arrays.asList(Arrays.asList("Primo Uno", "Miembro"), Arrays.asList("Marta Rivas", "Administrador"), Arrays.asList("Prima Dos", "Miembro")),
                FamilyPlanHomeFragmentTest.rows(menu));
        assertEquals("Quedan 2 lugares en el plan", FamilyPlanHomeFragmentTest.status(menu));

        FamilyPlanHomeFragmentTest.tapRow(menu, 0);
        assertTrue(Host.texts(menu.findViewById(R.id.content_frame)).containsAll(Arrays.asList("Primo Uno", "Editar nombre", family[1])));
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        Host.type(menu, R.id.family_plan_logged_member_et_member_name, "");
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        assertEquals(ApaManager.getInstance().getMetadata().getString("required_field"), ShadowToast.getTextOfLatestToast());
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        Host.type(menu, R.id.family_plan_logged_member_et_member_name, "Primo Nuevo");
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.as(family[1], "GET", "/api/profile/detail/ct/MX", null).contains("Primo Nuevo");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        Host.click(menu, R.id.family_plan_logged_member_tv_exit_plan);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(Host.idleUntil(() -> "Saldrás del plan familiar de Marta Rivas".equals(ShadowToast.getTextOfLatestToast()), 10000));
        String group = TestAccounts.as(family[0], "GET", "/api/group/info/ct/MX", null);
        assertFalse(group.contains(family[1]));
        assertTrue(group.contains(family[2]));
        assertTrue(Host.await(menu, R.id.family_plan_home_tv_buy_plan, 10000) != null);
    }
}
