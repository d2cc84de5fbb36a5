package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The last download error of a track and how many times its download failed. A message of
 * "phonogram_takedown" marks a track that can no longer be downloaded.
 */
@Entity(tableName = "download_errors")
public class DownloadErrorEntity {

    @PrimaryKey
    private int trackId;
    private String message;
    private int retryCount;

    public DownloadErrorEntity() {
    }

    @Ignore
    public DownloadErrorEntity(int trackId, String message) {
        this.trackId = trackId;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
