/*
 * Carries one radio id string, set once and read through getRadioId.
 */
package com.draralor.imk.events;

public class UpdateRadioPlaying {

    private String radioId;

    public UpdateRadioPlaying(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioId() {
        return radioId;
    }
}
