package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.utils.FamilyPlanUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A member of someone else's family group, on their own screen. */
@RunWith(HostRunner.class)
public class FamilyPlanLoggedMemberFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /** A new account that joined a new admin's group, on its own screen as the family home gives it; gives its e-mail. */
    private static String openOwnScreenOfAMember(ProfileMenuActivity[] shown) throws Exception {
        String admin = TestAccounts.register();
        TestAccounts.as(admin, "POST", "/api/group/create/ct/MX", "postalCode=06700");
        String email = TestAccounts.register();
        TestAccounts.as(admin, "POST", "/api/group/createInvite/ct/MX", "email=" + email);
        Host.signIn(email, TestAccounts.PASSWORD);
        String groupId = TestAccounts.asApp("POST", "/api/group/accept/ct/MX", "").replaceAll(".*\"groupId\":\"(\\d+)\".*", "$1");
        User user = User.loadSharedPreference(RuntimeEnvironment.getApplication());
        user.setGroupId(groupId);
        user.saveSharedPreference(RuntimeEnvironment.getApplication());

        List<GroupInfoResponse.Member> members = FamilyPlanInviteMemberFragmentTest.members();
        GroupInfoResponse.Member self = null;
        for (GroupInfoResponse.Member m : members) {
            if (FamilyPlanUtils.getContentForMX(m) != null && email.equals(FamilyPlanUtils.getContentForMX(m).getUserEmail())) {
                self = m;
            }
        }
        ProfileMenuActivity menu = shown[0] = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        FamilyPlanLoggedMemberFragment screen = new FamilyPlanLoggedMemberFragment();
        Bundle args = new Bundle();
        args.putString(FamilyPlanLoggedMemberFragment.PLAN_MEMBERS_LIST_KEY, new Gson().toJson(members));
        args.putString(FamilyPlanLoggedMemberFragment.LOGGED_USER_KEY, new Gson().toJson(self));
        screen.setArguments(args);
        menu.showNewScreen(screen);

        return email;
    }

    @Test
    public void aMemberWhoLeavesTheGroupIsNoLongerInItOnTheServer() throws Exception {
        ProfileMenuActivity[] shown = new ProfileMenuActivity[1];
        openOwnScreenOfAMember(shown);
        ProfileMenuActivity menu = shown[0];
        Host.click(menu, R.id.family_plan_logged_member_tv_exit_plan);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.asApp("GET", "/api/group/info/ct/MX", null).startsWith("404");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void aMemberRenamesThemselvesButAnEmptyNameIsNotSent() throws Exception {
        ProfileMenuActivity[] shown = new ProfileMenuActivity[1];
        String email = openOwnScreenOfAMember(shown);
        ProfileMenuActivity menu = shown[0];
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        Host.type(menu, R.id.family_plan_logged_member_et_member_name, "");
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        assertEquals(ApaManager.getInstance().getMetadata().getString("required_field"), ShadowToast.getTextOfLatestToast());
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        Host.type(menu, R.id.family_plan_logged_member_et_member_name, "Prima Nueva");
        Host.click(menu, R.id.family_plan_logged_member_btn_member_name);
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.as(email, "GET", "/api/profile/detail/ct/MX", null).contains("Prima");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
