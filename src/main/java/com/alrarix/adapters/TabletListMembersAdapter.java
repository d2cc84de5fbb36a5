/*
 * Shows family plan members in a tablet list, choosing one of six row types per member from the
 * member's role and from whether the member is the logged-in user. getItemViewType decides the
 * type, onCreateViewHolder maps each type to a holder class and layout, and onBindViewHolder binds
 * invite and up-seller rows without a member and every other row as a MemberViewHolder. The
 * holders are inner classes that share the adapter's planMembers, viewCallback, loggedUser and
 * isFamilyPlanPurchaseEnabled. User actions are passed to OnFamilyHomeFragmentEventCallback rather
 * than changing the list here.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.ApaTextView;
import com.alrarix.enums.FamilyPlanMemberStatus;
import com.alrarix.interfaces.OnFamilyHomeFragmentEventCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.models.on_fragment_event_response.SelectedMember;
import com.alrarix.utils.FamilyPlanUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.User;

import java.util.List;

public class TabletListMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; the values only need to be distinct, and types 2 to 5 all have holders that
     * extend MemberViewHolder.
     */
    private static final int INVITE_TYPE = 0;
    private static final int UP_SELLER_TYPE = 1;
    private static final int MEMBER_TYPE = 2;
    private static final int ADMIN_LOGGED_MEMBER_TYPE = 3;
    private static final int DEPENDENT_LOGGED_MEMBER_TYPE = 4;
    private static final int EXPELLED_LOGGED_MEMBER_TYPE = 5;

    private final List<GroupInfoResponse.Member> planMembers;
    private final OnFamilyHomeFragmentEventCallback viewCallback;
    private final User loggedUser;

    /**
     * When false, every bind gives the row's main button the button_upsell_red background.
     */
    private boolean isFamilyPlanPurchaseEnabled;

    public TabletListMembersAdapter(List<GroupInfoResponse.Member> planMembers, OnFamilyHomeFragmentEventCallback viewCallback, User loggedUser, boolean isFamilyPlanPurchaseEnabled) {
        this.planMembers = planMembers;
        this.viewCallback = viewCallback;
        this.loggedUser = loggedUser;
        this.isFamilyPlanPurchaseEnabled = isFamilyPlanPurchaseEnabled;
    }

    @Override
    public int getItemCount() {
        return planMembers.size();
    }

    /**
     * The order of checks decides the type. FAKE_ADMIN wins before anything else. Next comes the
     * logged-in user, who maps to admin if a manager, expelled if the role is EXPELLED, or
     * dependent otherwise. Only members who are not the logged user reach the placeholder checks.
     * For example, a non-manager logged user with role EXPELLED gets type 5, while any other
     * EXPELLED member falls through to MEMBER_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        GroupInfoResponse.Member member = planMembers.get(position);
        if(FamilyPlanUtils.getRoleFromMember(member).equals(FamilyPlanMemberStatus.FAKE_ADMIN)) {
            return ADMIN_LOGGED_MEMBER_TYPE;
        }

        if(FamilyPlanUtils.isUserLogged(member, loggedUser)) {
            if(loggedUser.isManagerGroup()) {
                return ADMIN_LOGGED_MEMBER_TYPE;
            }

            if(FamilyPlanUtils.getRoleFromMember(member).equals(FamilyPlanMemberStatus.EXPELLED)) {
                return EXPELLED_LOGGED_MEMBER_TYPE;
            }

            return DEPENDENT_LOGGED_MEMBER_TYPE;
        }

        if(FamilyPlanUtils.getRoleFromMember(member).equals(FamilyPlanMemberStatus.PLACE_HOLDER)) {
            return INVITE_TYPE;
        }

        if(FamilyPlanUtils.getRoleFromMember(member).equals(FamilyPlanMemberStatus.UP_SELLER_PLACE_HOLDER)) {
            return UP_SELLER_TYPE;
        }

        return MEMBER_TYPE;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's stored type instead of recomputing it; the default branch covers types
        // 2 to 5, and the cast holds because their holders all subclass MemberViewHolder.
        switch (holder.getItemViewType()) {
            case INVITE_TYPE:
                ((InviteViewHolder) holder).bindHolder();
                break;
            case UP_SELLER_TYPE:
                ((UpSellerViewHolder) holder).bindHolder();
                break;
            default:
                ((MemberViewHolder) holder).bindHolder(planMembers.get(position));
                break;
        }
    }

    /**
     * Admin and plain member rows share item_tablet_fp_member, and dependent and expelled rows
     * share item_tablet_fp_logged_dependent_member. Each layout must therefore contain every id
     * the matching holder class and its superclasses look up.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case INVITE_TYPE:
                return new InviteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_fp_invite, parent, false));
            case UP_SELLER_TYPE:
                return new UpSellerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticker_family_plan_home, parent, false));
            case ADMIN_LOGGED_MEMBER_TYPE:
                return new AdminLoggedMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_fp_member, parent, false));
            case DEPENDENT_LOGGED_MEMBER_TYPE:
                return new DependentLoggedMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_fp_logged_dependent_member, parent, false));
            case EXPELLED_LOGGED_MEMBER_TYPE:
                return new ExpelledLoggedMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_fp_logged_dependent_member, parent, false));
            default:
                return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_fp_member, parent, false));
        }
    }

    /** *********************************** Holders ********************************************* */
    public class InviteViewHolder extends RecyclerView.ViewHolder {
        /**
         * Key looked up in ApaManager metadata for the email field's hint text.
         */
        private static final String MAIL_INPUT_KEY = "family_plan_home_invite_mail_input";

        private ApaTextView tvInviteButton;
        private TextInputEditText etMailInput;

        public InviteViewHolder(View viewHolder) {
            super(viewHolder);
            etMailInput = viewHolder.findViewById(R.id.invite_item_et_mail_input);
            tvInviteButton = viewHolder.findViewById(R.id.invite_item_tv_invite_button);
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvInviteButton, "-Medium.ttf");
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), etMailInput, "-Regular.ttf");
        }

        private void bindHolder() {
            // Clears the field on each bind so a recycled holder does not show an address typed
            // into another row.
            etMailInput.setText("");
            etMailInput.setHint(ApaManager.getInstance().getMetadata().getString(MAIL_INPUT_KEY));
            setInviteOnClickListener();
            setEditorActionListener();

            if(!TabletListMembersAdapter.this.isFamilyPlanPurchaseEnabled) {
                tvInviteButton.setBackgroundResource(R.drawable.button_upsell_red);
            }
        }

        /**
         * The keyboard's Done action runs the same path as tapping the invite button, through
         * performClick.
         */
        private void setEditorActionListener() {
            etMailInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tvInviteButton.performClick();
                    return true;
                }
                return false;
            });
        }

        private void setInviteOnClickListener() {
            // The field's text is read when the button is tapped and passed to the callback as
            // typed.
            tvInviteButton.setOnClickListener(v -> viewCallback.inviteSelected(etMailInput.getText().toString()));
        }
    }

    public class UpSellerViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPlanPrice;
        private final TextView tvPlanPeriodicity;
        private final ApaTextView tvBuyButton;

        public UpSellerViewHolder(View viewHolder) {
            super(viewHolder);
            tvPlanPrice = viewHolder.findViewById(R.id.family_plan_home_tv_ticker_price);
            tvPlanPeriodicity = viewHolder.findViewById(R.id.family_plan_home_tv_ticker_periodicity);
            tvBuyButton = viewHolder.findViewById(R.id.family_plan_home_tv_buy_plan);
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvBuyButton, "-Medium.ttf");
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvPlanPrice, "-Regular.ttf");
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvPlanPeriodicity, "-Regular.ttf");
        }

        private void bindHolder() {
            // Price and periodicity text come from FamilyPlanUtils on every bind, not once in the
            // constructor.
            tvPlanPrice.setText(FamilyPlanUtils.getFamilyPlanPrice());
            tvPlanPeriodicity.setText(FamilyPlanUtils.getFamilyPlanPeriodicity());
            tvBuyButton.setOnClickListener(v -> viewCallback.shouldShowFPUpSeller());

            if(!TabletListMembersAdapter.this.isFamilyPlanPurchaseEnabled) {
                tvBuyButton.setBackgroundResource(R.drawable.button_upsell_red);
            }
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public final ApaTextView tvMemberItemButton;
        public final TextView tvMemberName;
        public final TextView tvMemberStatusLbl;
        public final ImageView ivMemberStatusIcon;
        public final ImageView ivMemberProfileImage;
        public final TextView tvMemberMail;

        public MemberViewHolder(View viewHolder) {
            super(viewHolder);
            tvMemberItemButton = viewHolder.findViewById(R.id.member_item_tv_button);
            tvMemberName = viewHolder.findViewById(R.id.member_item_tv_member_name);
            tvMemberStatusLbl = viewHolder.findViewById(R.id.member_item_tv_member_status_lbl);
            ivMemberStatusIcon = viewHolder.findViewById(R.id.member_item_iv_member_status_icon);
            ivMemberProfileImage = viewHolder.findViewById(R.id.item_family_plan_member_iv_profile_icon);
            tvMemberMail = viewHolder.findViewById(R.id.member_item_tv_member_mail);

            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvMemberName, "-Medium.ttf");
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvMemberItemButton, "-Medium.ttf");
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvMemberStatusLbl, "-Regular.ttf");
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvMemberMail, "-Regular.ttf");
        }

        /**
         * doCustomizationForHolder runs after the shared status, image and header setup, so
         * subclasses only replace the button behaviour; the purchase-disabled background is
         * applied last, over whatever the customization did.
         */
        private void bindHolder(GroupInfoResponse.Member member) {
            setMemberStatusDetails(member);
            shouldLoadProfileImage(member);
            FamilyPlanUtils.configureMemberHolderHeader(member, tvMemberName, tvMemberMail);
            doCustomizationForHolder(member);

            if(!TabletListMembersAdapter.this.isFamilyPlanPurchaseEnabled) {
                tvMemberItemButton.setBackgroundResource(R.drawable.button_upsell_red);
            }
        }

        /**
         * Overridable hook. In this base version, the button's text comes from ApaManager metadata
         * under a key that FamilyPlanUtils picks for this member.
         */
        public void doCustomizationForHolder(GroupInfoResponse.Member member) {
            setButtonVisibility(member);
            tvMemberItemButton.setText(ApaManager.getInstance().getMetadata().getString(FamilyPlanUtils.getCancelOrDeleteTabletButtonKeyForAPA(member)));
        }

        private void setButtonVisibility(GroupInfoResponse.Member member) {
            // The button is shown only when the logged user is a group manager and the row's
            // member is not EXPELLED; INVISIBLE keeps the button's space in the row, and no click
            // listener is attached in that case.
            boolean shouldSetDeleteButton = loggedUser.isManagerGroup() && !FamilyPlanUtils.getRoleFromMember(member).equals(FamilyPlanMemberStatus.EXPELLED);
            tvMemberItemButton.setVisibility(shouldSetDeleteButton ? View.VISIBLE : View.INVISIBLE);

            if(shouldSetDeleteButton) {
                setMemberOnClickListener(member);
            }
        }

        private void setMemberOnClickListener(final GroupInfoResponse.Member member) {
            // The tapped member is wrapped in a SelectedMember before it is handed to the
            // callback.
            tvMemberItemButton.setOnClickListener(v -> viewCallback.tabletMemberSelected(new SelectedMember(member)));
        }

        private void setMemberStatusDetails(GroupInfoResponse.Member member) {
            tvMemberStatusLbl.setText(FamilyPlanUtils.getRoleStringFromMember(member));
            tvMemberStatusLbl.setTextColor(ContextCompat.getColor(itemView.getContext(), FamilyPlanUtils.getColorIdForMember(member)));
            ivMemberStatusIcon.setImageResource(FamilyPlanUtils.getImageResourceForMemberStatus(member));
        }

        private void shouldLoadProfileImage(GroupInfoResponse.Member member) {
            FamilyPlanUtils.shouldSetImage(ivMemberProfileImage, member.getUserProfileImage(), member.getName());
        }
    }

    /**
     * Row for a FAKE_ADMIN member or the logged-in manager. It adds inline name editing: a
     * ViewSwitcher toggles between tvMemberName and etMemberNameInput, and the one button switches
     * between edit and save labels.
     */
    public class AdminLoggedMemberViewHolder extends MemberViewHolder {
        private static final String EDIT_NAME_APA_KEY = "family_plan_home_member_item_edit_name";
        private static final String SAVE_NAME_APA_KEY = "family_plan_home_member_item_save_name";

        public final ViewSwitcher nameViewsSwitcher;
        public final TextInputEditText etMemberNameInput;

        public AdminLoggedMemberViewHolder(View viewHolder) {
            super(viewHolder);
            nameViewsSwitcher  = viewHolder.findViewById(R.id.member_item_vs_name_view);
            etMemberNameInput = viewHolder.findViewById(R.id.member_item_et_mail_input);
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), etMemberNameInput, "-Regular.ttf");
        }

        @Override
        public void doCustomizationForHolder(GroupInfoResponse.Member member) {
            // Each bind resets the switcher to the name view and forces the button visible, so a
            // recycled holder never reopens in edit mode.
            nameViewsSwitcher.setDisplayedChild(nameViewsSwitcher.indexOfChild(tvMemberName));
            tvMemberItemButton.setText(ApaManager.getInstance().getMetadata().getString(EDIT_NAME_APA_KEY));
            tvMemberItemButton.setVisibility(View.VISIBLE);

            // Without a family plan, the button only opens the up-seller instead of editing the
            // name.
            if(FamilyPlanUtils.hasFamilyPlan()) {
                setLoggedMemberOnClickListener(member);
            } else {
                setSellingViewButtonListener();
            }

            setEditorActionListener();
        }

        private void setLoggedMemberOnClickListener(final GroupInfoResponse.Member member) {
            tvMemberItemButton.setOnClickListener(v -> {
                // The role is checked on every tap, so a FAKE_ADMIN row always opens the
                // up-seller, whatever the switcher shows.
                if(FamilyPlanMemberStatus.FAKE_ADMIN.equals(FamilyPlanUtils.getRoleFromMember(member))) {
                    viewCallback.shouldShowFPUpSeller();
                } else if(nameViewsSwitcher.getCurrentView().equals(tvMemberName)) {
                    nameViewsSwitcher.showNext();
                    viewCallback.clickEditButton();
                    tvMemberItemButton.setText(ApaManager.getInstance().getMetadata().getString(SAVE_NAME_APA_KEY));
                    setCurrentNameToInput();
                } else {
                    tvMemberItemButton.setText(ApaManager.getInstance().getMetadata().getString(EDIT_NAME_APA_KEY));
                    nameViewsSwitcher.showPrevious();
                    // tvMemberName is not changed here; the new name only travels to the callback
                    // along with the full list.
                    viewCallback.editMemberName(new MemberNameUpdate(member.getName(), etMemberNameInput.getText().toString(), planMembers.indexOf(member)), planMembers);
                }
            });
        }

        private void setSellingViewButtonListener() {
            tvMemberItemButton.setOnClickListener(v -> viewCallback.shouldShowFPUpSeller());
        }

        private void setCurrentNameToInput() {
            // The current name is copied into the field only when it is not blank; otherwise the
            // field keeps whatever text it already held. Focus and a cursor at the end make the
            // field ready to type.
            if(tvMemberName.getText().toString().trim().length() > 0) {
                etMemberNameInput.setText(tvMemberName.getText());
                etMemberNameInput.requestFocus();
                etMemberNameInput.setSelection(etMemberNameInput.length());
            }
        }

        private void setEditorActionListener() {
            etMemberNameInput.setOnEditorActionListener((v, actionId, event) -> {
                // Done can only be pressed while the input is shown, so performClick takes the
                // save branch of the button listener.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    tvMemberItemButton.performClick();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Row for a logged-in member who is not a manager. It keeps the inherited name editing and
     * adds an exit-group button.
     */
    public class DependentLoggedMemberViewHolder extends AdminLoggedMemberViewHolder {
        public final ApaTextView tvExitGroup;

        public DependentLoggedMemberViewHolder(View viewHolder) {
            super(viewHolder);
            tvExitGroup = viewHolder.findViewById(R.id.dependent_member_item_tv_exit_group);
            TextViewFunctions.setRobotoTypeface(viewHolder.getContext(), tvExitGroup, "-Medium.ttf");
        }

        @Override public void doCustomizationForHolder(GroupInfoResponse.Member member) {
            super.doCustomizationForHolder(member);
            setExitOnClickListener();
        }

        private void setExitOnClickListener() {
            // The whole member list is passed so the confirm dialog's handler can work on it.
            tvExitGroup.setOnClickListener(v -> viewCallback.showExitGroupConfirmDialog(planMembers));
        }
    }

    public class ExpelledLoggedMemberViewHolder extends DependentLoggedMemberViewHolder {
        public ExpelledLoggedMemberViewHolder(View viewHolder) {
            super(viewHolder);
            // The exit button is hidden once, in the constructor; this holder is created only for
            // the expelled type, so the button stays hidden through every rebind.
            tvExitGroup.setVisibility(View.GONE);
        }
    }
}
