/*
 * Holds year bounds and a currentToShow count. The no-arg constructor gives 120, 0 and 10, and the
 * three-argument one takes any values without checking them, so minYears may end up above
 * maxYears.
 */
package com.alrarix.models.config;

/**
 * This Class is used to get maximum and minimum possible years
 */
public class DateCompleteDataConfig {
    private int maxYears;
    private int minYears;
    private int currentToShow;

    public DateCompleteDataConfig() {
        maxYears = 120;
        minYears = 0;
        currentToShow = 10;
    }

    public DateCompleteDataConfig(int maxYears, int minYears, int currentToShow) {
        this.maxYears = maxYears;
        this.minYears = minYears;
        this.currentToShow = currentToShow;
    }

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
