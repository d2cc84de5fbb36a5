/*
 * Carries the id of an artist whose shuffle control was clicked, fixed at construction.
 */
package com.alrarix.events;

public class ArtistShuffleClickEvent {
    private final String artistId;

    public ArtistShuffleClickEvent(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistId() {
        return artistId;
    }
}
