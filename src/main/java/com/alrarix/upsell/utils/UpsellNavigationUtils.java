/*
 * Builds Android Bundles that carry navigation arguments between upsell screens. Each method
 * creates a fresh Bundle and puts values under fixed string keys or under the ID constants of the
 * value classes, so a receiving screen must read the same keys. Nothing is shared between calls.
 */
package com.alrarix.upsell.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.PaymentVO;
import com.alrarix.models.ProductsReq;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.model.vo.UpsellExtra;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class UpsellNavigationUtils {

    public static Bundle getBundleConfirmPlanLATAM(@NonNull final Plan planToAssigment, final UpsellExtra upsellExtra, final LoginRegisterReq loginRegister) {
        final Bundle arguments = new Bundle();
        // Without an extra the analytics keys are omitted, and a receiver's getString for them
        // returns null.
        if (upsellExtra != null) {
            arguments.putString("metricAnalitics", upsellExtra.getMetricAnalytics());
            arguments.putString("eventAssignment", upsellExtra.getEventAssignment());
        }
        // The plan is always stored as Serializable; the login request is added only when it is
        // present.
        arguments.putSerializable("plan_selected", planToAssigment);
        if (loginRegister != null) {
            arguments.putSerializable("loginreq", loginRegister);
        }
        return arguments;
    }

    public static Bundle getBundleProductUpsell(ProductUpsell planToAssigment) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(ProductUpsell.ID, planToAssigment);
        return arguments;
    }

    /**
     * Adds the payment_selected int to the product-only overload.
     */
    public static Bundle getBundleProductUpsell(ProductUpsell product, int paymentSelected) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(ProductUpsell.ID, product);
        arguments.putInt("payment_selected", paymentSelected);
        return arguments;
    }

    /**
     * Widest overload: the same two keys plus the recently-added flag and the payment object.
     */
    public static Bundle getBundleProductUpsell(ProductUpsell product, int paymentSelected, boolean paymentMethodRecentlyAdded, PaymentVO paymentVO) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(ProductUpsell.ID, product);
        arguments.putInt("payment_selected", paymentSelected);
        arguments.putBoolean("PAYMENT_METHOD_RECENTLY_ADDED", paymentMethodRecentlyAdded);
        arguments.putParcelable("PAYMENT_VO", paymentVO);
        return arguments;
    }

    public static Bundle getBundlePaymentTypeBR(@NonNull ProductsReq.Product product, @NonNull PaymentOptionsReq.User payments) {
        final Bundle arguments = new Bundle();
        // Both values are stored under the ID keys of their own classes, so the receiver reads
        // them with those constants.
        arguments.putParcelable(ProductsReq.Product.ID, product);
        arguments.putParcelable(PaymentOptionsReq.User.ID, payments);
        return arguments;
    }

    public static Bundle getBundlePincodeNavigation() {
        final Bundle arguments = new Bundle();
        // The Bundle holds only this int under BACK_NAVIGATION.
        arguments.putInt("BACK_NAVIGATION", 6);
        return arguments;
    }

    public static Bundle getBundlePaymentGroup(PaymentGroup group){
        final Bundle arguments = new Bundle();
        arguments.putParcelable(PaymentGroup.ID,group);
        return arguments;
    }
}
