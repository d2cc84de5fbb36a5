/*
 * Looks up plan payment texts in the remote metadata by a key built from plan, promo and payment
 * ids plus a suffix, and returns getString's result unchanged.
 */
package com.alrarix.utils;

import com.alrarix.managers.ApaManager;

public class PlanUtils {

    public static String getPaymentName(int planID, int promoID, int paymentID) {
        // For example, plan 3, promo 0 and payment 7 give the key "plan3_promo0_payment7". The
        // legal, terms and modality lookups add "_legal", "_terms" and "_modality" to that same
        // key.
        String paymentNameId = "plan" + planID + "_promo" + promoID + "_payment" + paymentID;
        String paymentName = ApaManager.getInstance().getMetadata().getString(paymentNameId);
        return paymentName;
    }

    public static String getPaymentLegal(int planID, int promoID, int paymentID) {
        String paymentLegalId = "plan" + planID + "_promo" + promoID + "_payment" + paymentID + "_legal";
        String paymentLegal = ApaManager.getInstance().getMetadata().getString(paymentLegalId);
        return paymentLegal;
    }

    public static String getPaymentTerms(int planID, int promoID, int paymentID) {
        String paymentTermsId = "plan" + planID + "_promo" + promoID + "_payment" + paymentID + "_terms";
        String paymentTerms = ApaManager.getInstance().getMetadata().getString(paymentTermsId);
        return paymentTerms;
    }

    public static String getPaymentPeriodicity(int planID, int promoID, int paymentID) {
        // The periodicity text is stored under the "_modality" suffix, not "_periodicity".
        String paymentPeriodicityId = "plan" + planID + "_promo" + promoID + "_payment" + paymentID + "_modality";
        String paymentPeriodicity = ApaManager.getInstance().getMetadata().getString(paymentPeriodicityId);
        return paymentPeriodicity;
    }

}
