package com.draralor.imk.events;

/**
 * Posted when a track or radio is marked or unmarked as favourite. The type names the content
 * kind, "phonograms" or "radios".
 */
public class FavoriteMediaInfoEvent {

    private final String id;
    private final boolean favorite;
    private final String type;

    public FavoriteMediaInfoEvent(String id, boolean favorite, String type) {
        this.id = id;
        this.favorite = favorite;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getType() {
        return type;
    }
}
