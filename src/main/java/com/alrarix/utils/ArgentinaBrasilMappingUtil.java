/*
 * Translates Argentina payment gateway keys and plan ids into their Brasil counterparts, and finds
 * a display label for a plan and payment type. Both lookups are plain switches over the constants
 * declared here, with a default for unknown input: -1 for payment methods and null for plan ids.
 * getLabel first tries a metadata key built from the product and payment type. It only falls back
 * to local string resources for the three Brasil plan ids.
 */
package com.alrarix.utils;

import android.content.Context;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

/**
 * Util class that process data compatible between both versions. BRASIL and ARGENTINA.
 */
public class ArgentinaBrasilMappingUtil {

    /**
     * These gateway keys feed getBrasilPaymentMethodId; AR_PAYMENT_METHOD_NAME_MOBILE and
     * AR_TYPE_AMCO take no part in that mapping.
     */
    public static final String AR_PAYMENT_METHOD_TELMEX = "TEXT_PGS_GATEWAY_TELMEXMEXICOGATE";
    public static final String AR_PAYMENT_METHOD_MOBILE = "TEXT_PGS_GATEWAY_HUBGATE";
    public static final String AR_PAYMENT_METHOD_NAME_MOBILE = "hubgate";
    public static final String AR_PAYMENT_METHOD_CREDIT_CARD = "TEXT_PGS_GATEWAY_CREDITCARDGATE";
    public static final String AR_PAYMENT_METHOD_PREPAID_CARD = "TEXT_PGS_GATEWAY_TARJETAPREPAGOGATE";
    public static final String AR_PAYMENT_METHOD_ITUNES = "TEXT_PGS_GATEWAY_ITUNESGATE";
    public static final String AR_PAYMENT_METHOD_CLAROPAGOS_CARD = "TEXT_PGS_GATEWAY_CLAROPAGOSGATE";
    public static final String AR_TYPE_AMCO = "TEXT_PGS_GATEWAY_AMCO";

    /**
     * Each AR plan id maps to the BR id declared with the same plan name, through getBrasilPlanId.
     */
    public static final String AR_FAMILY_PLAN_ID = "10";
    public static final String AR_UNLIMITED_MONTHLY_PLAN_ID = "20";
    public static final String AR_UNLIMITED_WEEKLY_PLAN_ID = "30";

    public static final String BR_FAMILY_PLAN_ID = "64";
    public static final String BR_UNLIMITED_MONTHLY_PLAN_ID = "39";
    public static final String BR_UNLIMITED_WEEKLY_PLAN_ID = "38";

    /**
     * depending on the argentina paymenth id it will return the equivalent id for BRASIL.
     *
     * @param argentinaPaymentId paymethod for Argentina.
     * @return correspondent id for brasil, -1 in case of not found.
     */
    public static int getBrasilPaymentMethodId(String argentinaPaymentId) {
        // Runs before the switch, which would throw on a null string.
        if (Util.isEmpty(argentinaPaymentId))
            return -1;

        // For example, TEXT_PGS_GATEWAY_CREDITCARDGATE yields 3 and
        // TEXT_PGS_GATEWAY_CLAROPAGOSGATE yields 16.
        switch (argentinaPaymentId) {
            case AR_PAYMENT_METHOD_CREDIT_CARD:
                return 3;
            case AR_PAYMENT_METHOD_ITUNES:
                return 10;
            case AR_PAYMENT_METHOD_MOBILE:
                return 1;
            case AR_PAYMENT_METHOD_PREPAID_CARD:
                return 4;
            case AR_PAYMENT_METHOD_TELMEX:
                return 2;
            case AR_PAYMENT_METHOD_CLAROPAGOS_CARD:
                return 16;

            default:
                return -1;
        }
    }

    public static String getLabel(int productId, int typePayment, Context context){
        // For productId 64 and typePayment 3, the key is plan64_promo0_payment3_modality.
        String key = "plan" + productId + "_promo0_payment"+typePayment+"_modality";

        String label = ApaManager.getInstance().getMetadata().getString(key);

        // A non-empty metadata value wins; an empty one falls through to the built-in labels.
        if(!Util.isEmpty(label)){
            return label;
        }

        // Only the Brasil plan ids 64, 39 and 38 have fallbacks; any other id returns the metadata
        // result unchanged.
        switch (productId){
            case 64:
                label = context.getString(R.string.family);
                break;
            case 39:
                label = context.getString(R.string.monthly);
                break;
            case 38:
                label = context.getString(R.string.weekly);
                break;
        }

        return label;

    }

    public static String getBrasilPlanId(String argentinaPlanId) {
        // There is no empty check here, so argentinaPlanId must be non-null, because a String
        // switch on null throws NullPointerException; unknown ids return null.
        switch (argentinaPlanId) {
            case AR_FAMILY_PLAN_ID:
                return BR_FAMILY_PLAN_ID;
            case AR_UNLIMITED_MONTHLY_PLAN_ID:
                return BR_UNLIMITED_MONTHLY_PLAN_ID;
            case AR_UNLIMITED_WEEKLY_PLAN_ID:
                return BR_UNLIMITED_WEEKLY_PLAN_ID;
            default:
                return null;
        }
    }

}
