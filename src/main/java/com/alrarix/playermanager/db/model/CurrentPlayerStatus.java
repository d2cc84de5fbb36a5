package com.alrarix.playermanager.db.model;

/**
 * Holds repeat and shuffle codes; starts at repeat 2 and shuffle 0, and the setters store any int
 * unchecked.
 */
public class CurrentPlayerStatus {

    private int repeatStatus = 2;
    private int shuffleStatus = 0;

    public CurrentPlayerStatus() {
    }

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
