/*
 * Carries one integer ticker height, fixed at construction and read through getTickerHeight.
 */
package com.draralor.imk.events;

public class UpdateSnackBarPosition {

    private int tickerHeight;

    public UpdateSnackBarPosition(int tickerHeight) {
        this.tickerHeight = tickerHeight;
    }

    public int getTickerHeight() {
        return tickerHeight;
    }
}
