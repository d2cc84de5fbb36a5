/*
 * Room row for a podcast episode with its playback progress and download state. In EpisodesDao
 * queries, isDownloaded 1 marks downloaded episodes and 0 marks queued ones.
 */
package com.alrarix.databasemanager.downloads

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "episodes")
data class EpisodeEntity(
    @PrimaryKey var idEpisode: String = "",
    var title: String = "",
    var idPodcast: String = "",
    var namePodcast: String = "",
    var categoryPodcast: String = "",
    var imageUrl: String = "",
    var url: String = "",
    var pubDate: String = "",
    var duration: String = "",
    var status: String = STATUS.DOWNLOAD.value,
    var lastPosition: Long = 0,
    var isFinished: Boolean = false,
    var orderPosition: Long = 0,
    var isDownloaded: Boolean = true
) {
    /**
     * Each constant's value is the text stored in status. Renaming a constant while keeping its
     * value leaves existing rows matching.
     */
    enum class STATUS(val value: String) {
        DOWNLOAD("DOWNLOAD"),
        ENQUEUED("ENQUEUED"),
        PENDING("PENDING")
    }
}
