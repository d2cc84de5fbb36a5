/*
 * Collects the string keys for upsell and subscription analytics as screens, labels, categories
 * and actions. Each nested class extends the matching nested class of BaseAnalytics. Because
 * static members are inherited, a reference such as UpsellAnalytics.Labels.X reaches both the
 * constants declared here and any declared in the base class, and a field here with the same name
 * hides the base one. All fields here are final, so unlike the other holders in this package they
 * cannot be reassigned.
 */
package com.draralor.imk.analitcs;

public class UpsellAnalytics extends BaseAnalytics {
    public static class Screens extends BaseAnalytics.Screens {
        public static final String ALREADY_SUBSCRIBE = "ANALYTICS_KEY_LABEL_ALREADY_SUBSCRIBE";
        public static final String ALREADY_ACTIVATE = "ANALYTICS_KEY_LABEL_ALREADY_ACTIVATE";
        public static final String SELECTED_PAYMENT_METHOD = "ANALYTICS_KEY_SELECTED_PAYMENT_METHOD";
        public static final String OUR_PLANS_MORE_INFO = "ANALYTICS_KEY_SCREEN_UPSELL_MORE_INFO";
    }

    /**
     * The family, weekly and monthly plans each have a _MORE_INFO variant, so choosing a plan and
     * opening its details send different labels.
     */
    public static class Labels extends BaseAnalytics.Labels {
        public static final String FAMILY_PLAN = "ANALYTICS_KEY_LABEL_UPSELL_FAMILY";
        public static final String WEEKLY_PLAN = "ANALYTICS_KEY_LABEL_UPSELL_WEEKLY";
        public static final String PINCODE_PLAN = "ANALYTICS_KEY_LABEL_UPSELL_PINCODE";
        public static final String PINCODE_WITHOUT_LIMITS = "ANALYTICS_KEY_LABEL_UPSELL_PINCODE_WITHOUT_LIMITS";
        public static final String PROVISION_PLAN = "ANALYTICS_KEY_LABEL_UPSELL_PROVISION";
        public static final String MONTHLY_PLAN = "ANALYTICS_KEY_LABEL_UPSELL_MONTHLY";
        public static final String FAMILY_PLAN_MORE_INFO = "ANALYTICS_KEY_LABEL_UPSELL_FAMILY_MORE_INFO";
        public static final String WEEKLY_PLAN_MORE_INFO = "ANALYTICS_KEY_LABEL_UPSELL_WEEKLY_MORE_INFO";
        public static final String MONTHLY_PLAN_MORE_INFO = "ANALYTICS_KEY_LABEL_UPSELL_MONTHLY_MORE_INFO";
        public static final String CONTINUE_FREE = "ANALYTICS_KEY_LABEL_CONTINUE_FREE";
        public static final String CONTINUE_CM_FREE = "ANALYTICS_KEY_LABEL_CONTINUE_CM_FREE";
        public static final String START_UNLIMITED = "ANALYTICS_KEY_LABEL_START_UNLIMITED";
        public static final String CREDIT_CARD = "ANALYTICS_KEY_LABEL_CREDIT_CARD";
        public static final String NUMBER_PROVISION = "ANALYTICS_KEY_LABEL_NUMBER_PROVISION";
        public static final String OTHERS = "ANALYTICS_KEY_LABEL_OTHERS";
        public static final String RETRY = "ANALYTICS_KEY_LABEL_RETRY";
        public static final String AGREED = "ANALYTICS_KEY_AGREED";
        public static final String CHANGE_PAYMENT = "ANALYTICS_KEY_LABEL_CHANGE_PAYMENT";
        public static final String PLANS = "ANALYTICS_KEY_PLANS";
        public static final String CARRIER = "ANALYTICS_KEY_CARRIER";
        public static final String TELMEX = "ANALYTICS_KEY_LABEL_TELMEX";
        public static final String HAVE_PINCODE = "ANALYTICS_KEY_ACTION_HAVE_PINCODE";

    }

    /**
     * PAYMENT_METHODS serves as a category here, but its value matches
     * ProfileMenuAnalytics.Labels.PAYMENT_METHODS, where it serves as a label.
     */
    public static class Categories extends BaseAnalytics.Categories {
        public static final String SUBSCRIPTION = "CATEGORY_SUCCESSFUL_SUBSCRIPTION";
        public static final String PAYMENT_METHODS = "ANALYTICS_LABEL_PAYMENT_METHODS";
        public static final String SELECT_PLAN = "ANALYTICS_KEY_CATEGORY_SELECT_PLAN";
    }

    public static class Actions extends BaseAnalytics.Actions {
        public static final String COMPLETE_REGISTER = "ANALYTICS_KEY_ACTION_COMPLETE_REGISTER";

        public static final String SEE_SERVICES_PLANS = "ANALYTICS_KEY_ACTION_SEE_SERVICES_PLANS";
        public static final String SELECT_YOUR_PLAN = "ANALYTICS_KEY_SELECT_PLAN";
        public static final String METHOD_PAYMENT = "ANALYTICS_KEY_ACTION_METHOD_PAYMENT";
    }

}
