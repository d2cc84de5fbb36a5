/*
 * Disk store whose preferences file name is fixed when it is constructed; the companion constants
 * are names callers can pass.
 */
package com.draralor.imk.disk

import android.content.Context

class GenericDisk(private val preferencesName: String) : AbstractsDisk() {
    companion object {
        const val PLAYLIST_SHARED_PREFS = "playlistSharedPrefs"
        const val PODCAST_SHARED_PREFS = "podcastSharedPrefs"

    }

    override fun getPreferencesName(context: Context): String {
        return preferencesName
    }
}
