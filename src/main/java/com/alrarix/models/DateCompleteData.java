/*
 * Read-only holder of three integers; with no setters, they stay 0 unless reflection-based
 * deserialization fills them.
 */
package com.alrarix.models;

public class DateCompleteData {
    private int maxYears;
    private int minYears;
    private int currentToShow;

    public int getCurrentToShow() {
        return currentToShow;
    }

    public int getMaxYears() {
        return maxYears;
    }

    public int getMinYears() {
        return minYears;
    }
}
