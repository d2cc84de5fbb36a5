/*
 * Contracts for the signed-in member's own family plan screen: showing their mail and name,
 * editing the name, and leaving the group. The model's update and leave methods return void and
 * take no callbacks. Their outcomes therefore map onto the presenter's onUpdateMemberName and
 * onRequestLeaveGroup Succeed/Failed pairs. The model also holds a member list, written by
 * setGroupMembers and read back by getGroupMembers.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;

import java.util.List;

public interface FPLoggedMemberMVP {

    interface View extends FamilyPlanBaseMVP.View {

        void setUserMail(String mail);

        void enableExitGroupButton();

        void updateMemberName(String memberName);

        void setUserNameText(String memberName);

        void enableUpdateMemberNameListeners();

        void showFamilyPlanHome();

        void showConfirmExitDialog();

        void enableNameInput(String memberName);

        void setMemberNameButtonLabel(String nameViewLabel);

        void setUserNameHint(String hint);
    }

    interface Presenter extends FamilyPlanBaseMVP.Presenter<FPLoggedMemberMVP.Model> {

        void requestLeaveGroup();

        void configureViewContent(List<GroupInfoResponse.Member> members, GroupInfoResponse.Member user);

        void updateMemberName(String groupId, String mail, boolean isUnRegisteredDependent);

        void onUpdateMemberNameSucceed(String firstName);

        /**
         * The failure hook gets the whole MemberNameUpdate alongside the error, while the success
         * hook gets only the first name string.
         */
        void onUpdateMemberNameFailed(Throwable throwable, MemberNameUpdate memberName);

        void onRequestLeaveGroupSucceed();

        void onRequestLeaveGroupFailed(Throwable throwable);
    }

    interface Model extends FamilyPlanBaseMVP.Model {

        void setGroupMembers(List<GroupInfoResponse.Member> groupMembers);

        void updateMemberName(MemberNameUpdate memberUpdate);

        void callLeaveGroupRequest();

        void cleanPlanCache();

        List<GroupInfoResponse.Member> getGroupMembers();
    }

}
