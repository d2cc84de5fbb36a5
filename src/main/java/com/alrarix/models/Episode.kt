/*
 * Holds one podcast episode's metadata and playback state, parcelable for passing between Android
 * components, and exposes it to the player through MediaInfo. Duration is kept as text in
 * durationDetail and converted to and from Long, while download state lives in statusDownload,
 * which is not parceled.
 */
package com.alrarix.models

import android.os.Parcel
import android.os.Parcelable
import com.alrarix.R
import com.alrarix.playermanager.interfaces.MediaInfo
import com.alrarix.playermanager.interfaces.PlayerType
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import unnamed.HlsOverride

@Parcelize
data class Episode(
    var idEpisode: String,
    var titleEpisode: String,
    var description: String,
    var categoryPodcast: String = "",
    var image: String?,
    var url: String?,
    var pubDate: String,
    var durationFormatHour: String,
    var durationDetail: String,
    var contentType: String,
    var podcastId: String,
    var podcast: String,
    private var  totalPlayTime: Long = 0,
    private var  favorite: Boolean,
    var lastPosition: Long = 0,
    var  isFinished:Boolean,
    var orderPosition: Int,
    var stateDownload: Int

) : Parcelable, MediaInfo {
    /**
     * Declared outside the constructor and marked ignored, so it is not written to the parcel; an
     * unparceled copy starts again at NONE.
     */
    @IgnoredOnParcel
    var statusDownload = STATUS.NONE

    /**
     * Forced-HLS state is not a field here; both reading and writing it go through HlsOverride
     * with this instance.
     */
    override fun isForceHls(): Boolean = HlsOverride.isForceHls(this)

    override fun setForceHls(forceHls: Boolean) {
        HlsOverride.setForceHls(this, forceHls)
    }

    enum class STATUS(val value: String) {
        DOWNLOAD("DOWNLOAD"),
        ENQUEUED("ENQUEUED"),
        PENDING("PENDING"),
        NONE("NONE")
    }

    /**
     * No-argument constructor: every string is empty, every number 0 and every flag false.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "", "", "", 0L, false, 0L, false, 0, 0)

    companion object {
        val AUDIO_M4A = "audio/x-m4a"
        val AUDIO_MPEG = "audio/mpeg"
        val AUDIO_MP4 = "audio/mp4"
        val AUDIO_MP3 = "audio/mp3"
        @JvmStatic
        val ID = Episode::class.java.simpleName
        val LIST = Episode::class.java.simpleName + "list"
    }

    override fun getCoverPhoto(): String {
        return this.image.orEmpty()
    }



    /**
     * Parses durationDetail as a Long; text that is not a plain integer, such as "1:05", falls
     * back to 0.
     */
    override fun getDuration(): Long = try {
        durationDetail.toLong()
    } catch (e: Exception) {
        0L
    }

    override fun setDuration(duration: Long) {
        durationDetail = duration.toString()
    }

    override fun getId() = idEpisode

    override fun getPlaceholder() = R.drawable.ic_place_holder_artista

    override fun getSubtitle() = podcast

    override fun getTitle() = titleEpisode

    override fun getUrlStreaming() = this.url.orEmpty()

    /**
     * Only DOWNLOAD counts as downloaded; ENQUEUED and PENDING do not.
     */
    override fun isDownloaded(): Boolean = statusDownload == STATUS.DOWNLOAD

    override fun isFavorite() = false

    override fun setFavorite(isFavorite: Boolean) {
        favorite = isFavorite
    }

    override fun getAlbum() = ""

    override fun getMediaType() = 3

    override fun getTotalPlayTime(): Long = totalPlayTime

    override fun setTotalPlayTime(totalPlayTime: Long) {
        this.totalPlayTime = totalPlayTime
    }

    override fun getPlayerType() = PlayerType.STREAMING
}
