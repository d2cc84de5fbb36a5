package com.alrarix.databasemanager.recently_played;

import androidx.annotation.Nullable;

/**
 * First artist of an album, embedded in album_metadata. Its column names carry the artist prefix
 * so they do not clash with the album's own columns.
 */
public class Artist {

    @Nullable
    private String artistId;
    @Nullable
    private String artistName;
    @Nullable
    private String artistPicture;
    @Nullable
    private String artistUrl;

    @Nullable
    public String getArtistId() {
        return artistId;
    }

    @Nullable
    public String getArtistName() {
        return artistName;
    }

    @Nullable
    public String getArtistPicture() {
        return artistPicture;
    }

    @Nullable
    public String getArtistUrl() {
        return artistUrl;
    }

    public void setArtistId(@Nullable String artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(@Nullable String artistName) {
        this.artistName = artistName;
    }

    public void setArtistPicture(@Nullable String artistPicture) {
        this.artistPicture = artistPicture;
    }

    public void setArtistUrl(@Nullable String artistUrl) {
        this.artistUrl = artistUrl;
    }
}
