/*
 * Plain holder for one listened-song record: an int row id, the phonogram and album as text ids,
 * the play time and a long timestamp, each read and written through its own getter and setter.
 */
package com.alrarix.dmca.db.model;

/**
 * A song a free-tier user listened to: which phonogram and album, for how long and when.
 */
public class ListenedSong {

    /**
     * Pairs with the AUTOINCREMENT id column of ListenedSongTable; it stays 0 until setId is
     * called.
     */
    private int id;
    private String phonogramId;
    private String albumId;
    private int playTime;
    private long timestamp;

    public String getAlbumId() {
        return albumId;
    }

    public int getId() {
        return id;
    }

    public String getPhonogramId() {
        return phonogramId;
    }

    public int getPlayTime() {
        return playTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhonogramId(String phonogramId) {
        this.phonogramId = phonogramId;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
