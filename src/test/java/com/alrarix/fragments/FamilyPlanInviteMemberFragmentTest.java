package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.mvp.models.FamilyPlanHomeModel;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.model.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Inviting a member by e-mail into the family group the signed-in user manages. */
@RunWith(HostRunner.class)
public class FamilyPlanInviteMemberFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /** A group on the server managed by a new signed-in user, as the app stores it once created. */
    static String signInAsGroupAdmin() throws Exception {
        String email = TestAccounts.signInFresh();
        String groupId = TestAccounts.asApp("POST", "/api/group/create/ct/MX", "postalCode=06700")
                .replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        User user = User.loadSharedPreference(RuntimeEnvironment.getApplication());
        user.setGroupId(groupId);
        user.setManagerGroup(true);
        user.saveSharedPreference(RuntimeEnvironment.getApplication());
        return email;
    }

    /** The members list as the family home hands it to its screens (the home model's group reload). */
    static List<GroupInfoResponse.Member> members() {
        Object[] result = new Object[1];
        new FamilyPlanHomeModel(null, RuntimeEnvironment.getApplication(), null, null).getGroupMembersAfterUpdate(
                new FamilyPlanHomeModel.GetGroupMembersCallback<List<GroupInfoResponse.Member>>() {
                    @Override
                    public void executeSuccessActions(List<GroupInfoResponse.Member> serverResponse) {
                        result[0] = serverResponse;
                    }

                    @Override
                    public void executeFailActions(Throwable errorResponse) {
                        result[0] = errorResponse;
                    }
                });
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        @SuppressWarnings("unchecked")
        List<GroupInfoResponse.Member> list = (List<GroupInfoResponse.Member>) result[0];
        return list;
    }

    private static ProfileMenuActivity openInvite() {
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        FamilyPlanInviteMemberFragment invite = new FamilyPlanInviteMemberFragment();
        Bundle args = new Bundle();
        args.putString(FamilyPlanInviteMemberFragment.PLAN_MEMBERS_LIST_IMF_KEY, new Gson().toJson(members()));
        invite.setArguments(args);
        menu.showNewScreen(invite);
        return menu;
    }

    @Test
    public void anInvitedAddressIsAPendingInviteOfTheGroupOnTheServer() throws Exception {
        signInAsGroupAdmin();
        ProfileMenuActivity menu = openInvite();
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, "prima@example.com");
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept).performClick();
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.asApp("GET", "/api/group/info/ct/MX", null).contains("\"data\":\"prima@example.com\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void invitingTheAdminsOwnAddressIsRefusedWithoutAskingTheServer() throws Exception {
        String admin = signInAsGroupAdmin();
        ProfileMenuActivity menu = openInvite();
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, admin);
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept).performClick();
        Host.idleUntil(() -> false, 300);
        String refusal = ApaManager.getInstance().getMetadata().getString("family_plan_invite_invalid_admin");
        boolean told = false;
        for (Dialog alert : ShadowDialog.getShownDialogs()) {
            TextView message = alert.isShowing() ? alert.findViewById(R.id.txtViewContent1) : null;
            told |= message != null && refusal.equals(message.getText().toString());
        }
        assertTrue(told);
        assertFalse(TestAccounts.asApp("GET", "/api/group/info/ct/MX", null).contains("\"newUserInvites\":[{"));
    }

    @Test
    public void aMalformedAddressIsToldAndNotConfirmed() throws Exception {
        signInAsGroupAdmin();
        ProfileMenuActivity menu = openInvite();
        Dialog before = ShadowDialog.getLatestDialog();
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, "prima-at-example");
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        assertEquals(ApaManager.getInstance().getMetadata().getString("EMAIL_NOT_VALID"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAddressTheServerAlreadyHoldsAnInviteForIsToldAsAlreadyInvited() throws Exception {
        signInAsGroupAdmin();
        ProfileMenuActivity menu = openInvite();
        String groupId = User.loadSharedPreference(RuntimeEnvironment.getApplication()).getGroupId();
        TestAccounts.asApp("POST", "/api/group/createInvite/ct/MX", "email=prima@example.com&groupId=" + groupId);
        Host.type(menu, R.id.family_plan_invite_member_et_invite_mail_input, "prima@example.com");
        Host.click(menu, R.id.family_plan_invite_member_btn_invite);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_invite_btn_accept).performClick();
        String told = String.format(ApaManager.getInstance().getMetadata().getString("already_invited_user_msg"), "prima@example.com");
        assertTrue(Host.idleUntil(() -> {
            for (Dialog alert : ShadowDialog.getShownDialogs()) {
                TextView message = alert.isShowing() ? alert.findViewById(R.id.txtViewContent1) : null;
                if (message != null && told.equals(message.getText().toString())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
