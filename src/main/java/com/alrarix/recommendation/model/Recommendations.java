/*
 * Reply of the recommendations endpoint. It holds recommended artists and tracks from the
 * "recommended_artists" and "recommended_tracks" keys, plus a status string and an optional error
 * object with its own code and status. Field names follow the JSON keys given in the
 * SerializedName annotations.
 */
package com.alrarix.recommendation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recommendations {

    @SerializedName(value = "recommended_artists")
    private List<RecommendedArtist> artists;
    @SerializedName(value = "recommended_tracks")
    private List<RecommendedTrack> recommendedTracks;
    @SerializedName(value = "error")
    private ErrorRecommendation error;
    @SerializedName(value = "status")
    private String status;

    /**
     * Nested error body. RecommendationsTask reads the same code value from raw JSON when a
     * request fails and matches it against the RecommendationsException constants.
     */
    public class ErrorRecommendation {
        @SerializedName(value = "code")
        private String code;
        @SerializedName(value = "status")
        private String status;

        public String getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }
    }

    public List<RecommendedArtist> getArtists() {
        return artists;
    }

    public ErrorRecommendation getError() {
        return error;
    }

    public List<RecommendedTrack> getRecommendedTracks() {
        return recommendedTracks;
    }

    public String getStatus() {
        return status;
    }
}
