package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Episode;
import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.player.BasePlayer;
import com.alrarix.podcast.model.PodcastDetailModel;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 4.14: what the user listens to is reported to the server when the player lets it go. */
@RunWith(HostRunner.class)
public class MusicMetricsRepositoryImplTest {

    private static final String PLAYED = "/api/social/activities/skip/0/limit/50/type/play_track/ct/MX";

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        TestAccounts.signInFresh();
        PlayerMusicManager.killInstance();
    }

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void aTrackPlayedLongerThanTheMinimumIsReportedToTheServer() throws Exception {
        assertFalse(TestAccounts.asApp("GET", PLAYED, null).contains("play_track"));
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
        // Listening time is counted by the player's progress loop, 800 ms a step of real time; a
        // report needs a second and the time the config asks. The test host plays the audio as
        // fast as the clock moves, so the clock stands while the listener listens.
        long minimum = Math.max(1000, ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getMinPlayTime())
                + BasePlayer.PROGRESS_UPDATE_TIME;
        assertTrue(Host.idleUntil(() -> player.getActivePlayer().getTotalPlayTime() >= minimum, 15000));
        int id = ((TrackVO) player.getCurrentMediaInfo()).getPhonogramId();
        player.release();
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.asApp("GET", PLAYED, null).contains("\"id\":\"" + id + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** Two episodes the podcast screen plays, each let go: the server gets each one's length in seconds, as its feed gives it. */
    @Test
    public void anEpisodesLengthIsReportedInSeconds() throws Exception {
        Backend backend = Host.backend();
        Podcast podcast = PlayerMusicManagerTest.podcastWithEpisodes();
        List<Episode> episodes = new ArrayList<>(podcast.getEpisodes());
        for (int i = 0; i < 2; i++) {
            String id = episodes.get(i).getIdEpisode();
            // The feed's itunes:duration, in seconds (the player later sets the length it measures).
            String length = episodes.get(i).getDurationDetail();
            backend.episodeLengths().remove(id);
            PlayerMusicManager player = PlayerMusicManager.getInstance();
            new PodcastDetailModel(RuntimeEnvironment.getApplication()).playPodcast(i, podcast, episodes);
            assertTrue(PlayerMusicManagerTest.run(player::isPlaying, 15000));
            assertTrue(Host.idleUntil(() -> player.getActivePlayer().getTotalPlayTime() >= 1000 + BasePlayer.PROGRESS_UPDATE_TIME, 15000));
            player.release();
            PlayerMusicManager.killInstance();
            assertTrue(Host.idleUntil(() -> backend.episodeLengths().containsKey(id), 10000));
            assertEquals(length, backend.episodeLengths().get(id));
        }
    }
}
