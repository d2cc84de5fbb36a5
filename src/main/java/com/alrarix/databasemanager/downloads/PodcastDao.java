package com.alrarix.databasemanager.downloads;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class PodcastDao {

    /**
     * REPLACE refreshes the stored podcast when it is saved again with another episode.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PodcastEntity podcastEntity);

    @Query("SELECT * FROM podcasts WHERE idPodcast = :idPodcast")
    public abstract PodcastEntity getById(String idPodcast);

    @Query("SELECT * FROM podcasts WHERE isDownloaded = 1 ORDER BY title ASC")
    public abstract List<PodcastEntity> getDownloadedPodcasts();

    /**
     * The title may match anywhere; only downloaded podcasts are returned, up to limit rows.
     */
    @Query("SELECT * FROM podcasts WHERE title LIKE '%' || :query || '%' AND isDownloaded = 1 LIMIT :limit")
    public abstract List<PodcastEntity> searchPodcast(String query, int limit);

    @Query("DELETE FROM podcasts WHERE idPodcast = :idPodcast")
    public abstract void deleteById(String idPodcast);
}
