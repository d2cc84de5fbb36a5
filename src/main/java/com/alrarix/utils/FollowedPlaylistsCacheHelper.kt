/*
 * Holds one in-memory followed-playlist list that starts empty; remove sets it to null, so callers
 * must handle null as well as empty.
 */
package com.alrarix.utils

import com.alrarix.models.PlaylistVO

object FollowedPlaylistsCacheHelper {
    private var playlistVOList: List<PlaylistVO>? = ArrayList()

    @JvmStatic
    fun setPlaylistVOList(playlistVOList: List<PlaylistVO>?) {
        this.playlistVOList = playlistVOList
    }

    @JvmStatic
    fun getPlaylistVOList(): List<PlaylistVO>? {
        return playlistVOList
    }

    @JvmStatic
    fun remove() {
        playlistVOList = null
    }
}
