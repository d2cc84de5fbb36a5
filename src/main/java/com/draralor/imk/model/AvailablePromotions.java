/*
 * Serializable holder for a promotion: background image path, detail text, required payment types
 * and an enabled flag. Fields stay null or false until their setters run.
 */
package com.draralor.imk.model;

import java.io.Serializable;

public class AvailablePromotions implements Serializable {

    private String backgroundImagePath;
    private String detailText;
    private String[] requiredPaymentType;

    private boolean isEnable;

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public String getDetailText() {
        return detailText;
    }

    public String[] getRequiredPaymentType() {
        // Returns the stored array itself, so changing its elements changes this object.
        return requiredPaymentType;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    /**
     * Pairs with isEnable() for the flag.
     */
    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setRequiredPaymentType(String[] requiredPaymentType) {
        this.requiredPaymentType = requiredPaymentType;
    }

}
