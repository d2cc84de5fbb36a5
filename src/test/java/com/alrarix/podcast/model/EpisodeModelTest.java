package com.alrarix.podcast.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Episode;
import com.alrarix.models.Podcast;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The episode screen's play button: the chosen episode of the show plays. */
@RunWith(HostRunner.class)
public class EpisodeModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
    }

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void playingAnEpisodeFromItsDetailPlaysThatEpisode() {
        Podcast podcast = PlayerMusicManagerTest.podcastWithEpisodes();
        ArrayList<Episode> episodes = new ArrayList<>(podcast.getEpisodes());
        assertTrue(episodes.size() > 1);
        new EpisodeModel(RuntimeEnvironment.getApplication()).playPodcast(podcast, 1, episodes);
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        assertTrue(PlayerMusicManagerTest.run(() -> player.isPlaying() && player.getActivePlayer().getCurrentPosition() > 0, 15000));
        assertEquals(episodes.get(1).getIdEpisode(), ((Episode) player.getCurrentMediaInfo()).getIdEpisode());
    }
}
