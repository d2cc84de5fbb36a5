package com.alrarix.playermanager.videoPlayer.model

import com.draralor.imk.R
import com.alrarix.playermanager.interfaces.MediaInfo

/**
 * Maps addon fields onto MediaInfo; id, title, cover and stream URL are read straight from the
 * constructor values.
 */
data class Addon(
        var idAddon: String = "",
        val titleAddon: String = "",
        val artistName: String = "",
        val addonPicture: String = "",
        var urlStreamingAddon: String = "",
        var durationAddon: Long = 0L,
        private var totalPlayTime: Long = 0L,
) : MediaInfo {

    override val album: String
        get() = ""

    override val coverPhoto: String
        get() = addonPicture

    override val id: String
        get() = idAddon

    override val title: String
        get() = titleAddon

    override val subtitle: String
        get() = artistName

    override val placeholder: Int
        get() = R.drawable.ic_place_holder_artista

    override val urlStreaming: String
        get() = urlStreamingAddon
    /**
     * Writes through to durationAddon, so both names always hold the same value.
     */
    override var duration: Long
        get() = durationAddon
        set(duration) {
            durationAddon = duration
        }

    // The play time is stored, but always reported as zero.
    override fun getTotalPlayTime(): Long {
        return 0
    }

    override fun setTotalPlayTime(totalPlayTime: Long) {
        this.totalPlayTime = totalPlayTime
    }

    override val mediaType: Int
        get() = 5

    /**
     * The setter discards its value, so an addon always reads as not a favorite.
     */
    override var isFavorite: Boolean
        get() = false
        set(value) {}

    override val isDownloaded: Boolean
        get() = false

    override val playerType: Int
        get() = 4
}
