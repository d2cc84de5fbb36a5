/*
 * Maps one row of the playlists table. isDownloaded and playlistType are the columns PlaylistDao
 * filters on, and covers is stored through the StringListConverter registered on the database.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(tableName = "playlists")
public class PlaylistEntity {

    /**
     * Set by the caller, not generated; PlaylistDao.insert ignores a second row with the same id.
     */
    @PrimaryKey
    private int id;
    private int playlistType;
    private String name;
    private String userId;
    private String userName;
    private List<String> covers;
    /**
     * Only rows with this set appear in PlaylistDao's listing and search queries; getById does not
     * check it.
     */
    private boolean isDownloaded;

    public List<String> getCovers() {
        return covers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPlaylistType(final int playlistType) {
        this.playlistType = playlistType;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }
}
