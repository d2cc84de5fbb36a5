/*
 * Holds one recommended song id and its artist id as strings with no setters, matching the two
 * text columns of the recommendations table.
 */
package com.alrarix.repository.db;

public class RecommendedTrack {

    private String songId;
    private String artistId;

    public RecommendedTrack(String songId, String artistId) {
        this.songId = songId;
        this.artistId = artistId;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getSongId() {
        return songId;
    }
}
