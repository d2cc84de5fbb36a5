/*
 * String constants for the about menu's analytics labels and category, declared on their own
 * rather than inheriting from BaseAnalytics.
 */
package com.draralor.imk.analitcs;

public class AboutMenuAnalytics {

    public static class Labels {
        public static String Help = "ANALYTICS_LABEL_HELP";
        public static String Privacy = "ANALYTICS_LABEL_PRIVACY";
        public static String Version = "ANALYTICS_LABEL_VERSION";
        public static String TermsAndConditions = "ANALYTICS_LABEL_TERMS_AND_CONDITIONS";
    }

    public static class Categories {
        public static String About = "ANALYTICS_CATEGORY_ABOUT";
    }
}
