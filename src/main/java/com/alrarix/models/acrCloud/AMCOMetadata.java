/*
 * Holds one catalog match read from JSON under the keys track, album, artists and territories, and
 * exposes it through RecognizeMetadataInfo. Each interface getter falls back to "" when its source
 * object or list is missing, and otherwise hands back the nested object's getName or getId result
 * unchanged. removeId drops the whole track, so afterwards both getId and getName return "".
 */
package com.alrarix.models.acrCloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class represents a blue print of AcrCloud's Catalog result
 */
public class AMCOMetadata implements RecognizeMetadataInfo {

    @SerializedName("track")
    @Expose
    private Track track;
    @SerializedName("album")
    @Expose
    private Album album;
    @SerializedName("artists")
    @Expose
    private List<Artist> artists = new ArrayList<>();
    @SerializedName("territories")
    @Expose
    private String territories;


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
        // Only the first artist counts: a null list, an empty list or a null first entry gives "",
        // so [null, X] yields "" rather than X's name.
        return artists != null && !artists.isEmpty() && artists.get(0) != null ? artists.get(0).getName() : "";
    }

    public List<Artist> getArtists() {
        return artists;
    }

    @Override
    public String getId() {
        if (track == null) {
            return "";
        }
        return track.getId();
    }

    @Override
    public String getName() {
        if (track == null) {
            return "";
        }
        return track.getName();
    }

    public String getTerritories() {
        return territories;
    }


    public Track getTrack() {
        return track;
    }


    @Override
    public void removeId() {
        track = null;
    }


    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    public void setTerritories(String territories) {
        this.territories = territories;
    }


    public void setTrack(Track track) {
        this.track = track;
    }
}
