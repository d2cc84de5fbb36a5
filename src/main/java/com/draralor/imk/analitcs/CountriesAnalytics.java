/*
 * Holds the single analytics action string used for country events.
 */
package com.draralor.imk.analitcs;

public class CountriesAnalytics {

    public static class Actions {
        public static String countries = "ANALYTICS_ACTION_COUNTRIES";
    }
}
