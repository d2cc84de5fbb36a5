/*
 * Converts playlist types between their string names and integer codes, in both directions.
 */
package com.alrarix.models.util

object PlaylistModelUtil {

    // Null, empty and unknown names map to 0
    @JvmStatic
    fun getTypePlaylist(playListType: String?): Int {

        return when (playListType) {
            "system" ->
                3
            "user" ->
                4
            "free" ->
                5
            else ->
                0
        }
    }

    @JvmStatic
    fun getTypePlaylist(playListType: Int): String {

        // Not an exact inverse: codes 2 and 4 both give "user", while getTypePlaylist("user")
        // yields 4, and any other code gives "unknown".
        return when (playListType) {
            3 ->
                "system"
            2, 4 ->
                "user"
            5 ->
                "free"
            else ->
                "unknown"
        }

    }

}
