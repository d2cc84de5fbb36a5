/*
 * Marks an episode as enqueued by storing only its id. The CASCADE foreign key to
 * episodes.idEpisode removes this mark when that episode row is deleted.
 */
package com.alrarix.databasemanager.downloads

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "enqueued_episodes",
    foreignKeys = arrayOf(
        ForeignKey(
            entity = EpisodeEntity::class,
            parentColumns = arrayOf("idEpisode"),
            childColumns = arrayOf("episodeId"),
            onDelete = ForeignKey.CASCADE
        )
    )
)
class EnqueuedEpisodesEntity {
    // Leaves episodeId empty until it is assigned.
    constructor()
    @PrimaryKey
    var episodeId: String = ""

    constructor(episodeId: String) {
        this.episodeId = episodeId
    }
}
