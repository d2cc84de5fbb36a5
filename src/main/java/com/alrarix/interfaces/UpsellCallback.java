/*
 * Extends the upsell MVP View with host operations: the title, the back type and family type as
 * annotated ints, the payment group, the subscription branches, and finishing onboarding.
 */
package com.alrarix.interfaces;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.models.PaymentGroup;
import com.alrarix.upsell.contract.UpsellActivityContract;

/**
 * WeakerAccess is suppressed so that lint does not suggest reducing the visibility of these
 * members.
 */
@SuppressWarnings("WeakerAccess")
public interface UpsellCallback extends UpsellActivityContract.View {
    void setTxtTitle(String value);
    void setBackType(@UpsellActivity.BackType int backType);
    void updateFamilyPlanProvision(@UpsellActivity.FamilyType int familyType);
    void setPaymentGroup(PaymentGroup group);
    void subscriptionQello();
    void subscriptionStingray();
    void hasPreviousSubscription();
    void showDialogSubscription();
    void onFinishOnboarding();
    void upgradeSubscription();
}
