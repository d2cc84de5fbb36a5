/*
 * Maps the enqueued_tracks table: one row per queued track id, with the primary key preventing
 * duplicates and the foreign key deleting the row when its track is deleted.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

@Entity(tableName = "enqueued_tracks", foreignKeys = {
        @ForeignKey(entity = TrackEntity.class, parentColumns = "id", childColumns = "trackId", onDelete = ForeignKey.CASCADE)})
public class EnqueuedTrackEntity {

    @PrimaryKey
    private int trackId;

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
