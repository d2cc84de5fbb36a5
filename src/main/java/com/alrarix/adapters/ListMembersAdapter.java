/*
 * Shows the members of a family plan in a RecyclerView, one row per entry of the given list. For
 * each row, onBindViewHolder checks the member's role. Placeholder rows get their name, status and
 * image cleared. Other rows are filled through FamilyPlanUtils and UserNameUtil. Every row then
 * gets its detail-arrow visibility and a click listener that passes the member, the logged user's
 * manager flag and the whole list to the callback. The constructor keeps the list by reference
 * rather than copying it, so later edits to it need the usual RecyclerView notify calls.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.ApaTextView;
import com.alrarix.enums.FamilyPlanMemberStatus;
import com.alrarix.interfaces.OnFamilyHomeFragmentEventCallback;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.UserNameUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;

import java.util.List;

public class ListMembersAdapter extends RecyclerView.Adapter<ListMembersAdapter.ViewHolder> {
    /**
     * Row count and row positions are read straight from this list, so positions match its indices
     * one to one.
     */
    private final List<GroupInfoResponse.Member> planMembers;
    private final OnFamilyHomeFragmentEventCallback viewCallback;
    /**
     * Used on every bind and every click through isManagerGroup, so it has to be non-null.
     */
    private final User loggedUser;

    public ListMembersAdapter(List<GroupInfoResponse.Member> planMembers, OnFamilyHomeFragmentEventCallback viewCallback, User loggedUser) {
        this.planMembers = planMembers;
        this.viewCallback = viewCallback;
        this.loggedUser = loggedUser;

    }

    @Override
    public int getItemCount() {
        return planMembers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupInfoResponse.Member member = planMembers.get(position);

        // Holders are recycled, so the placeholder branch must clear all three views; otherwise a
        // placeholder row would still show the name, status and picture of the member previously
        // bound to that holder.
        if (!FamilyPlanUtils.getRoleFromMember(member).equals(FamilyPlanMemberStatus.PLACE_HOLDER)) {
            holder.bindHolder(member);
        } else {
            holder.tvMemberName.setText(null);
            holder.tvMemberType.setText(null);
            holder.ivMemberProfileImage.setImageDrawable(null);
        }

        // Runs for placeholder and normal rows alike, so placeholders also get an arrow state and
        // stay clickable.
        holder.setDetailArrowVisibility(member);
        holder.setOnClickListener(member);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_plan_member, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView ivMemberProfileImage;
        private final ApaTextView tvMemberName;
        private final ApaTextView tvMemberType;
        private final ImageView ivDetailArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivMemberProfileImage = itemView.findViewById(R.id.item_family_plan_member_iv_profile_icon);

            tvMemberName = itemView.findViewById(R.id.item_family_plan_member_tv_name);
            tvMemberType = itemView.findViewById(R.id.item_family_plan_member_tv_status);
            ivDetailArrow = itemView.findViewById(R.id.item_family_plan_iv_detail_arrow);

            // Typefaces do not depend on the member, so they are set once per holder here and not
            // on every bind.
            TextViewFunctions.setRobotoTypeface(itemView.getContext(), tvMemberName, "-Medium.ttf");
            TextViewFunctions.setRobotoTypeface(itemView.getContext(), tvMemberType, "-Regular.ttf");
        }

        private void bindHolder(GroupInfoResponse.Member member) {
            // The same name-or-mail string drives both the displayed name and the profile-image
            // call, so both stay consistent for one member.
            String userNameOrMail = FamilyPlanUtils.getUserNameOrMail(member);

            tvMemberName.setText(UserNameUtil.Companion.getOtherUserName(userNameOrMail));
            tvMemberType.setText(FamilyPlanUtils.getRoleStringFromMember(member));
            tvMemberType.setTextColor(ContextCompat.getColor(itemView.getContext(), FamilyPlanUtils.getColorIdForMember(member)));
            FamilyPlanUtils.shouldSetImage(ivMemberProfileImage, member.getUserProfileImage(), userNameOrMail);
        }

        private void setDetailArrowVisibility(GroupInfoResponse.Member member) {
            // Visibility is only changed when the subscription reports a family plan; otherwise
            // the arrow keeps whatever visibility the holder already had. INVISIBLE keeps the
            // arrow's layout space, so row text does not shift.
            if (MySubscription.getInstance(itemView.getContext()).doesUserHaveFamilyPLan()) {
                ivDetailArrow.setVisibility(FamilyPlanUtils.isDetailArrowVisible(member, loggedUser, loggedUser.isManagerGroup()) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        private void setOnClickListener(final GroupInfoResponse.Member member) {
            // The listener is replaced on each bind and captures that bind's member, so a recycled
            // row reports the member it currently shows.
            itemView.setOnClickListener(view -> {
                viewCallback.mobileMemberSelected(member, loggedUser.isManagerGroup(), planMembers);
            });
        }


    }
}
