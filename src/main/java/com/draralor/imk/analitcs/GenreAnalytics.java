/*
 * Action and category string constants for genre analytics events, declared on their own rather
 * than extending BaseAnalytics.
 */
package com.draralor.imk.analitcs;

public class GenreAnalytics {
    public static class Actions {
        public static String secondaryMenu = "ANALYTICS_ACTION_SECONDARY_MENU";
    }

    public static class Categories {
        public static String genre = "ANALYTICS_CATEGORY_GENRES";
    }

}
