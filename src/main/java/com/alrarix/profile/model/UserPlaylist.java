/*
 * Gson shape of one playlist in a user's playlist reply, read by UserPlaylistMapper.
 */
package com.alrarix.profile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPlaylist {
    @SerializedName("id")
    private String playlistId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_first_name")
    private String username;
    /**
     * These two fields have no SerializedName, so Gson binds them by field name unless the shared
     * instance sets a naming policy.
     */
    private String playlistType;
    private String title;

    private List<String> covers;

    public List<String> getCovers() {
        return covers;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
