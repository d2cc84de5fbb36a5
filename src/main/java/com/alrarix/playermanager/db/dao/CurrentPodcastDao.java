package com.alrarix.playermanager.db.dao;

import com.alrarix.models.EpisodeProgress;
import com.alrarix.models.Podcast;

import java.util.HashMap;

/**
 * The podcast that is playing, its position in the episode list, and the progress of each of its
 * episodes.
 */
public interface CurrentPodcastDao {

    boolean insert(Podcast podcast);

    Podcast getCurrentPodcast();

    boolean delete();

    boolean updatePosition(int position);

    /**
     * Progress of the episodes of the podcast, by episode id.
     */
    HashMap<String, EpisodeProgress> getEpisodeProgress(String idPodcast);

    boolean updateEpisodeProgress(EpisodeProgress progress);
}
