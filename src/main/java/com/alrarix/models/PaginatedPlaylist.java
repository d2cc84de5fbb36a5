/*
 * Carries one page of playlists together with a flag telling whether more items can be fetched;
 * the list starts null and the flag false until set.
 */
package com.alrarix.models;

import java.util.List;

public class PaginatedPlaylist {
    private List<PlaylistVO> playlistVOList;
    private boolean hasMoreItems;

    public List<PlaylistVO> getPlaylistVOList() {
        return playlistVOList;
    }

    public boolean isHasMoreItems() {
        return hasMoreItems;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setPlaylistVOList(List<PlaylistVO> playlistVOList) {
        this.playlistVOList = playlistVOList;
    }
}
