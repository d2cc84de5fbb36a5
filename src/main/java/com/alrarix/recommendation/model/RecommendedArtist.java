package com.alrarix.recommendation.model;

/**
 * An artist of the "recommended_artists" list of the recommendations.
 */
public class RecommendedArtist {
    private String artistId;
    private String name;
    private String picture;

    public String getArtistId() {
        return artistId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
