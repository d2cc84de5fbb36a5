package com.alrarix.databasemanager.downloads;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A downloaded or partly downloaded album. Tracks point at it through albumId and are deleted by
 * cascade with it. Only rows with isDownloaded set appear in the downloaded queries.
 */
@Entity(tableName = "albums")
public class AlbumEntity {

    @PrimaryKey
    private int id;
    private String name;
    private String cover;
    private int numTracks;
    private boolean isDownloaded;
    // Rows carried over by the 8→9 migration hold an empty string here.
    @ColumnInfo(defaultValue = "")
    private String artistId;

    public AlbumEntity() {
    }

    public String getArtistId() {
        return artistId;
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumTracks() {
        return numTracks;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumTracks(int numTracks) {
        this.numTracks = numTracks;
    }
}
