/*
 * Maps each family plan member role string to an enum constant, and each constant keeps its own
 * string.
 */
package com.alrarix.enums;

public enum FamilyPlanMemberStatus {
    ADMIN("holder"),
    PENDING("pending"),
    DEPENDENT("dependent"),
    PLACE_HOLDER("invitePlaceHolder"),
    UP_SELLER_PLACE_HOLDER("upSellerPlaceHolder"),
    FAKE_ADMIN("fakeAdmin"),
    EXPELLED("expelled");

    private final String roleStatus;

    FamilyPlanMemberStatus(String roleStatus) {
        this.roleStatus = roleStatus;
    }

    /**
     * The match ignores case, so "Holder" gives ADMIN. Any string that matches none of the six
     * other values, "pending" and the empty string included, falls through to PENDING. A null
     * argument throws NullPointerException, because equalsIgnoreCase is called on it.
     */
    public static FamilyPlanMemberStatus getStatusFromRoleString(String rolStatus){
        if(rolStatus.equalsIgnoreCase(ADMIN.getRoleStatus())) return ADMIN;
        if(rolStatus.equalsIgnoreCase(DEPENDENT.getRoleStatus())) return DEPENDENT;
        if(rolStatus.equalsIgnoreCase(PLACE_HOLDER.getRoleStatus())) return PLACE_HOLDER;
        if(rolStatus.equalsIgnoreCase(UP_SELLER_PLACE_HOLDER.getRoleStatus())) return UP_SELLER_PLACE_HOLDER;
        if(rolStatus.equalsIgnoreCase(FAKE_ADMIN.getRoleStatus())) return FAKE_ADMIN;
        if(rolStatus.equalsIgnoreCase(EXPELLED.getRoleStatus())) return EXPELLED;
        return PENDING;
    }

    public String getRoleStatus() {
        return roleStatus;
    }
}
