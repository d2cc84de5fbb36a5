/*
 * Join table that links tracks to artists many-to-many, with one row per (trackId, artistId) pair.
 * TrackDao.insertArtistRelation adds rows and ignores a pair that already exists.
 * TrackEntity.WithMetadata uses this table as the junction for loading a track's artists. Deleting
 * either the track or the artist cascades and removes the link.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * The composite primary key makes each pair unique, and the separate index on each column speeds
 * up joins and cascade deletes from either side.
 */
@Entity(tableName = "track_artists",
        primaryKeys = {
                "trackId",
                "artistId"
        },
        foreignKeys = {
                @ForeignKey(
                        entity = TrackEntity.class,
                        parentColumns = "id",
                        childColumns = "trackId",
                        onDelete = ForeignKey.CASCADE),
                @ForeignKey(
                        entity = ArtistEntity.class,
                        parentColumns = "id",
                        childColumns = "artistId",
                        onDelete = ForeignKey.CASCADE)
        },
        indices = {
                @Index(value = "trackId"),
                @Index(value = "artistId")
        })
public class TrackArtistsEntity {

    private int trackId;
    private int artistId;

    public TrackArtistsEntity() {
    }

    public int getArtistId() {
        return artistId;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
