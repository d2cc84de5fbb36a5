/*
 * Describes a DJ, with an id, name, follower count, photo key and song list, and exposes it for
 * sharing through ShareInfo. The share methods map the DJ's own fields to the share id, title and
 * cover. The type, subtitle and analytics values are fixed strings that are the same for every DJ.
 */
package com.alrarix.models;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.interfaces.ShareInfo;

import java.util.List;

public class DJ implements ShareInfo {
    private String userId;
    private String shortUserPhoto;
    private String name;
    private int numFollowers;
    private List<DjSong> songList;

    public String getName() {
        return name;
    }

    public int getNumFollowers() {
        return numFollowers;
    }

    public String getShortUserPhoto() {
        return shortUserPhoto;
    }

    public List<DjSong> getSongList() {
        return songList;
    }

    /**
     * The picture of the DJ: the asset of the remote config named by the short user photo.
     */
    public String getUrlApa() {
        return ApaManager.getInstance().getAssetUrl(shortUserPhoto);
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumFollowers(int numFollowers) {
        this.numFollowers = numFollowers;
    }

    public void setShortUserPhoto(String shortUserPhoto) {
        this.shortUserPhoto = shortUserPhoto;
    }

    public void setSongList(List<DjSong> songList) {
        this.songList = songList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getShareType() {
        return "dj";
    }

    /**
     * Returns the raw photo key, not the URL that getUrlApa resolves through ApaManager.
     */
    @Override
    public String getCoverPhoto() {
        return shortUserPhoto;
    }

    @Override
    public String getShareId() {
        return userId;
    }

    @Override
    public String getShareTitle() {
        return name;
    }

    /**
     * Returns null, and haveMultipleCovers returns false, so this type offers only the single
     * cover from getCoverPhoto.
     */
    @Override
    public List<String> getCovers() {
        return null;
    }

    @Override
    public String getShareSubtitle() {
        // Returns a fixed string rather than text built from the DJ's data.
        return "share_dj_subtitle";
    }

    @Override
    public String getShareAnalytic() {
        return "ANALYTICS_KEY_DJS";
    }

    @Override
    public boolean haveMultipleCovers() {
        return false;
    }
}
