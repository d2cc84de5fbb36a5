/*
 * Room maps each instance to one artist_metadata row. Its id is both the primary key and the
 * foreign-key column that points at the parent's entityId, so each parent row has at most one
 * artist row. The CoverSize fields are embedded, which means hd, large, medium and small become
 * columns of this same table rather than a separate one.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

/**
 * Artist metadata of a recently_played row. Removing that row removes this one through the
 * cascade.
 */
@Entity(tableName = "artist_metadata",
        foreignKeys = @ForeignKey(
                entity = EntityInfo.class,
                parentColumns = "entityId",
                childColumns = "id",
                onDelete = ForeignKey.CASCADE))
public class ArtistEntity {

    /**
     * Embedded columns. When all four size columns of a row are null, Room leaves this field null
     * on read, and its getter carries no nullability annotation, so callers should check it.
     */
    @Embedded
    private CoverSize coverSize;
    /**
     * With the default "", the row can only be inserted if a parent row also has the entityId "".
     */
    @NonNull
    @PrimaryKey
    private String id = "";
    @Nullable
    private String name;
    @Nullable
    private String picture;
    @Nullable
    private String url;

    public CoverSize getCoverSize() {
        return coverSize;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getPicture() {
        return picture;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setCoverSize(CoverSize coverSize) {
        this.coverSize = coverSize;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setPicture(@Nullable String picture) {
        this.picture = picture;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }
}
