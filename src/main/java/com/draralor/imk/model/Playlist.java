/*
 * Plain data holder for one playlist, exposed through getter and setter pairs with no logic or
 * validation.
 */
package com.draralor.imk.model;

/**
 * No constructor sets anything, so a new instance has null strings, 0 for type and numberOfTracks,
 * and isUserPlaylist false.
 */
public class Playlist {

    private String userId;
    private String userName;
    private String description;
    private String playlistId;
    private String title;
    private String covers;
    private String userCoverUrl;
    private int type;
    private String totalTime;
    private int numberOfTracks;
    private boolean isUserPlaylist;
    /**
     * Boxed Integer, so unlike the int fields it stays null until set; unboxing that null into an
     * int throws NullPointerException.
     */
    private Integer synchronized_by_user;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCovers() {
        return covers;
    }

    public void setCovers(String covers) {
        this.covers = covers;
    }

    /**
     * userCoverUrl has a setter but no getter in this class, so its value cannot be read back
     * through it.
     */
    public void setUserCoverUrl(String userCoverUrl) {
        this.userCoverUrl = userCoverUrl;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public String getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }
    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public boolean isUserPlaylist() {
        return isUserPlaylist;
    }
    public void setIsUserPlaylist(boolean isUserPlaylist) { this.isUserPlaylist = isUserPlaylist; }

    public Integer getSynchronized_by_user() {
        return synchronized_by_user;
    }
    public void setSynchronized_by_user(Integer synchronized_by_user) {
        this.synchronized_by_user = synchronized_by_user;
    }
}
