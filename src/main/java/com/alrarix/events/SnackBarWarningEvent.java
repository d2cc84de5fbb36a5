/*
 * Carries whether a snackbar warning is the first one, set once at construction.
 */
package com.alrarix.events;

public class SnackBarWarningEvent {
    private boolean isFirstWarning;

    public SnackBarWarningEvent(boolean isFirstWarning) {
        this.isFirstWarning = isFirstWarning;
    }

    public boolean isFirstWarning() {
        return isFirstWarning;
    }
}
