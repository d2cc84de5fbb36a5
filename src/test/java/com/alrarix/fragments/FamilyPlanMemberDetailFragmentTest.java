package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alrarix.models.GroupInfoResponse;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The group admin cancels a pending invite from its detail. */
@RunWith(HostRunner.class)
public class FamilyPlanMemberDetailFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @Test
    public void cancellingAPendingInviteRemovesItFromTheGroupOnTheServer() throws Exception {
        FamilyPlanInviteMemberFragmentTest.signInAsGroupAdmin();
        TestAccounts.asApp("POST", "/api/group/createInvite/ct/MX", "email=primo@example.com");
        List<GroupInfoResponse.Member> members = FamilyPlanInviteMemberFragmentTest.members();
        GroupInfoResponse.Member invite = null;
        for (GroupInfoResponse.Member m : members) {
            if (m instanceof GroupInfoResponse.InviteMember) {
                invite = m;
            }
        }
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        FamilyPlanMemberDetailFragment detail = new FamilyPlanMemberDetailFragment();
        Bundle args = new Bundle();
        args.putString(FamilyPlanMemberDetailFragment.PLAN_MEMBERS_LIST_MDF_KEY, new Gson().toJson(members));
        args.putString(FamilyPlanMemberDetailFragment.SELECTED_MEMBER_KEY, new Gson().toJson(invite, GroupInfoResponse.InviteMember.class));
        detail.setArguments(args);
        menu.showNewScreen(detail);
        Host.click(menu, R.id.family_plan_member_detail_btn_cancel_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.asApp("GET", "/api/group/info/ct/MX", null).contains("\"newUserInvites\":[]");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void removingAMemberWhoJoinedTakesThemOutOfTheGroupOnTheServer() throws Exception {
        FamilyPlanInviteMemberFragmentTest.signInAsGroupAdmin();
        String dependent = TestAccounts.register();
        TestAccounts.asApp("POST", "/api/group/createInvite/ct/MX", "email=" + dependent);
        TestAccounts.as(dependent, "POST", "/api/group/accept/ct/MX", "");
        GroupInfoResponse.Member joined = null;
        List<GroupInfoResponse.Member> members = FamilyPlanInviteMemberFragmentTest.members();
        for (GroupInfoResponse.Member m : members) {
            if (FamilyPlanUtils.getContentForMX(m) != null && dependent.equals(FamilyPlanUtils.getContentForMX(m).getUserEmail())) {
                joined = m;
            }
        }
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        FamilyPlanMemberDetailFragment detail = new FamilyPlanMemberDetailFragment();
        Bundle args = new Bundle();
        args.putString(FamilyPlanMemberDetailFragment.PLAN_MEMBERS_LIST_MDF_KEY, new Gson().toJson(members));
        args.putString(FamilyPlanMemberDetailFragment.SELECTED_MEMBER_KEY, new Gson().toJson(joined));
        detail.setArguments(args);
        menu.showNewScreen(detail);
        Host.click(menu, R.id.family_plan_member_detail_btn_cancel_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.as(dependent, "GET", "/api/group/info/ct/MX", null).startsWith("404");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
