/*
 * Data holder for a followed list as decoded by Gson. Public fields map to JSON keys by their own
 * names, except the three annotated with snake_case keys. The getters and setters only read and
 * write those same fields. The no-argument constructor puts empty strings in the text fields, so
 * keys missing from the JSON leave "" rather than null, while covers stays null and the boolean
 * flags stay false.
 */
package com.draralor.imk.model;

import com.google.gson.annotations.SerializedName;

public class FollowingList {
    public String id;
    public String userId;
    /**
     * Gson reads these two from "user_first_name" and "user_last_name" instead of the camel-case
     * field names. Unannotated fields use their exact names as keys.
     */
    @SerializedName("user_first_name")
    public String userFirstName;
    @SerializedName("user_last_name")
    public  String userLastName;
    public String userPhoto;
    public String title;
    @SerializedName("num_followers")
    public String numFollowers;
    public String numTracks;
    public boolean isEmpty;
    public boolean isPublished;
    public String[] covers;
    public String totalTime;
    public boolean isFollowing;
    public String playlistType;


    /**
     * Gson uses a no-argument constructor when one exists, so these defaults survive for any key
     * the JSON omits. isEmpty and isPublished are not set here and keep Java's default false.
     */
    public FollowingList() {
        id ="";
        userId = "";
        userFirstName = "";
        userLastName = "";
        userPhoto = "";
        title = "";
        numFollowers = "";
        numTracks = "";
        // covers starts null rather than as an empty array, so callers of getCovers must check for
        // null before reading its length.
        covers = null;
        totalTime = "";
        isFollowing = false;
        playlistType = "";
    }

    public String[] getCovers() {
        return covers;
    }

    public String getId() {
        return id;
    }

    public String getNumFollowers() {
        return numFollowers;
    }

    public String getNumTracks() {
        return numTracks;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public void setCovers(String[] covers) {
        this.covers = covers;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setter named setIsFollowing while the getter is isFollowing; both use the same field.
     */
    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setNumFollowers(String numFollowers) {
        this.numFollowers = numFollowers;
    }

    public void setNumTracks(String numTracks) {
        this.numTracks = numTracks;
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
