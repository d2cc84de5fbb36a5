/*
 * Checks that the episode model's play call, given a podcast, an index and the episode list, makes
 * the shared player start the episode at that index. Setup brings up the backend, serves bindings,
 * signs in and discards any existing player instance, so the test works on a new one. Teardown
 * stops that player and discards it again, so no playback carries over into the next test.
 */
package com.alrarix.podcast.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Episode;
import com.alrarix.models.Podcast;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        // Index 1 must exist, so the check below can tell the chosen episode apart from a plain
        // first-episode default.
        assertTrue(episodes.size() > 1);
        // The listener is attached before the play call, so the first media started is the first
        // one recorded.
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        new EpisodeModel(RuntimeEnvironment.getApplication()).playPodcast(podcast, 1, episodes);
        // Polls for up to 15000 ms until anything at all has been heard.
        assertTrue(PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        // The first media heard must be episodes[1]; the two are compared by id rather than by
        // object.
        assertEquals(episodes.get(1).getIdEpisode(), ((Episode) heard.get(0)).getIdEpisode());
    }
}
