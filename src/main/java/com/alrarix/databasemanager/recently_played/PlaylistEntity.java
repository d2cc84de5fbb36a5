/*
 * Describes one row of the playlist_metadata table, which holds playlist details for a recently
 * played entry. Its id is the primary key and references a recently_played entityId, so the row
 * needs that parent and is deleted with it through the cascade. RecentlyPlayedDao inserts the row,
 * loads it by id and rewrites its embedded details.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(tableName = "playlist_metadata",
        foreignKeys = @ForeignKey(
                entity = EntityInfo.class,
                parentColumns = "entityId",
                childColumns = "id",
                onDelete = ForeignKey.CASCADE))
public class PlaylistEntity {
    /**
     * Room needs a type converter to keep this list in one column, and the list pair in
     * DatabaseConverter stores it as a comma-prefixed string. Unlike the other fields, this one is
     * public.
     */
    @Nullable
    public List<String> covers;
    /**
     * The fields of Detail become columns of this table, and its title is what
     * queryAndInsertPlaylist changes.
     */
    @Embedded
    private Detail details;
    @NonNull
    @PrimaryKey
    private String id;
    @Nullable
    private String idOwner;
    @Nullable
    private String img;
    @Nullable
    private String name;
    @Nullable
    private String playlistType;
    @Nullable
    private String type;

    @Nullable
    public List<String> getCovers() {
        return covers;
    }

    public Detail getDetails() {
        return details;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getIdOwner() {
        return idOwner;
    }

    @Nullable
    public String getImg() {
        return img;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getPlaylistType() {
        return playlistType;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public void setCovers(@Nullable List<String> covers) {
        this.covers = covers;
    }

    public void setDetails(Detail details) {
        this.details = details;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setIdOwner(@Nullable String idOwner) {
        this.idOwner = idOwner;
    }

    public void setImg(@Nullable String img) {
        this.img = img;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setPlaylistType(@Nullable String playlistType) {
        this.playlistType = playlistType;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }
}
