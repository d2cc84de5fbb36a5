/*
 * Maps the playlist_tracks link table: each row puts one track in one playlist at a given
 * position, and deleting either the playlist or the track removes the link by cascade.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * The composite key lets a track appear at most once per playlist; the two indices serve lookups
 * by playlistId and joins by trackId.
 */
@Entity(tableName = "playlist_tracks",
        primaryKeys = {"playlistId", "trackId"},
        foreignKeys = {
                @ForeignKey(entity = PlaylistEntity.class,
                        parentColumns = "id", childColumns = "playlistId", onDelete = ForeignKey.CASCADE),
                @ForeignKey(entity = TrackEntity.class,
                        parentColumns = "id", childColumns = "trackId", onDelete = ForeignKey.CASCADE)
        },
        indices = {
                @Index(value = "playlistId"),
                @Index(value = "trackId")
        })
public class PlaylistTracksEntity {

    private int playlistId;
    private int trackId;
    private int position;

    public int getPlaylistId() {
        return playlistId;
    }

    public int getPosition() {
        return position;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
