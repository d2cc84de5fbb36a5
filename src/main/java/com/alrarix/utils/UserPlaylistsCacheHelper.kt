/*
 * Keeps one shared playlist list; remove() nulls it instead of emptying it.
 */
package com.alrarix.utils

import com.alrarix.models.PlaylistVO

object UserPlaylistsCacheHelper {

    @JvmStatic
    var playlistVOList: List<PlaylistVO>? = ArrayList()

    @JvmStatic
    fun remove() {
        playlistVOList = null
    }
}
