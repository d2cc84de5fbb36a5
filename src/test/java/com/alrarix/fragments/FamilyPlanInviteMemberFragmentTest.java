package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.alrarix.managers.ApaManager;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.google.android.material.color.MaterialColors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Inviting a member by e-mail into the family group the signed-in user manages and pays. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start's
public class FamilyPlanInviteMemberFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    /** The paying owner (the plan given by the test) of a group with one member, from the start; gives the menu. */
    private static ProfileMenuActivity homeOfAPayingOwner(String[] emails) throws Exception {
        String[] family = FamilyPlanHomeFragmentTest.family("Primo Uno");
        emails[0] = family[0];
        TestAccounts.subscribe(family[0], 64);
        return FamilyPlanHomeFragmentTest.familyHomeFromTheStart(family[0]);
    }

    /** Taps the home's free place at the position and types the address on the invite screen, then "Invitar". */
    private static void invite(ProfileMenuActivity menu, int freePlace, String address) {
        FamilyPlanHomeFragmentTest.tapRow(menu, freePlace);
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, address);
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
    }

    private static String group() throws Exception {
        return TestAccounts.asApp("GET", "/api/group/info/ct/MX", null);
    }

    /**
     * From the start: the paying owner's home lists the group and its free places; from the
     * first free place a malformed address is told and not confirmed, then an address is invited,
     * and another from the next free place: both pending invites on the home and on the server.
     */
    @Test
    public void aPayingOwnerInvitesTwoAddressesFromTheFreePlacesOfTheFamilyHome() throws Exception {
        ProfileMenuActivity menu = homeOfAPayingOwner(new String[1]);
        List<String> free = Collections.emptyList();
        assertEquals(Arrays.asList(Arrays.asList("Marta Rivas", "Administrador"), Arrays.asList("Primo Uno", "Miembro"), free, free, free),
                FamilyPlanHomeFragmentTest.rows(menu));
        assertEquals("Puedes invitar a 3 miembros más", FamilyPlanHomeFragmentTest.status(menu));
        // The plan is paid: no offer to buy it.
        assertFalse(menu.findViewById(R.id.family_plan_home_ll_ticker).isShown());

        Dialog before = ShadowDialog.getLatestDialog();
        invite(menu, 2, "prima-at-example");
        assertEquals(ApaManager.getInstance().getMetadata().getString("EMAIL_NOT_VALID"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, "prima@example.com");
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        // The question reads on its window; "Cancelar" sends nothing, and the owner asks again.
        Dialog question = ShadowDialog.getLatestDialog();
        TextView asked = question.findViewById(R.id.dialog_confirm_invite_tv_confirm_msg);
        assertTrue(asked.getText().toString().contains("prima@example.com"));
        assertTrue(ColorUtils.calculateContrast(asked.getCurrentTextColor(),
                MaterialColors.getColor(asked, com.google.android.material.R.attr.colorSurface)) >= 4.5);
        Host.tap(question.findViewById(R.id.dialog_confirm_invite_tv_cancel));
        assertFalse(question.isShowing());
        assertFalse(group().contains("prima@example.com"));
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept));
        assertTrue(Host.idleUntil(() -> "Invitación enviada a prima@example.com".equals(ShadowToast.getTextOfLatestToast()), 10000));

        invite(menu, 3, "primo.dos@example.com");
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept));
        assertTrue(Host.idleUntil(() -> "Invitación enviada a primo.dos@example.com".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Host.idleUntil(() -> "Puedes invitar a 1 miembro más".equals(FamilyPlanHomeFragmentTest.status(menu)), 10000));
        assertEquals(Arrays.asList(Arrays.asList("Marta Rivas", "Administrador"), Arrays.asList("Primo Uno", "Miembro"),
                Arrays.asList("prima@example.com", "Pendiente"), Arrays.asList("primo.dos@example.com", "Pendiente"), free),
                FamilyPlanHomeFragmentTest.rows(menu));
        assertTrue(group().contains("\"data\":\"prima@example.com\""));
        assertTrue(group().contains("\"data\":\"primo.dos@example.com\""));
    }

    @Test
    public void invitingTheAdminsOwnAddressIsRefusedWithoutAskingTheServer() throws Exception {
        String[] owner = new String[1];
        ProfileMenuActivity menu = homeOfAPayingOwner(owner);
        invite(menu, 2, owner[0]);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept));
        Host.idleUntil(() -> false, 300);
        assertTrue(shown(ApaManager.getInstance().getMetadata().getString("family_plan_invite_invalid_admin")));
        assertFalse(group().contains("\"newUserInvites\":[{"));
    }

    @Test
    public void anAddressTheServerAlreadyHoldsAnInviteForIsToldAsAlreadyInvited() throws Exception {
        ProfileMenuActivity menu = homeOfAPayingOwner(new String[1]);
        FamilyPlanHomeFragmentTest.tapRow(menu, 2);
        // Invited meanwhile (on another device): the screen's list does not hold it, the server does.
        TestAccounts.asApp("POST", "/api/group/createInvite/ct/MX", "email=prima@example.com");
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, "prima@example.com");
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept));
        String told = String.format(ApaManager.getInstance().getMetadata().getString("already_invited_user_msg"), "prima@example.com");
        assertTrue(Host.idleUntil(() -> shown(told), 10000));
    }

    /** Whether a dialog shown tells the message. */
    private static boolean shown(String message) {
        for (Dialog alert : ShadowDialog.getShownDialogs()) {
            TextView text = alert.isShowing() ? alert.findViewById(R.id.txtViewContent1) : null;
            if (text != null && message.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
