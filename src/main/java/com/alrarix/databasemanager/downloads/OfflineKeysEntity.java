/*
 * Maps the offline_keys table, one row per track holding that track's license key bytes, the URI
 * it was downloaded from, an expiration timestamp and a status taken from the Status constants.
 * The foreign key and index on trackId match what the 2 to 3 migration builds, and the row is
 * deleted when its track is deleted.
 */
package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Entity(tableName = "offline_keys",
        foreignKeys = {
                @ForeignKey(entity = TrackEntity.class,
                        parentColumns = "id", childColumns = "trackId", onDelete = ForeignKey.CASCADE)
        },
        indices = {
                @Index(value = "trackId")
        }
)
public class OfflineKeysEntity {

    @PrimaryKey
    private int trackId;
    // Must be non-null, matching the BLOB NOT NULL column the 2 to 3 migration created.
    @NonNull
    private byte[] licenseKeys;
    private String originDownloadUri;
    private long expirationTimestamp;
    // Holds one of the Status values; rows upgraded to version 6 start at 0, which is PENDING.
    private int status;

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public byte[] getLicenseKeys() {
        return licenseKeys;
    }

    public String getOriginDownloadUri() {
        return originDownloadUri;
    }

    public int getStatus() {
        return status;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setExpirationTimestamp(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public void setLicenseKeys(@NonNull byte[] licenseKeys) {
        this.licenseKeys = licenseKeys;
    }

    public void setOriginDownloadUri(String originDownloadUri) {
        this.originDownloadUri = originDownloadUri;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    // SOURCE retention keeps these int constants for compile time only; the column stores the
    // plain int.
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int ACTIVE = 1;
        int PENDING = 0;
        int EXPIRED = 2;
    }
}
