/*
 * Carries a list of music stations, the country code they belong to, and whether the list came
 * from a cache rather than a fresh response, all fixed at construction.
 */
package com.alrarix.events;

import com.alrarix.models.StationModel;

import java.util.ArrayList;

public class MusicRadiosEvent {

    /**
     * The list reference is stored as given, so later changes by the sender show through the
     * getter.
     */
    private final ArrayList<StationModel> musicStations;
    private final boolean isCachedResponse;
    private final String countryCode;

    public MusicRadiosEvent(ArrayList<StationModel> musicStations, boolean isCachedResponse, String countryCode) {
        this.musicStations = musicStations;
        this.isCachedResponse = isCachedResponse;
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ArrayList<StationModel> getMusicStations() {
        return musicStations;
    }

    public boolean isCachedResponse() {
        return isCachedResponse;
    }
}
