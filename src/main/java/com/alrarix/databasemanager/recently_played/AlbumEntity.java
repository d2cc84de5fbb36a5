/*
 * Describes one row of the album_metadata table, which holds album details for a recently played
 * entry. Its id is the primary key and also a foreign key to the entityId of a recently_played
 * row. A row can therefore be inserted only once that parent exists, and the database removes it
 * when the parent is deleted. Room reads and writes it through the getter and setter pairs.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

@Entity(tableName = "album_metadata",
        foreignKeys = @ForeignKey(
                entity = EntityInfo.class,
                parentColumns = "entityId",
                childColumns = "id",
                onDelete = ForeignKey.CASCADE))
public class AlbumEntity {

    /**
     * Embedded objects have their fields flattened into columns of this same table rather than
     * kept in a separate one, and the same holds for coverSize below.
     */
    @Embedded
    private Artist artist;
    @Nullable
    private String cover;
    @Embedded
    private CoverSize coverSize;
    @NonNull
    @PrimaryKey
    private String id;
    @Nullable
    private String name;
    @Nullable
    private String recorder;
    /**
     * Being a primitive, an unset count is stored as 0 rather than null.
     */
    private int tracksNumber;
    @Nullable
    private String url;

    public Artist getArtist() {
        return artist;
    }

    @Nullable
    public String getCover() {
        return cover;
    }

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
    public String getRecorder() {
        return recorder;
    }

    public int getTracksNumber() {
        return tracksNumber;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public void setCover(@Nullable String cover) {
        this.cover = cover;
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

    public void setRecorder(@Nullable String recorder) {
        this.recorder = recorder;
    }

    public void setTracksNumber(int tracksNumber) {
        this.tracksNumber = tracksNumber;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }
}
