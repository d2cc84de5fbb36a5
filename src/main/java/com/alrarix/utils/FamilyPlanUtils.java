/*
 * Static helpers that turn group-info members into the text, icons, colours and button keys shown
 * on family plan screens, reading display strings from the APA metadata. Member lookups go through
 * the partner content entry whose name matches CMMX_KEY. Role-based methods all go through
 * getRoleFromMember, which falls back to DEPENDENT. Placeholder builders create members carrying a
 * single role string, so the role-based methods treat them like real members. Price data is shared
 * through MemCacheHelper: getFamilyPlanPrice returns "NA" until saveFamilyPlanPriceCache has
 * stored both the price and the currency.
 */
package com.alrarix.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrarix.enums.FamilyPlanMemberStatus;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.FamilyPlanConfig;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.ProductItem;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class FamilyPlanUtils {

    /**
     * Partner content name, matched case-insensitively when picking a member's entry. It is also
     * written into synthetic entries so later lookups find them.
     */
    private static final String CMMX_KEY = "cmmx";

    /**
     * Memory cache keys shared by saveFamilyPlanPriceCache, which writes them, and
     * getFamilyPlanPrice, which reads them.
     */
    private static final String FAMILY_PLAN_PRICE_CACHE_KEY = "familyPlanPrice";
    private static final String FAMILY_PLAN_PRICE_CURRENCY_CACHE_KEY = "familyPlanCurrency";

    private static final String FAMILY_PLAN_PERIODICITY_APA_KEY = "plan64_promo0_payment0_modality";

    /**
     * APA keys for error messages. The invite ones are used as format templates that receive the
     * invitee's email.
     */
    private static final String LAST_GROUP_ADDRESS_APA_KEY = "error_last_group_address";
    private static final String ALREADY_INVITED_USER_APA_KEY = "already_invited_user_msg";
    private static final String USER_IS_ALREADY_MEMBER_APA_KEY = "user_is_already_member_msg";
    private static final String USER_ALREADY_EXPELLED_APA_KEY = "user_already_expelled";
    private static final String USER_HAS_BUNDLE_APA_KEY = "user_has_bundle";
    private static final String USER_IN_WAIT_TIME_APA_KEY = "user_in_wait_time";
    private static final String USER_ALREADY_HAS_PLAN_APA_KEY = "user_already_has_plan";
    /**
     * Status label keys chosen by getPlanStatusLabel from the member count and from whether the
     * stored user manages the group.
     */
    private static final String SINGULAR_INVITE_STATUS_KEY = "family_plan_status_plan_invite_singular";
    private static final String PLURAL_INVITE_STATUS_KEY = "family_plan_status_plan_invite_plural";
    private static final String SINGULAR_STATUS_KEY = "family_plan_status_plan_singular";
    private static final String PLURAL_STATUS_KEY = "family_plan_status_plan_plural";

    /**
     * Both conditions must hold. A missing family plan config does not disable the feature;
     * FamilyPlanConfig.DEFAULT_ENABLE decides instead.
     */
    public static boolean hasFamilyPlan() {
        final ApaMetadata apaMetadata = ApaManager.getInstance().getMetadata();
        final boolean usesGatewayBr = apaMetadata.usesGatewayBr();
        final boolean mxBasedConfigResult = apaMetadata.getFamilyPlanConfig() != null ? apaMetadata.getFamilyPlanConfig().isEnabled() : FamilyPlanConfig.DEFAULT_ENABLE;
        return usesGatewayBr && mxBasedConfigResult;
    }

    public static void shouldSetImage(final ImageView holder, final String url, final String userName) {
        UserNameUtil.Companion.loadOtherImageProfile(url, userName, holder);
    }

    /**
     * With no name, the email moves into the name view and the mail view is hidden. With neither
     * name nor email, both views are hidden. INVISIBLE keeps their layout space.
     */
    public static void configureMemberHolderHeader(final GroupInfoResponse.Member currentExamineMember, final TextView tvUserNameHolder, final TextView tvUserMailHolder) {
        if (Util.isEmpty(currentExamineMember.getName())) {
            final GroupInfoResponse.PartnerContent currentUserContent = getContentForMX(currentExamineMember);

            if (currentUserContent != null && Util.isNotEmpty(currentUserContent.getUserEmail())) {
                tvUserNameHolder.setText(currentUserContent.getUserEmail());
                tvUserMailHolder.setVisibility(View.INVISIBLE);
            } else {
                tvUserNameHolder.setVisibility(View.INVISIBLE);
                tvUserMailHolder.setVisibility(View.INVISIBLE);
            }
        } else {
            tvUserNameHolder.setText(currentExamineMember.getName());
            shouldShowUserMailView(currentExamineMember, tvUserMailHolder);
        }
    }

    /**
     * Only sets text or hides the view; it never makes the mail view visible again.
     */
    private static void shouldShowUserMailView(GroupInfoResponse.Member currentExamineMember, TextView tvUserMailHolder) {
        final GroupInfoResponse.PartnerContent currentUserContent = getContentForMX(currentExamineMember);

        if (currentUserContent == null || Util.isEmpty(currentUserContent.getUserEmail())) {
            tvUserMailHolder.setVisibility(View.INVISIBLE);
        } else {
            tvUserMailHolder.setText(currentUserContent.getUserEmail());
        }
    }

    /**
     * Returns null when the member has no entry named CMMX_KEY, so callers check for null before
     * reading the email or id.
     */
    public static GroupInfoResponse.PartnerContent getContentForMX(GroupInfoResponse.Member currentExamineMember) {
        return getPartnerContentByCountry(CMMX_KEY, currentExamineMember);
    }


    /**
     * Returns the first entry whose name equals the key, ignoring case, or null when none matches.
     */
    private static GroupInfoResponse.PartnerContent getPartnerContentByCountry(final String cmmx, final GroupInfoResponse.Member currentUserMX) {
        for (GroupInfoResponse.PartnerContent content : currentUserMX.getPartnerContent()) {
            if (content.getName().equalsIgnoreCase(cmmx)) {
                return content;
            }
        }
        return null;
    }

    /**
     * The user argument is used only to check whether this member is the logged user; when the
     * flag is true it is not consulted.
     */
    public static boolean isDetailArrowVisible(GroupInfoResponse.Member currentExamineMember, User user, boolean almostOneAdminUser) {
        return almostOneAdminUser || isUserLogged(currentExamineMember, user);
    }

    /**
     * Returns an empty string when no member has the ADMIN role, or when the admin has neither a
     * name nor an email.
     */
    public static String getAdminMemberNameOrEmail(final List<GroupInfoResponse.Member> members) {
        final GroupInfoResponse.Member adminMember = findAdminMember(members);
        if (adminMember != null) {
            return FamilyPlanUtils.getUserNameOrMail(adminMember);
        }
        return "";

    }

    /**
     * Only a real ADMIN matches, so a FAKE_ADMIN placeholder is skipped. The first admin in list
     * order wins, and null means none was found.
     */
    public static GroupInfoResponse.Member findAdminMember(final List<GroupInfoResponse.Member> members) {
        for (GroupInfoResponse.Member currentMember : members) {
            if (FamilyPlanUtils.getRoleFromMember(currentMember) == FamilyPlanMemberStatus.ADMIN) {
                return currentMember;
            }
        }
        return null;
    }

    /**
     * Both placeholders differ only in the role string, which getRoleFromMember later maps back to
     * their status.
     */
    public static GroupInfoResponse.Member getUpSellerPlaceHolder() {
        return createDummyMember(FamilyPlanMemberStatus.UP_SELLER_PLACE_HOLDER.getRoleStatus());
    }

    public static GroupInfoResponse.Member getInvitePlaceHolder() {
        return createDummyMember(FamilyPlanMemberStatus.PLACE_HOLDER.getRoleStatus());
    }

    /**
     * The role list gets exactly one entry, so getRoleFromMember, which reads index 0, sees the
     * given status.
     */
    private static GroupInfoResponse.Member createDummyMember(final String status) {
        final GroupInfoResponse.Member member = new GroupInfoResponse.Member();
        final GroupInfoResponse.Rol rol = new GroupInfoResponse.Rol();
        rol.getCmmx().add(status);
        member.setRol(rol);
        return member;
    }

    /**
     * Matches the user's id against the partner user id of the member's CMMX_KEY entry. A member
     * without that entry compares against an empty string instead of failing.
     */
    public static boolean isUserLogged(GroupInfoResponse.Member currentExamineMember, User user) {
        return currentExamineMember != null && user != null && user.getUserId().equals(getUserIdByCountryCode(CMMX_KEY, currentExamineMember));
    }

    /**
     * Prefers the display name, then the CMMX_KEY entry's email, and returns an empty string if
     * neither exists.
     */
    public static String getUserNameOrMail(GroupInfoResponse.Member currentExamineMember) {
        if (Util.isNotEmpty(currentExamineMember.getName())) {
            return currentExamineMember.getName();
        } else {
            final GroupInfoResponse.PartnerContent partnerContent = getContentForMX(currentExamineMember);
            if (partnerContent != null && Util.isNotEmpty(partnerContent.getUserEmail())) {
                return partnerContent.getUserEmail();
            }

        }
        return "";
    }

    /**
     * Unlike getUserNameOrMail, this takes the first partner content entry whatever its name.
     */
    public static String getUserEmail(GroupInfoResponse.Member currentExamineMember) {
        if (!currentExamineMember.getPartnerContent().isEmpty() && Util.isNotEmpty(currentExamineMember.getPartnerContent().get(0).getUserEmail())) {
            return currentExamineMember.getPartnerContent().get(0).getUserEmail();
        }
        return "";
    }

    private static String getUserIdByCountryCode(final String cmmx, final GroupInfoResponse.Member currentUserMX) {
        final GroupInfoResponse.PartnerContent partnerContent = getPartnerContentByCountry(cmmx, currentUserMX);
        return partnerContent != null ? partnerContent.getPartnerUserId() : "";
    }

    /**
     * Any exception while reading the first role string falls back to DEPENDENT. This covers a
     * missing role object, an empty role list, or a failure in the lookup.
     */
    public static FamilyPlanMemberStatus getRoleFromMember(GroupInfoResponse.Member currentExamineMember) {
        try {
            return FamilyPlanMemberStatus.getStatusFromRoleString(currentExamineMember.getRol().getCmmx().get(0));
        } catch (Exception e) {
            return FamilyPlanMemberStatus.DEPENDENT;
        }
    }

    /**
     * ADMIN and FAKE_ADMIN share the admin icon. Every other role gets the transparent colour
     * resource id.
     */
    public static int getImageResourceForMemberStatus(GroupInfoResponse.Member currentExamineMember) {
        switch (getRoleFromMember(currentExamineMember)) {
            case ADMIN:
            case FAKE_ADMIN:
                return R.drawable.ic_family_plan_admin;
            case PENDING:
                return R.drawable.ic_family_plan_pending;
            default:
                return R.color.transparent;
        }
    }

    /**
     * Roles without a label, such as placeholders or EXPELLED, yield an empty string.
     */
    public static String getRoleStringFromMember(GroupInfoResponse.Member currentExamineMember) {
        switch (getRoleFromMember(currentExamineMember)) {
            case ADMIN:
            case FAKE_ADMIN:
                return ApaManager.getInstance().getMetadata().getString("family_plan_home_admin_label");
            case DEPENDENT:
                return ApaManager.getInstance().getMetadata().getString("family_plan_home_member_label");
            case PENDING:
                return ApaManager.getInstance().getMetadata().getString("family_plan_home_pending_label");
            default:
                return "";
        }
    }

    /**
     * Only admin roles get the highlight colour; all other roles use the subtitle colour.
     */
    public static int getColorIdForMember(GroupInfoResponse.Member currentExamineMember) {
        switch (getRoleFromMember(currentExamineMember)) {
            case ADMIN:
            case FAKE_ADMIN:
                return R.color.family_plan_home_admin_label;
            default:
                return R.color.subtitle;
        }
    }

    /**
     * Only PENDING members get the cancel-invite key. Any other role, including the DEPENDENT
     * fallback, gets the delete key.
     */
    public static String getCancelOrDeleteButtonKeyForAPA(GroupInfoResponse.Member currentExamineMember) {
        if (getRoleFromMember(currentExamineMember).equals(FamilyPlanMemberStatus.PENDING)) {
            return "family_plan_member_detail_cancel_invite_btn_lbl";
        }
        return "family_plan_member_detail_delete_member_btn_lbl";
    }

    /**
     * Tablet variant of the same pending-versus-other choice, returning different APA keys.
     */
    public static String getCancelOrDeleteTabletButtonKeyForAPA(GroupInfoResponse.Member currentExamineMember) {
        if (getRoleFromMember(currentExamineMember).equals(FamilyPlanMemberStatus.PENDING)) {
            return "family_plan_home_member_item_cancel_button";
        }
        return "family_plan_home_member_item_delete_button";
    }

    /**
     * Mirrors the logged user's name, id and email in a CMMX_KEY entry. isUserLogged therefore
     * returns true for this placeholder with that user, and getUserNameOrMail can find its email.
     */
    public static GroupInfoResponse.Member getFakeAdminPlaceHolder(final User loggedUser) {
        final GroupInfoResponse.Member member = FamilyPlanUtils.createDummyMember(FamilyPlanMemberStatus.FAKE_ADMIN.getRoleStatus());
        member.setName(loggedUser.getName());
        final GroupInfoResponse.PartnerContent content = new GroupInfoResponse.PartnerContent();
        content.setName(CMMX_KEY);
        content.setPartnerUserId(loggedUser.getUserId());
        content.setUserEmail(loggedUser.getEmail());
        member.getPartnerContent().add(content);
        return member;
    }

    /**
     * Saves the family plan price and currency in the memCache
     */
    public static void saveFamilyPlanPriceCache(List<? extends ProductItem> allProducts) {
        // The loop does not stop at a match, so if several products have id 64 the last one's
        // price and currency stay cached.
        for (ProductItem product : allProducts) {
            if (product.getId() == 64) {
                MemCacheHelper.getInstance().addMemCache(FAMILY_PLAN_PRICE_CACHE_KEY, product.getPrice());
                MemCacheHelper.getInstance().addMemCache(FAMILY_PLAN_PRICE_CURRENCY_CACHE_KEY, product.getCurrencySymbol());
            }
        }
    }

    public static String getFamilyPlanPrice() {
        final MemCacheHelper memCacheInstance = MemCacheHelper.getInstance();

        final String cachedPrice = memCacheInstance.getMemCache(FAMILY_PLAN_PRICE_CACHE_KEY);
        final String cachedCurrency = memCacheInstance.getMemCache(FAMILY_PLAN_PRICE_CURRENCY_CACHE_KEY);

        // Both values must be cached. For example, currency "$" and price "9.99" give "$9.99"; if
        // either is missing the result is "NA".
        if(cachedPrice != null && cachedCurrency != null){
            return cachedCurrency + cachedPrice;
        }else{
            return "NA";
        }
    }


    public static String getFamilyPlanPeriodicity() {
        return ApaManager.getInstance().getMetadata().getString(FAMILY_PLAN_PERIODICITY_APA_KEY);
    }

    /**
     * True when the user stored in shared preferences has a non-empty group id.
     */
    public static boolean hasAddressData() {
        return !Util.isEmpty(User.loadSharedPreference(MyApplication.getAppContext()).getGroupId());

    }

    /**
     * Only ERROR_LAST_GROUP_ADDRESS is mapped. Any other code, null or empty gives an empty
     * string.
     */
    public static String getErrorMessage(String exceptionCode) {
        if (!Util.isEmpty(exceptionCode)) {
            final ApaManager apaManager = ApaManager.getInstance();
            switch (exceptionCode) {
                case "ERROR_LAST_GROUP_ADDRESS":
                    return apaManager.getMetadata().getString(FamilyPlanUtils.LAST_GROUP_ADDRESS_APA_KEY);

            }
        }
        return "";
    }

    /**
     * Each known server code selects an APA template, and String.format inserts the email. Unknown
     * or empty codes give an empty string.
     */
    public static String getInviteErrorMessage(final String exceptionMessage, final String email) {
        if (Util.isEmpty(exceptionMessage)) {
            return "";
        }
        final ApaManager apaManager = ApaManager.getInstance();
        switch (exceptionMessage) {
            case "ALREADY_INVITED_USER":
                return String.format(apaManager.getMetadata().getString(ALREADY_INVITED_USER_APA_KEY), email);
            case "USER_ALREADY_A_MEMBER":
                return String.format(apaManager.getMetadata().getString(USER_IS_ALREADY_MEMBER_APA_KEY), email);
            case "ERROR_USER_ALREADY_EXPELLED":
                return String.format(apaManager.getMetadata().getString(USER_ALREADY_EXPELLED_APA_KEY), email);
            case "ERROR_USER_HAS_BUNDLE":
                return String.format(apaManager.getMetadata().getString(USER_HAS_BUNDLE_APA_KEY), email);
            case "ERROR_USER_IN_WAIT_TIME":
                return String.format(apaManager.getMetadata().getString(USER_IN_WAIT_TIME_APA_KEY), email);
            case "ERROR_USER_ALREADY_HAS_PLAN":
                return String.format(apaManager.getMetadata().getString(USER_ALREADY_HAS_PLAN_APA_KEY), email);
            default:
                return "";
        }
    }

    /**
     * Returns the resolved message text, not a key. The admin message is not formatted; the other
     * roles insert memberMail into their template.
     */
    public static String getInvalidInvitationKeyForAPA(GroupInfoResponse.Member member, String memberMail) {
        switch (getRoleFromMember(member)) {
            case ADMIN:
            case FAKE_ADMIN:
                return ApaManager.getInstance().getMetadata().getString("family_plan_invite_invalid_admin");
            case DEPENDENT:
                return String.format(ApaManager.getInstance().getMetadata().getString(USER_IS_ALREADY_MEMBER_APA_KEY), memberMail);
            case PENDING:
                return String.format(ApaManager.getInstance().getMetadata().getString(ALREADY_INVITED_USER_APA_KEY), memberMail);
            case EXPELLED:
                return String.format(ApaManager.getInstance().getMetadata().getString("user_is_expelled"), memberMail);
            default:
                return "";
        }
    }

    /**
     * Returns the index of the first PLACE_HOLDER member, or totalMembers when there is none. For
     * example, roles ADMIN, DEPENDENT, PLACE_HOLDER give 2.
     */
    public static int getFirstInvitePlaceHolderPosition(List<GroupInfoResponse.Member> mMembers, final int totalMembers) {
        int count = 0;
        for (GroupInfoResponse.Member member : mMembers) {
            if (getRoleFromMember(member).equals(FamilyPlanMemberStatus.PLACE_HOLDER)) {
                return count;
            }
            count++;
        }
        return totalMembers;
    }

    public static String getPlanStatusLabel(int activeMembers) {
        final User user = User.loadSharedPreference(MyApplication.getAppContext());
        final boolean isMemberAdmin = user.isManagerGroup();
        // Any count other than one, including zero, takes the plural key.
        if (activeMembers!=1) {
            return ApaManager.getInstance().getMetadata().getString(isMemberAdmin?PLURAL_STATUS_KEY:PLURAL_INVITE_STATUS_KEY);
        }else{
            return ApaManager.getInstance().getMetadata().getString(isMemberAdmin?SINGULAR_STATUS_KEY:SINGULAR_INVITE_STATUS_KEY);
        }
    }

    /**
     * Turns invites into PENDING members appended after the existing ones. The list from
     * getMembers is extended and then set back on the same response.
     */
    public static GroupInfoResponse transformGroupInfoResponse(GroupInfoResponse groupInfo) {
        List<GroupInfoResponse.Member> members = groupInfo.getMembers();
        // Registered invites keep their own partner content, user id and profile image, and are
        // flagged as registered.
        if(groupInfo.getInvites() != null && groupInfo.getInvites().size()>0){
            for(GroupInfoResponse.Invite invite : groupInfo.getInvites()){
                GroupInfoResponse.InviteMember inivitedMember = new GroupInfoResponse.InviteMember();
                inivitedMember.setName(invite.getName());
                inivitedMember.setPartnerContent(invite.getPartnerContent());
                GroupInfoResponse.Rol rolInvite = new GroupInfoResponse.Rol();
                rolInvite.getCmmx().add(FamilyPlanMemberStatus.PENDING.getRoleStatus());
                inivitedMember.setRol(rolInvite);
                inivitedMember.setInviteOrUserId(invite.getUser());
                inivitedMember.setUserRegistered(true);
                inivitedMember.setUserProfileImage(invite.getUserProfileImage());
                members.add(inivitedMember);
            }
        }

        // New-user invites have no partner content. A CMMX_KEY entry is built with an empty
        // partner id and the invite data as the email, so email lookups still work.
        if(groupInfo.getNewUserInvites() != null && groupInfo.getNewUserInvites().size()>0){
            for(GroupInfoResponse.NewUserInvite invite : groupInfo.getNewUserInvites()){
                GroupInfoResponse.InviteMember inivitedMember = new GroupInfoResponse.InviteMember();
                inivitedMember.setName(invite.getName());
                GroupInfoResponse.Rol rolInvite = new GroupInfoResponse.Rol();
                rolInvite.getCmmx().add(FamilyPlanMemberStatus.PENDING.getRoleStatus());
                inivitedMember.setRol(rolInvite);
                inivitedMember.setInviteOrUserId(invite.getId());
                List<GroupInfoResponse.PartnerContent> listPartnerContent = new ArrayList<GroupInfoResponse.PartnerContent>();
                GroupInfoResponse.PartnerContent pc = new GroupInfoResponse.PartnerContent();
                pc.setName(CMMX_KEY);
                pc.setPartnerUserId("");
                pc.setUserEmail(invite.getData());
                listPartnerContent.add(pc);
                inivitedMember.setPartnerContent(listPartnerContent);
                inivitedMember.setUserRegistered(false);
                members.add(inivitedMember);
            }
        }
        groupInfo.setMembers(members);
        return groupInfo;
    }
}
