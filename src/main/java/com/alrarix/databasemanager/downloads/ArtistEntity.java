/*
 * Room row of the artists table. Room needs the no-argument constructor and the setters to fill
 * it.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An artist of downloaded tracks, linked to them through track_artists.
 */
@Entity(tableName = "artists")
public class ArtistEntity {

    /**
     * Supplied by the caller rather than generated, so ArtistDao's IGNORE insert keeps the artist
     * first stored under an id.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String cover;

    public ArtistEntity() {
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

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
