/*
 * Groups the string keys for profile menu analytics into nested holder classes: one category, one
 * action and one label for each menu entry.
 */
package com.draralor.imk.analitcs;

public class ProfileMenuAnalytics {
    public static class Categories {
        public static String HOME = "ANALYTICS_CATEGORY_HOME";
    }

    public static class Actions {
        public static String MY_PROFILE = "ANALYTICS_ACTION_MY_PROFILE";
    }

    /**
     * PAYMENT_METHODS here holds the same string as UpsellAnalytics.Categories.PAYMENT_METHODS, so
     * events from both places carry that value.
     */
    public static class Labels {
        public static String CONNECTED = "ANALYTICS_LABEL_CONNECTED";
        public static String PAYMENT_METHODS = "ANALYTICS_LABEL_PAYMENT_METHODS";
        public static String PLANS_AND_SUBSCRIPTION = "ANALYTICS_LABEL_PLANS_AND_SUBSCRIPTION";
        public static String MY_DATA = "ANALYTICS_LABEL_MY_DATA";
        public static String GET_UNLIMITED = "ANALYTICS_LABEL_GET_UNLIMITED";
        public static String ABOUT = "ANALYTICS_LABEL_ABOUT";
        public static String SETTINGS = "ANALYTICS_LABEL_SETTINGS";
        public static String LOGOUT = "ANALYTICS_LABEL_LOGOUT";
        public static String FAMILY_PLAN = "ANALYTICS_LABEL_FAMILY_PLAN";
    }
}
