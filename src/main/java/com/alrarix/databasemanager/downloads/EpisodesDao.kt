/*
 * Room queries for podcast episodes and their links to podcasts. insertEpisodeComplete saves an
 * episode: it upserts the episode row, then adds a podcasts_episodes link, all in one transaction.
 * Reads split episodes by isDownloaded, with 1 meaning downloaded and 0 meaning enqueued. Enqueued
 * marks live in enqueued_episodes and are added and removed on their own.
 */
package com.alrarix.databasemanager.downloads

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class EpisodesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: EpisodeEntity)

    /**
     * Lists every episode with isDownloaded = 0, which this class treats as enqueued.
     */
    @Query("SELECT * FROM episodes WHERE isDownloaded = 0")
    abstract fun getEnqueuedEpisodes(): MutableList<EpisodeEntity>

    @Transaction
    open fun insertEpisodeComplete(episodeEntity: EpisodeEntity, idPodcast: String) {
        // An existing episode is updated in place, and the link insert is ignored on conflict.
        // Saving an episode again updates its fields and keeps the existing link.
        if (getById(episodeEntity.idEpisode) != null) update(episodeEntity) else insert(episodeEntity)
        // The link id is idPodcast followed directly by idEpisode, with no separator. For example,
        // "p1" and "e23" give "p1e23".
        insertRelatedEpisodes(
            PodcastEpisodeEntity(
                "$idPodcast${episodeEntity.idEpisode}",
                idPodcast,
                episodeEntity.idEpisode
            )
        )
    }

    @Transaction
    open fun insertEpisodeComplete(episodeEntity: MutableList<EpisodeEntity>, idPodcast: String) {
        // Each episode goes through the single-item path. The outer transaction makes the whole
        // list commit or fail together.
        episodeEntity.forEach {
            insertEpisodeComplete(it, idPodcast)
        }
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertRelatedEpisodes(podcastEpisodeEntity: PodcastEpisodeEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(entity: EpisodeEntity)

    @Query("SELECT status FROM episodes WHERE idEpisode = :id")
    abstract fun getStatusById(id: String): String?

    @Query("SELECT * FROM episodes WHERE idEpisode = :id AND isDownloaded = 1")
    abstract fun getDownloadedById(id: String): EpisodeEntity?

    @Query("SELECT * FROM episodes WHERE idEpisode = :id")
    abstract fun getById(id: String): EpisodeEntity?

    @Query("SELECT * FROM episodes WHERE episodes.idPodcast = :idPodcast AND isDownloaded = 1 ORDER BY episodes.orderPosition DESC")
    abstract fun getDownloadedEpisodes(idPodcast: String): MutableList<EpisodeEntity>

    /**
     * Follows podcasts_episodes links and sorts by orderPosition ascending. getDownloadedEpisodes
     * instead matches the idPodcast column and sorts descending.
     */
    @Transaction
    @Query("SELECT * FROM episodes INNER JOIN podcasts_episodes ON podcasts_episodes.episodeId = episodes.idEpisode WHERE podcasts_episodes.podcastId = :idPodcast AND isDownloaded = 1 ORDER BY episodes.orderPosition ASC")
    abstract fun getEpisodesFromPodcast(idPodcast: String): MutableList<EpisodeEntity>

    /**
     * Counts link rows for the podcast whatever their isDownloaded value, so the count can include
     * episodes that are not downloaded.
     */
    @Query("SELECT COUNT(podcasts_episodes.podcastId) FROM podcasts_episodes WHERE podcasts_episodes.podcastId = :idPodcast")
    abstract fun countEpisodesDownload(idPodcast: String): Int

    /**
     * The query is wrapped in % wildcards for a substring match. SQLite's LIKE ignores case for
     * ASCII letters.
     */
    @Query("SELECT * FROM episodes WHERE title LIKE '%' || :query || '%' AND isDownloaded = 1 LIMIT :limit")
    abstract fun searchEpisodes(query: String, limit: Int): MutableList<EpisodeEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertEnqueuedTrack(enqueuedEpisode: EnqueuedEpisodesEntity)

    /**
     * Removes only the link; the episode row stays.
     */
    @Query("DELETE FROM podcasts_episodes WHERE episodeId = :idEpisode AND podcastId = :idPodcast")
    abstract fun deleteRelatedPodcastEpisode(idEpisode: String, idPodcast: String)

    /**
     * Deleting the episode also removes its enqueued_episodes row through that table's CASCADE
     * foreign key.
     */
    @Query("DELETE FROM episodes WHERE idEpisode = :id")
    abstract fun deleteEpisodeById(id: String)

    @Delete
    abstract fun deleteEnqueuedTrack(enqueuedEpisode: EnqueuedEpisodesEntity)
}
