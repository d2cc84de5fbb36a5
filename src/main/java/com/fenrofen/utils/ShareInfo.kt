/*
 * Defines what an implementing item must expose so it can be shared: a type string, cover images,
 * a subtitle, a flag for multiple covers and an analytics key. The allowed string values are
 * grouped as constants inside two nested annotation classes.
 */
package com.fenrofen.utils

interface ShareInfo {

    val shareType: String
    val covers: List<String>
    val shareSubtitle: String
    val haveMultipleCovers: Boolean
    val shareAnalytic: String

    /**
     * Source retention means the annotation is dropped at compile time, but its companion
     * constants can still be read at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TypeShare {
        companion object {
            const val TYPE_TRACK = "track"
            const val TYPE_ALBUM = "album"
            const val TYPE_ARTIST = "artist"
            const val TYPE_PLAYLIST = "playlistapi"
            const val TYPE_DJ = "dj"
            const val TYPE_RADIO = "radio"
            const val TYPE_EVENT = "event"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Analytic {
        companion object {
            const val MUSIC = "ANALYTICS_KEY_MUSIC"
            const val ALBUM = "ANALYTICS_KEY_ALBUM"
            const val ARTIST = "ANALYTICS_KEY_ARTISTA"
            const val PLAYLIST = "ANALYTICS_KEY_PLAYLIST"
            const val DJS = "ANALYTICS_KEY_DJS"
            const val RADIOS = "ANALYTICS_KEY_RADIOS"
            const val ARTIST_PROFILE = "ANALYTICS_KEY_ARTIST_PROFILE"
        }
    }
}
