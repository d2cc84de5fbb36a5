/*
 * Mutable holder of the player's repeat and shuffle codes, which start at 2 and 0; the setters
 * accept any int without a range check.
 */
package com.alrarix.models;

public class CurrentPlayerStatus {

    private int repeatStatus = 2;
    private int shuffleStatus = 0;

    public int getRepeatStatus() {
        return repeatStatus;
    }

    public int getShuffleStatus() {
        return shuffleStatus;
    }

    public void setRepeatStatus(int repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public void setShuffleStatus(int shuffleStatus) {
        this.shuffleStatus = shuffleStatus;
    }

}
