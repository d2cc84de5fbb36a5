/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. Keeps the log level and log listener it is given.
 */
package com.salesforce.marketingcloud;

public final class MarketingCloudSdk {

    private static int logLevel;
    private static MCLogListener logListener;

    private MarketingCloudSdk() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogListener(MCLogListener listener) {
        logListener = listener;
    }

    public static String getSdkVersionName() {
        return "stand-in";
    }
}
