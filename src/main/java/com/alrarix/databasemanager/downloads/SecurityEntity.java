/*
 * Room entity for the security_info table, holding at most one row per track because trackId is
 * both the primary key and a foreign key to tracks.id. Deleting the parent track cascades and
 * removes its row. TrackDao writes rows with insertSecurityInfo and reads them back through
 * TrackEntity.WithMetadata and getTrackPendingMigrateLV3.
 */
package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "security_info",
        foreignKeys = {
                @ForeignKey(
                        entity = TrackEntity.class,
                        parentColumns = "id",
                        childColumns = "trackId",
                        onDelete = ForeignKey.CASCADE)
        },
        indices = {
                @Index(value = "trackId")
        })
public class SecurityEntity {

    // Serves as primary key and foreign key, so insertSecurityInfo's REPLACE strategy leaves only
    // the latest row for a given track.
    @NonNull
    @PrimaryKey
    private int trackId;

    // Room binds every field on insert, so this SQL default only applies to inserts that omit the
    // column; the NOT NULL constraint means the field must be set before an entity insert.
    @ColumnInfo(defaultValue = "unknown")
    @NonNull
    private String securityLevel;
    @ColumnInfo(defaultValue = "CURRENT_TIMESTAMP")
    private String timestamp;
    private String timestampMigration;

    // getTrackPendingMigrateLV3 filters tracks by this column's value.
    @ColumnInfo(defaultValue = "pending")
    @NonNull
    private String status;

    public SecurityEntity() {
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    @NonNull
    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTimestampMigration() {
        return timestampMigration;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampMigration(String timestampMigration) {
        this.timestampMigration = timestampMigration;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
