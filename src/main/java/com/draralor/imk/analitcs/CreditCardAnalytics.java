/*
 * Credit card payment analytics constants that extend the BaseAnalytics groups, so these
 * Categories and Labels expose both their own values and the inherited ones.
 * Categories.METHOD_PAYMENT and PAYMENT_REGISTER repeat the strings of
 * BaseAnalytics.Actions.METHOD_PAYMENT and BaseAnalytics.Labels.PAYMENT_REGISTER.
 */
package com.draralor.imk.analitcs;

public class CreditCardAnalytics extends BaseAnalytics {
    public static class Categories extends BaseAnalytics.Categories {
        public static final String ENTER_DATA = "ANALYTICS_LABEL_SCREEN_CREDIT_CARD";
        public static final String METHOD_PAYMENT = "ANALYTICS_KEY_ACTION_METHOD_PAYMENT";
        public static final String PAYMENT_REGISTER = "ANALYTICS_KEY_ACTION_METHOD_PAYMENT_REGISTER";
    }

    public static class Labels extends BaseAnalytics.Labels {

        public static final String CREDIT_CARD = "ANALYTICS_KEY_LABEL_CREDIT_CARD";

        /**
         * Labels for card form errors. ERROR_TDC_FORMAT_NAME's value ends in _NAME and is distinct
         * from ERROR_TDC_NAME_INVALID's value.
         */
        public static final String ERROR_TDC = "ANALYTICS_KEY_ERROR_TDC";
        public static final String ERROR_TDC_NAME_INVALID = "ANALYTICS_KEY_ERROR_TDC_NAME_INVALID";

        public static final String ERROR_TDC_NUMBER_INVALID = "ANALYTICS_KEY_ERROR_TDC_NUMBER_INVALID";
        public static final String ERROR_TDC_EXPIRATION = "ANALYTICS_KEY_ERROR_TDC_EXPIRATION";
        public static final String ERROR_TDC_CODE = "ANALYTICS_KEY_ERROR_TDC_CODE";
        public static final String ERROR_TDC_RETRY = "ANALYTICS_KEY_ERROR_TDC_RETRY";
        public static final String ERROR_TDC_INCOMPLETE_DATA = "ANALYTICS_KEY_ERROR_TDC_INCOMPLETE_DATA";
        public static final String ERROR_TDC_FORMAT_NAME = "ANALYTICS_KEY_ERROR_TDC_NAME";
        public static final String ERROR_TDC_LENGTH = "ANALYTICS_KEY_ERROR_TDC_LENGTH";
        public static final String ERROR_TDC_COMPLETE = "ANALYTICS_KEY_ERROR_TDC_COMPLETE";

    }
}
