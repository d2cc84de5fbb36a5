/*
 * Data holder for one recommended track, read only through getters. RecommendedTracksMapper copies
 * most fields into a TrackVO. That mapper parses phonogramId with Integer.parseInt, so the id must
 * be numeric. leftTime and price are held here, but the mapper writes fixed values in their place.
 * Artists are stored as two lists, one of ids and one of names.
 */
package com.alrarix.recommendation.model;

import java.util.List;

public class RecommendedTrack {
    private String phonogramId;
    private int recorderId;
    private String name;
    private String leftTime;
    private String price;
    private String albumId;
    private String albumName;
    private String albumCover;
    private int numTracks;
    private List<String> artistId;
    private List<String> artistName;

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<String> getArtistId() {
        return artistId;
    }

    public List<String> getArtistName() {
        return artistName;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public String getName() {
        return name;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public String getPhonogramId() {
        return phonogramId;
    }

    public String getPrice() {
        return price;
    }

    public int getRecorderId() {
        return recorderId;
    }
}
