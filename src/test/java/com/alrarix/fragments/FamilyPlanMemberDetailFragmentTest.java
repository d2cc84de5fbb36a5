/*
 * Checks that the group admin can cancel a pending invite and remove a member from the member's
 * detail screen. The test first builds the group on the backend: a family with two members, two
 * invites posted as the owner, and a paid plan. It then opens the home from the start as the owner
 * and drives the detail screen, confirming or declining each question dialog and waiting for its
 * toast. Finally it compares the home's rows and the server's raw group info text with what should
 * remain.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.util.Collections;
import java.util.List;

/** The group admin cancels a pending invite or removes a member from its detail. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start's
public class FamilyPlanMemberDetailFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    /**
     * From the start: the paying owner (the plan given by the test) of a group with two
     * members and two pending invites cancels one invite and removes one member from their
     * details ("Cancelar" on the removal's question first keeps the member); the home and the
     * server hold the others.
     */
    @Test
    public void aPayingOwnerCancelsAnInviteAndRemovesAMemberFromTheirDetails() throws Exception {
        String[] family = FamilyPlanHomeFragmentTest.family("Primo Uno", "Prima Dos");
        TestAccounts.as(family[0], "POST", "/api/group/createInvite/ct/MX", "email=tio@example.com");
        TestAccounts.as(family[0], "POST", "/api/group/createInvite/ct/MX", "email=tia@example.com");
        TestAccounts.subscribe(family[0], 64);
        ProfileMenuActivity menu = FamilyPlanHomeFragmentTest.familyHomeFromTheStart(family[0]);
        assertEquals(Arrays.asList(Arrays.asList("Marta Rivas", "Administrador"), Arrays.asList("Primo Uno", "Miembro"),
                Arrays.asList("Prima Dos", "Miembro"), Arrays.asList("tio@example.com", "Pendiente"), Arrays.asList("tia@example.com", "Pendiente")),
                FamilyPlanHomeFragmentTest.rows(menu));

        // Row 3 is the first invite: the rows run admin, Primo Uno, Prima Dos, tio, tia.
        FamilyPlanHomeFragmentTest.tapRow(menu, 3);
        assertTrue(Host.texts(menu.findViewById(R.id.content_frame)).containsAll(Arrays.asList("tio@example.com", "Pendiente", "Cancelar invitación")));
        Host.click(menu, R.id.family_plan_member_detail_btn_cancel_delete);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(Host.idleUntil(() -> "Se canceló la invitación".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Row 1 is Primo Uno, a joined member, so the detail shows the account family[1] and
        // offers removal instead of cancellation.
        FamilyPlanHomeFragmentTest.tapRow(menu, 1);
        assertTrue(Host.texts(menu.findViewById(R.id.content_frame)).containsAll(Arrays.asList("Primo Uno", family[1], "Quitar miembro")));
        Host.click(menu, R.id.family_plan_member_detail_btn_cancel_delete);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        // The condition is never true, so this only idles for 500 ms. That gives a request sent by
        // mistake time to reach the server before the member is checked as still present.
        Host.idleUntil(() -> false, 500);
        assertTrue(group(family[0]).contains(family[1]));
        Host.click(menu, R.id.family_plan_member_detail_btn_cancel_delete);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        assertTrue(Host.idleUntil(() -> "Se quitó al miembro".equals(ShadowToast.getTextOfLatestToast()), 10000));

        List<String> free = Collections.emptyList();
        // The list refreshes asynchronously after the removal, so it is polled. The group still
        // shows five places, and the two freed places read as empty rows, just as free places do
        // on the first home.
        assertTrue(Host.idleUntil(() -> Arrays.asList(Arrays.asList("Marta Rivas", "Administrador"), Arrays.asList("Prima Dos", "Miembro"),
                Arrays.asList("tia@example.com", "Pendiente"), free, free).equals(FamilyPlanHomeFragmentTest.rows(menu)), 10000));
        String group = group(family[0]);
        // Neither the removed member nor the cancelled invite may remain anywhere in the owner's
        // group info.
        assertFalse(group.contains(family[1]) || group.contains("tio@example.com"));
        assertTrue(group.contains(family[2]) && group.contains("tia@example.com"));
    }

    /**
     * Returns the group info as the owner sees it, as raw response text; callers check it by
     * substring.
     */
    private static String group(String owner) throws Exception {
        return TestAccounts.as(owner, "GET", "/api/group/info/ct/MX", null);
    }
}
