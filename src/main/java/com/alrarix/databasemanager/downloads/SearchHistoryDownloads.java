package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Calendar;

/**
 * An offline search history entry: the id of the item and its type ("tracks", "album",
 * "artist", "playlist" or "podcast") in entityId. Saving the same id again replaces the entry.
 */
@Entity(tableName = "search_history")
public class SearchHistoryDownloads {

    @NonNull
    @PrimaryKey
    private String id = "";
    @NonNull
    private String entityId = "";
    private Calendar date;

    public SearchHistoryDownloads() {
    }

    public Calendar getDate() {
        return date;
    }

    @NonNull
    public String getEntityId() {
        return entityId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setEntityId(@NonNull String entityId) {
        this.entityId = entityId;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }
}
