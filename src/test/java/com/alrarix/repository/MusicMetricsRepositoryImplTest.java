package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.dbmetrics.daos.MusicMetricsDao;
import com.alrarix.dbmetrics.daos.RadioMetricsDao;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.managers.request.tasks.RadioMetricsTask;
import com.alrarix.models.Episode;
import com.alrarix.models.Podcast;
import com.alrarix.models.RadioMetrics;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.PlayerManager;
import com.alrarix.playermanager.player.BasePlayer;
import com.alrarix.podcast.model.PodcastDetailModel;
import com.alrarix.repository.interfaces.MusicMetricsRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.backend.Backend;
import com.fenrofen.presentation.home.new_home.HomeFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the user listens to is reported to the server when the player lets it go. */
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

    /**
     * Waits until the player has counted the listening time a report needs (a second and the time
     * the config asks), and gives the player that counted it. Its progress loop counts 800 ms a
     * step of real time, while the test host's audio output takes whatever it is given at once:
     * one step of the player (every 10 ms of the clock) may play all the audio loaded. So the clock
     * moves only while the player is not playing (preparing, buffering), a millisecond at a time,
     * each step done by the players' threads before the next, and stands while the player plays.
     */
    public static BasePlayer counted(PlayerMusicManager player) throws InterruptedException {
        long minimum = Math.max(1000, ApaManager.getInstance().getMetadata().getMetricsControllerConfig().getMinPlayTime())
                + BasePlayer.PROGRESS_UPDATE_TIME;
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            BasePlayer active = player.getActivePlayer();
            if (active != null && active.getTotalPlayTime() >= minimum) {
                return active;
            }
            assertTrue("the player counts " + minimum + " ms", System.currentTimeMillis() < end);
            if (active == null || !active.isPlaying()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                CountDownLatch done = new CountDownLatch(1);
                if (looper.getThread().getName().startsWith("ExoPlayer:Playback") && new Handler(looper).post(done::countDown)) {
                    done.await(5, TimeUnit.SECONDS);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(3);
        }
    }

    @Test
    public void aTrackPlayedLongerThanTheMinimumIsReportedToTheServer() throws Exception {
        assertFalse(TestAccounts.asApp("GET", PLAYED, null).contains("play_track"));
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
        int id = ((TrackVO) counted(player).getCurrentInfo()).getPhonogramId();
        Backend backend = Host.backend();
        int plays = backend.trackPlays().getOrDefault(id, 0);
        // Left for another album: reported before the switch and again as its player is released.
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2002"));
        player.release();
        assertOnePlay(() -> backend.trackPlays().getOrDefault(id, 0) - plays);
        // Acknowledged, the sent rows leave the app's store and do not go out again.
        assertTrue(Host.idleUntil(() -> new MusicMetricsDao(MyApplication.getAppContext()).getAll().isEmpty(), 10000));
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
            counted(player);
            player.release();
            PlayerMusicManager.killInstance();
            assertTrue(Host.idleUntil(() -> backend.episodeLengths().containsKey(id), 10000));
            assertEquals(length, backend.episodeLengths().get(id));
        }
    }

    /**
     * With an episode the user pauses and leaves by tapping a song of the home, which a
     * free user hears shuffled from it, and pauses as soon as it plays: the server gets the
     * episode's report, and none for the song, which has no listening time of its own.
     */
    @Test
    public void anEpisodeLeftForASongIsReportedAsTheEpisodesNotTheSongs() throws Exception {
        Backend backend = Host.backend();
        Application app = RuntimeEnvironment.getApplication();
        Podcast podcast = PlayerMusicManagerTest.podcastWithEpisodes();
        String episode = podcast.getEpisodes().get(0).getIdEpisode();
        backend.episodeLengths().remove(episode);
        int plays = backend.podcastPlays().getOrDefault(podcast.getShowId(), 0);
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        new PodcastDetailModel(app).playPodcast(0, podcast, new ArrayList<>(podcast.getEpisodes()));
        assertTrue(counted(player).getCurrentInfo() instanceof Episode);
        // Paused before a screen opens: the host moves its clock a frame's time for each frame a
        // screen draws, and the episode would play on to its end.
        player.pause();

        BasePlayer[] song = new BasePlayer[1];
        player.addListener((PlayerManager.PlayerManagerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerManager.PlayerManagerListener.class}, (listener, method, args) -> {
                    if (method.getName().equals("onPlaybackStateChange") && (int) args[0] == 3
                            && player.getCurrentMediaInfo() instanceof TrackVO && song[0] == null) {
                        song[0] = player.getActivePlayer();
                        player.pause();
                    }
                    return method.getName().equals("equals") ? listener == args[0] : null;
                }));
        Activity main = Host.open(new Intent(app, MyApplication.getResponsiveClass()));
        Host.leaveTutorial((FragmentActivity) main, 10000);
        RecyclerView songs = HomeFragmentTest.row((RecyclerView) Host.await(main, R.id.home_rows, 15000),
                ApaManager.getInstance().getMetadata().getString("home_tracks_title"));
        assertTrue(player.getCurrentMediaInfo() instanceof Episode);
        Host.tap(songs.getChildAt(0));
        // Paused, the song's progress loop ends its last step.
        assertTrue("the song plays", PlayerMusicManagerTest.run(() -> song[0] != null && song[0].getTotalPlayTime() > 0, 15000));
        player.release();
        assertTrue(Host.idleUntil(() -> backend.episodeLengths().containsKey(episode), 10000));
        assertOnePlay(() -> backend.podcastPlays().getOrDefault(podcast.getShowId(), 0) - plays);
        assertFalse(TestAccounts.asApp("GET", PLAYED, null).contains("play_track"));
    }

    /** Offline, the radio listening kept for the server stays stored for a later send. */
    @Test
    public void radioListeningKeptOfflineStaysForALaterSend() {
        RadioMetricsDao radios = new RadioMetricsDao(MyApplication.getAppContext());
        radios.deleteAll();
        RadioMetrics radio = new RadioMetrics();
        radio.setId("1");
        radio.setTimestamp(1000L);
        radio.setDate("2024-01-01 10:00:00");
        radio.setDuration(60);
        MusicMetricsRepositoryImpl repository = new MusicMetricsRepositoryImpl(RuntimeEnvironment.getApplication(), true);
        repository.insertDB(radio);
        Object[] answer = new Object[1];
        repository.sendLastRadioMetrics(new MusicMetricsRepository.MusicMetricsCallback<List<RadioMetricsTask.Response>>() {
            @Override
            public void onSuccess(List<RadioMetricsTask.Response> response) {
                answer[0] = response;
            }

            @Override
            public void onError(Throwable t) {
                answer[0] = t;
            }
        });
        assertTrue(answer[0] instanceof Throwable);
        assertEquals(1, radios.getAll().size());
        radios.deleteAll();
    }

    /** The server counts the listen, and once: the report sent again is answered but not counted. */
    private static void assertOnePlay(java.util.function.IntSupplier counted) {
        assertTrue(Host.idleUntil(() -> counted.getAsInt() == 1, 10000));
        assertFalse(Host.idleUntil(() -> counted.getAsInt() > 1, 3000));
    }
}
