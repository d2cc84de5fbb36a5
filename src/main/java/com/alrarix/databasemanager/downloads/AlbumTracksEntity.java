package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * Links an album and a track at a position. The composite key allows a track at most once per
 * album, and deleting either side removes the link by cascade.
 */
@Entity(tableName = "album_tracks",
        primaryKeys = {"albumId", "trackId"},
        foreignKeys = {
                @ForeignKey(entity = AlbumEntity.class,
                        parentColumns = "id", childColumns = "albumId", onDelete = ForeignKey.CASCADE),
                @ForeignKey(entity = TrackEntity.class,
                        parentColumns = "id", childColumns = "trackId", onDelete = ForeignKey.CASCADE)
        },
        indices = {
                @Index(value = "albumId"),
                @Index(value = "trackId")
        })
public class AlbumTracksEntity {

    private int albumId;
    private int trackId;
    private int position;

    public AlbumTracksEntity() {
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getPosition() {
        return position;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
