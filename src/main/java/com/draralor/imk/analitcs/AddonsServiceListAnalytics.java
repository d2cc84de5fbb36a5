package com.draralor.imk.analitcs;

/**
 * Action key for events of the add-on services list.
 */
public class AddonsServiceListAnalytics {

    public static class Actions {
        private static final String ADDONS_SERVICES_LIST = "ANALYTICS_ACTION_ADDONS_SERVICES_LIST";

        public static String getAddonsServicesList() {
            return ADDONS_SERVICES_LIST;
        }
    }
}
