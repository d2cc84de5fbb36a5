/*
 * Carries a list of spoken-word stations, their country code and whether the list came from a
 * cache instead of a fresh response, all fixed at construction.
 */
package com.alrarix.events;

import com.alrarix.models.StationModel;

import java.util.ArrayList;

public class SpokenRadiosEvent {

    /**
     * The list reference is kept as passed in, so the sender's later changes show through
     * getSpokenStations().
     */
    private final ArrayList<StationModel> spokenStations;
    private final boolean isCachedResponse;
    private final String countryCode;

    public SpokenRadiosEvent(ArrayList<StationModel> spokenStations, boolean isCachedResponse, String countryCode) {
        this.spokenStations = spokenStations;
        this.isCachedResponse = isCachedResponse;
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ArrayList<StationModel> getSpokenStations() {
        return spokenStations;
    }

    public boolean isCachedResponse() {
        return isCachedResponse;
    }
}
