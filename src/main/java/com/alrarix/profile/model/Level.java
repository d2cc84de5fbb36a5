package com.alrarix.profile.model;

/**
 * A level of the game profile: its number and the range of points it covers.
 */
public class Level {
    private int number;
    private int min;
    private int max;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getNumber() {
        return number;
    }
}
