/*
 * Adapts one addon track to the MediaInfo contract so the player can handle it like other media
 * items. Most getters return a constructor field, while the rest return fixed values. Setters for
 * the favorite and HLS flags discard their argument, so only the id, stream URL, duration and play
 * time can change after construction.
 */
package com.alrarix.playermanager.videoPlayer.model

import com.draralor.imk.R
import com.alrarix.playermanager.interfaces.MediaInfo

data class Addon(
        var idAddon: String = "",
        val titleAddon: String = "",
        val artistName: String = "",
        val addonPicture: String = "",
        var urlStreamingAddon: String = "",
        var durationAddon: Long = 0L,
        private var totalPlayTime: Long = 0L,
) : MediaInfo {

    override fun getAlbum(): String =
        ""

    override fun getCoverPhoto(): String =
        addonPicture

    override fun getId(): String =
        idAddon

    override fun getTitle(): String =
        titleAddon

    override fun getSubtitle(): String =
        artistName

    override fun getPlaceholder(): Int =
        R.drawable.ic_place_holder_artista

    override fun getUrlStreaming(): String =
        urlStreamingAddon
    override fun getDuration(): Long =
        durationAddon
    /**
     * Overwrites the constructor value that getDuration returns from then on.
     */
    override fun setDuration(duration: Long) {
            durationAddon = duration
        }

    // The play time is stored, but always reported as zero.
    override fun getTotalPlayTime(): Long {
        return 0
    }

    /**
     * Kept in the private field, which nothing in this class reads back.
     */
    override fun setTotalPlayTime(totalPlayTime: Long) {
        this.totalPlayTime = totalPlayTime
    }

    override fun getMediaType(): Int =
        5

    override fun isFavorite(): Boolean =
        false
    override fun setFavorite(value: Boolean) {}

    override fun isDownloaded(): Boolean =
        false

    override fun getPlayerType(): Int =
        4

    override fun isForceHls(): Boolean = false

    /**
     * Ignored, so isForceHls stays false whatever is passed.
     */
    override fun setForceHls(forceHls: Boolean) {}
}
