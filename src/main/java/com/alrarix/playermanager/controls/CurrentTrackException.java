/*
 * Checked exception carrying only a message; the playlist controls log it when no current track
 * can be found.
 */
package com.alrarix.playermanager.controls;

public class CurrentTrackException extends Exception {
    public CurrentTrackException(String message) {
        super(message);
    }
}
