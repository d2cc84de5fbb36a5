/*
 * One-method hook for sending an analytics event, with no arguments and no result.
 */
package com.alrarix.upsell.contract;

public interface UpsellAnalytics {
    void sendAnalytic();
}
