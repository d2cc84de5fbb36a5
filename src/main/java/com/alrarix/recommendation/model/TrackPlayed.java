/*
 * Track metadata of one latest-played entry, mapping the JSON keys named in the annotations onto
 * id, name, album and artist fields. Artist ids and names arrive as lists of strings.
 * TrackPlayedMapper converts it into a TrackVO and parses phonogramId as an int.
 */
package com.alrarix.recommendation.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackPlayed {

    @SerializedName(value = "id_phonogram")
    private String phonogramId;
    @SerializedName(value = "phonogram_desc")
    private String name;
    @SerializedName(value = "id_artista")
    private List<String> artistId;
    @SerializedName(value = "artists_desc")
    private List<String> artistName;
    @SerializedName(value = "id_album")
    private String albumId;
    @SerializedName(value = "album_desc")
    private String albumName;
    @SerializedName(value = "albumCover")
    private String albumCover;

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

    public String getName() {
        return name;
    }

    public String getPhonogramId() {
        return phonogramId;
    }
}
