/*
 * Carries one of seven integer type codes named in the nested Type annotation. isShowDialog is
 * true only for UPGRADE_DIALOG, whose value is 1.
 */
package com.draralor.imk.events;

public class UpgradeSubscriptionEvent {
    @Type
    public int type;

    public UpgradeSubscriptionEvent(@Type int type) {
        this.type = type;
    }

    @Type
    public int getType() {
        return type;
    }

    public boolean isShowDialog() {
        return type == Type.UPGRADE_DIALOG;
    }

    /**
     * No Retention is declared, so Java applies CLASS retention; the codes are compile-time
     * constants either way.
     */
    public @interface Type {
        int UPGRADE_DIALOG = 1;
        int UPGRADE_NO_DIALOG = 2;
        int SUB_ALREADY = 3;
        int SHOW_FAMILY_SCREEN = 4;
        int SHOW_FAMILY_PROVISION = 5;
        int SHOW_QELLO = 6;
        int SHOW_STINGRAY = 7;
    }
}
