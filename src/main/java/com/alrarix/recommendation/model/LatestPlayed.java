/*
 * Holds one latest-played entry: the JSON key "entity" maps to Latest, whose "metadatas" key maps
 * to a TrackPlayed and whose partner object carries an id string. LatestPlayedTask reads
 * partner.id to filter entries and keeps only the nested TrackPlayed.
 */
package com.alrarix.recommendation.model;

import com.google.gson.annotations.SerializedName;

public class LatestPlayed {

    @SerializedName(value = "entity")
    private Latest latest;

    public Latest getLatest() {
        return latest;
    }

    public class Latest {

        public Partner partner;
        @SerializedName(value = "metadatas")
        public TrackPlayed trackPlayed;

        public Partner getPartner() {
            return partner;
        }

        public class Partner {

            public String id;

            public String getId() {
                return id;
            }
        }

        public TrackPlayed getTrackPlayed() {
            return trackPlayed;
        }
    }
}
