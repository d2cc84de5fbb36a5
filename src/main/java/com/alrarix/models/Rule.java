package com.alrarix.models;

/**
 * One version rule of the update alert: devices at or above minSDK are asked to update below
 * minVersionRecommended and forced to update below minVersionForced. A missing key leaves 0.
 */
public class Rule {

    private int minSDK;
    private int minVersionRecommended;
    private int minVersionForced;

    public int getMinSDK() {
        return minSDK;
    }

    public int getMinVersionForced() {
        return minVersionForced;
    }

    public int getMinVersionRecommended() {
        return minVersionRecommended;
    }
}
