/*
 * Carries the id of an artist for a shuffle-only action, fixed at construction.
 */
package com.alrarix.events;

public class ArtistShuffleOnlyEvent {
    private final String artistId;

    public ArtistShuffleOnlyEvent(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistId() {
        return artistId;
    }
}
