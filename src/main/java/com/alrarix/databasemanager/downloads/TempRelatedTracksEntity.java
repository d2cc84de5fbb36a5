package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Scratch table that carries a list of track ids into a join; the DAOs clear it before and
 * after each use.
 */
@Entity(tableName = "temp_related_tracks")
public class TempRelatedTracksEntity {

    @PrimaryKey
    private int trackId;

    public TempRelatedTracksEntity(int trackId) {
        this.trackId = trackId;
    }

    public int getTrackId() {
        return trackId;
    }
}
