package com.alrarix.databasemanager.downloads;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Links a podcast and one of its downloaded episodes. The id is the podcast id followed by the
 * episode id.
 */
@Entity(tableName = "podcasts_episodes")
public class PodcastEpisodeEntity {

    @NonNull
    @PrimaryKey
    private String podcastEpisodeId;
    @NonNull
    private String podcastId;
    @NonNull
    private String episodeId;

    public PodcastEpisodeEntity(@NonNull String podcastEpisodeId, @NonNull String podcastId, @NonNull String episodeId) {
        this.podcastEpisodeId = podcastEpisodeId;
        this.podcastId = podcastId;
        this.episodeId = episodeId;
    }

    @NonNull
    public String getEpisodeId() {
        return episodeId;
    }

    @NonNull
    public String getPodcastEpisodeId() {
        return podcastEpisodeId;
    }

    @NonNull
    public String getPodcastId() {
        return podcastId;
    }
}
