/*
 * Top-level recognition result read from the JSON keys album, artists, external_metadata, score
 * and title, offering the same RecognizeMetadataInfo view as the catalog entries nested under
 * externalMetadata. Album and artist lookups fall back to "" as those entries do, and the name
 * comes from title. The id is always "" because no id field exists, which also leaves removeId
 * with nothing to clear.
 */
package com.alrarix.models.acrCloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class represents a blue print of the Acr Cloud Object
 */
public class Music implements RecognizeMetadataInfo {

    @SerializedName("album")
    @Expose
    private Album album;
    @SerializedName("artists")
    @Expose
    private List<Artist> artists = new ArrayList<>();
    /**
     * May be null; when present it wraps the list of AMCOMetadata catalog matches.
     */
    @SerializedName("external_metadata")
    @Expose
    private ExternalMetadata externalMetadata;
    /**
     * A primitive int, so it reads 0 when nothing sets it.
     */
    @SerializedName("score")
    @Expose
    private int score;
    @SerializedName("title")
    @Expose
    private String title;

    public Album getAlbum() {
        return album;
    }

    @Override
    public String getAlbumName() {
        if (album == null) {
            return "";
        }
        return album.getName();
    }

    @Override
    public String getArtistName() {
        // Only the first artist is used; a null or empty list, or a null first element, yields "".
        return artists != null && !artists.isEmpty() && artists.get(0) != null ? artists.get(0).getName() : "";
    }

    public List<Artist> getArtists() {
        return artists;
    }

    public ExternalMetadata getExternalMetadata() {
        return externalMetadata;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getName() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public void removeId() {
        // No id is kept, so nothing to remove
    }


    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    public void setExternalMetadata(ExternalMetadata externalMetadata) {
        this.externalMetadata = externalMetadata;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
