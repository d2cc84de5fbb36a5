/*
 * Singleton holder for a cached playlist list; remove() sets it to null rather than empty.
 */
package com.alrarix.utils

import com.alrarix.models.PlaylistVO

object TopPlaylistCacheHelper {
    @JvmStatic
    var playlistVOList: List<PlaylistVO>? = ArrayList()

    @JvmStatic
    fun remove() {
        playlistVOList = null
    }
}
