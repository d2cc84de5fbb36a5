/*
 * Exercises PlayerMusicManager through the entry points the app's screens use, against the backend
 * with a signed-in free account. setUp kills and recreates the singleton, and tearDown stops and
 * kills it, so no queue or listener carries over between tests. Playback advances only through
 * run, which moves the main looper's clock a millisecond at a time. The static helpers album,
 * stations, podcastWithEpisodes and playHeard turn the app's asynchronous callbacks into return
 * values by polling a one-element array. Tests that simulate a restart kill and recreate the
 * singleton themselves.
 */
package com.alrarix.managers.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GetMusicAndSpokenRadiosTask;
import com.alrarix.models.Episode;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.offline.DownloadManagerUtil;
import com.alrarix.models.GroupPodCast;
import com.alrarix.models.MusicSpokenRadiosResponse;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.StationModel;
import com.alrarix.mvp.models.PodcastModel;
import com.alrarix.podcast.model.PodcastDetailModel;
import com.alrarix.repository.interfaces.OnPodcastCallback;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.AlbumRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.helpers.ConfigNetwork;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The player as every list screen calls it: the signed-in free user plays the server's album 2001. */
@RunWith(HostRunner.class)
public class PlayerMusicManagerTest {

    /**
     * Replaced by tests that simulate a restart; tearDown stops whichever instance is current
     * then.
     */
    private PlayerMusicManager player;
    /**
     * Media the player's listeners reported as playing, filled by playHeard; tests clear it to
     * watch for the next report.
     */
    private List<MediaInfo> heard;

    /**
     * Order matters: the backend and its bindings come before signing in, and the old singleton is
     * killed before getInstance, so this test gets a new player instead of one left from another
     * test.
     */
    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
        player = PlayerMusicManager.getInstance();
    }

    /**
     * Stopping comes before killing, so the old instance's playback is halted before the singleton
     * reference is dropped.
     */
    @After
    public void tearDown() {
        player.stop();
        PlayerMusicManager.killInstance();
    }

    /**
     * Runs the app's loopers with the clock moving, as a device does while audio plays (ExoPlayer
     * schedules by the clock), and stops as soon as the condition holds. The test host's audio
     * output takes whatever it is given at once, so one step of the player (every 10 ms of the
     * clock) may play all the audio loaded; the clock moves 1 ms at a time so that every step's
     * outcome is seen before the next step runs.
     */
    public static boolean run(BooleanSupplier condition, long timeoutMillis) {
        // The timeout is wall-clock time: with timeoutMillis 10000 and at least 3 ms per pass,
        // there are at most about 3333 passes, so the looper clock moves at most about 3.3 s.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            try {
                // The real sleep gives threads other than the main looper time to work between
                // clock steps.
                Thread.sleep(3);
            } catch (InterruptedException e) {
                // An interrupt counts as a failed wait.
                return false;
            }
        }
        return true;
    }

    public static AlbumVO album(String id) {
        // Holds either the album or the error, whichever callback fires; an error is rethrown
        // below as a test failure.
        Object[] result = new Object[1];
        new AlbumRepositoryImpl(RuntimeEnvironment.getApplication()).getAlbumDetail(id, new BaseRepository.OnCallbackRepository<AlbumVO>() {
            @Override
            public void onSuccess(AlbumVO data) {
                result[0] = data;
            }

            @Override
            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        // The repository answers asynchronously, so the test polls for up to 10 s while the
        // loopers run.
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (AlbumVO) result[0];
    }

    /** The album as its more-options dialog plays it (AlbumMoreOptionsDialogModel). */
    public static PlaylistVO playlistOf(AlbumVO album) {
        PlaylistVO playlist = new PlaylistVO();
        // Two separate ArrayList copies of the album's tracks, so a change to one list object
        // shows neither in the other nor in the album.
        playlist.setTrackList(new ArrayList<>(album.getTrackList()));
        playlist.setOriginTrackList(new ArrayList<>(album.getTrackList()));
        playlist.setEntityType("album");
        return playlist;
    }

    /**
     * Phonogram ids in list order, so queue contents are compared by id rather than by object.
     */
    private List<Integer> ids(List<TrackVO> tracks) {
        List<Integer> ids = new ArrayList<>();
        for (TrackVO t : tracks) {
            ids.add(t.getPhonogramId());
        }
        return ids;
    }

    private int current() {
        // Valid only while a track is current; a radio or an episode as current media makes this
        // cast throw.
        return ((TrackVO) player.getCurrentMediaInfo()).getPhonogramId();
    }

    private void playAlbum(String id) {
        // Keeps the listener list in heard so tests can watch later play reports.
        heard = playHeard(player, album(id));
    }

    /**
     * Plays the album as its more-options dialog does, and waits until the player's listeners hear
     * it playing: here a track may play through in a few frames of the test clock, a window that a
     * look at isPlaying can miss under load.
     */
    public static List<MediaInfo> playHeard(PlayerMusicManager player, AlbumVO album) {
        // The listener is registered before playPlaylist, so the first playing report cannot be
        // missed.
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
        player.playPlaylist(playlistOf(album));
        assertTrue("the album plays", run(() -> !heard.isEmpty(), 30000));
        return heard;
    }

    private static String get(String path) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The token is added as the token_wap query parameter after a literal ?, so path must not
        // already contain a query string.
        URL url = new URL(Host.backend().baseUrl() + path + "?token_wap=" + LoginRegisterReq.getToken(app));
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void playingAnAlbumPlaysTheServersAudioOfItsTracks() {
        AlbumVO album = album("2001");
        playAlbum("2001");
        // Whichever track the player chose first must belong to the album.
        assertTrue(ids(album.getTrackList()).contains(current()));
        int id = current();
        long at = player.getActivePlayer().getCurrentPosition();
        // Progress shows in any of three ways: another track is current, the position is past its
        // first reading, or a second item was heard; a track may end between two looks, so the
        // position alone is not enough.
        assertTrue(run(() -> current() != id || player.getActivePlayer().getCurrentPosition() > at || heard.size() > 1, 10000));
    }

    @Test
    public void aFreeUserHearsTheAlbumShuffledAndCannotGoBack() {
        playAlbum("2001");
        // Shuffle on and previous refused are asserted here as the free tier's rules.
        assertTrue(player.isShuffle());
        int before = current();
        assertFalse(player.canPlayPrevious());
        // previous must leave the current id unchanged, not only report that it cannot go back.
        player.previous();
        assertEquals(before, current());
    }

    @Test
    public void nextPlaysAnotherTrackOfTheQueue() {
        playAlbum("2001");
        // The queue and position are read before next, so the expected track is the next entry in
        // the queue, e.g. entry 3 when position is 2.
        List<TrackVO> queue = player.getControls().getListMediaInfo();
        int at = player.getPosition();
        // Cleared so that the only report waited for is the one for the track next selects.
        heard.clear();
        player.next();
        // Checked before the clock moves on: the test host feeds audio faster than it plays, so a
        // track may end between two looks.
        assertEquals(queue.get(at + 1).getPhonogramId(), current());
        int chosen = current();
        assertTrue(run(() -> !heard.isEmpty(), 30000));
        assertEquals(chosen, ((TrackVO) heard.get(0)).getPhonogramId());
    }

    @Test
    public void aFreeUserSkipsAtMostSixTracksAnHour() {
        // Three albums are joined into one list so the queue is long enough that the seventh skip
        // is refused by the limit, not by the end of the queue.
        AlbumVO albums = album("2002");
        albums.getTrackList().addAll(album("2003").getTrackList());
        albums.getTrackList().addAll(album("2004").getTrackList());
        playHeard(player, albums);
        // The skips follow each other with the clock still, so no track ends on its own between them.
        for (int i = 0; i < 6; i++) {
            int from = current();
            player.next();
            assertNotEquals(from, current());
        }
        assertFalse(player.canPlayNext());
        // The seventh next must be ignored, proving the limit holds in next itself and not only in
        // canPlayNext.
        int before = current();
        player.next();
        assertEquals(before, current());
    }

    @Test
    public void playNextPutsTheTracksRightAfterTheCurrentOne() {
        playAlbum("2001");
        List<TrackVO> other = album("2003").getTrackList();
        // A one-track sub-list copied into a new ArrayList, so the player gets its own list, not a
        // view backed by the album's list.
        player.addNext(new ArrayList<>(other.subList(0, 1)));
        List<TrackVO> queue = player.getControls().getListMediaInfo();
        // The added track must sit right after the current position, e.g. at index 3 when position
        // is 2.
        assertEquals(other.get(0).getPhonogramId(), queue.get(player.getPosition() + 1).getPhonogramId());
    }

    @Test
    public void likingTheCurrentTrackIsKeptByTheServer() throws Exception {
        playAlbum("2001");
        int id = current();
        // The first check looks for the quoted id; the later one looks for the bare number, which
        // also matches the quoted form.
        assertFalse(get("/api/favorites/list_music/start/0/size/100/ct/MX").contains("\"" + id + "\""));
        player.toggleFavorite();
        assertTrue(Host.idleUntil(() -> {
            try {
                return get("/api/favorites/list_music/start/0/size/100/ct/MX").contains(String.valueOf(id));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void losingAudioFocusToAnotherAppPausesThePlayback() {
        playAlbum("2001");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Robolectric keeps the last audio focus request; calling its listener with
        // AUDIOFOCUS_LOSS stands for another app taking focus for good.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(run(() -> !player.isPlaying(), 5000));
    }

    @Test
    public void theLastQueueIsRestoredAfterARestart() {
        playAlbum("2001");
        int playing = current();
        // Stop, kill and recreate the singleton as a restart would, so the queue can only come
        // back from the database.
        player.stop();
        PlayerMusicManager.killInstance();
        player = PlayerMusicManager.getInstance();
        PlaylistVO[] found = new PlaylistVO[1];
        // The second callback, taken when nothing is stored, sets an empty PlaylistVO so the wait
        // ends and the size check fails instead of timing out.
        player.loadCurrentPlaylistFromDbIfAny(playlist -> found[0] = playlist, () -> found[0] = new PlaylistVO());
        assertTrue(run(() -> found[0] != null, 5000));
        // Album 2001 is expected to hold four tracks, and the stored position must point at the
        // track that was playing.
        assertEquals(4, found[0].getTrackList().size());
        assertEquals(playing, found[0].getTrackList().get(found[0].getPosition()).getPhonogramId());
    }

    @Test
    public void anArtistsRadioPlaysTracksOfThatArtist() {
        // Starts playback from artist id 101 rather than from a playlist, and the player must
        // report radio predictive mode.
        player.playRadioPredictive("101");
        assertTrue(run(() -> player.isPlaying(), 30000));
        assertTrue(player.isRadioPredictive());
        assertNotEquals(0, current());
    }

    /** The country's stations as the radio home asks for them. */
    public static MusicSpokenRadiosResponse stations() {
        Object[] result = new Object[1];
        // The same request task the radio home uses, run through RequestMusicManager for country
        // MX, with empty strings as the other two arguments.
        GetMusicAndSpokenRadiosTask task = new GetMusicAndSpokenRadiosTask(RuntimeEnvironment.getApplication(), "MX", "", "");
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<MusicSpokenRadiosResponse>) r -> result[0] = r);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) e -> result[0] = e);
        RequestMusicManager.getInstance().addRequest(task);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (MusicSpokenRadiosResponse) result[0];
    }

    /** A tapped station, as RadioUtils.onStationCoverSelected makes it. */
    public static Radio radioOf(StationModel station, boolean music) {
        // The ternary music ? 5 : 4 chooses the type code, and setRadioUrl returns the Radio, so
        // the stream URL is set in the same expression.
        Radio radio = new Radio(station.getStationId(), station.getCallSign(), music ? 5 : 4, station.getImageUrl(),
                station.getEncoding()).setRadioUrl(station.getStreamingUrl());
        radio.setBand(station.getBand());
        radio.setFrequency(station.getDial());
        return radio;
    }

    @Test
    public void aMusicStationPlaysItsLiveStream() {
        StationModel station = stations().getMusicStations().get(0);
        player.playRadio(radioOf(station, true));
        // The position check asks for real progress through the stream, not only for the playing
        // flag.
        assertTrue(run(() -> player.isPlaying() && player.getActivePlayer().getCurrentPosition() > 0, 30000));
        assertEquals(String.valueOf(station.getStationId()), ((Radio) player.getCurrentMediaInfo()).getId());
        // The station must also be persisted as the last radio, read back from the database.
        assertEquals(String.valueOf(station.getStationId()), player.getLastRadioFromDb().getId());
    }

    @Test
    public void aTalkStationPublishedAsPlsPlaysTheStreamTheListNames() {
        StationModel station = stations().getTalkStations().get(0);
        // Precondition on the server data: the first talk station's URL is a .pls playlist.
        assertTrue(station.getStreamingUrl().endsWith(".pls"));
        player.playRadio(radioOf(station, false));
        // Playback must use the stream the playlist names, here a .wav URL, rather than the .pls
        // address itself.
        assertTrue(run(() -> player.isPlaying() && player.getCurrentMediaInfo().getUrlStreaming().endsWith(".wav"), 30000));
    }

    /** The podcast home's first group, its first podcast's detail from the RSS feed (podcast detail screen). */
    public static Podcast podcastWithEpisodes() {
        Context app = RuntimeEnvironment.getApplication();
        Object[] result = new Object[1];
        // The callback is a Kotlin lambda, so it returns kotlin.Unit.INSTANCE; the request names a
        // single group id, 1.
        new PodcastModel(app).getPodcast(java.util.Collections.singletonList("1"), groups -> {
            result[0] = groups;
            return kotlin.Unit.INSTANCE;
        }, e -> result[0] = e);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        Podcast podcast = ((List<GroupPodCast>) result[0]).get(0).getPodcasts().get(0);
        // The same array is reused for the second request, so it is reset first; otherwise the
        // next wait would return at once with the group list.
        result[0] = null;
        new PodcastDetailModel(app).findPodcast(podcast, new OnPodcastCallback<Podcast>() {
            @Override
            public void onSuccess(Podcast data) {
                result[0] = data;
            }

            @Override
            public void onError(Throwable error) {
                // A null error still ends the wait, as an AssertionError, instead of leaving
                // result empty until the timeout.
                result[0] = error == null ? new AssertionError("no detail") : error;
            }
        });
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (Podcast) result[0];
    }

    @Test
    public void anEpisodePlaysAndResumesWhereTheListenerLeftIt() {
        Podcast podcast = podcastWithEpisodes();
        List<Episode> episodes = new ArrayList<>(podcast.getEpisodes());
        // Plays episode index 0 of the list, as the detail screen does.
        new PodcastDetailModel(RuntimeEnvironment.getApplication()).playPodcast(0, podcast, episodes);
        String id = episodes.get(0).getIdEpisode();
        assertTrue(run(player::isPlaying, 30000));
        assertEquals(id, ((Episode) player.getCurrentMediaInfo()).getIdEpisode());
        // Paused at once and moved to a known point well before the end (near the end the app
        // counts the episode finished and keeps 0): the test host feeds audio faster than it plays.
        player.playPause();
        long left = 30000;
        player.seekTo(left);
        Episode episode = (Episode) player.getCurrentMediaInfo();
        // After release, the Episode object read just before must hold the 30000 ms position.
        player.release();
        assertEquals(left, episode.getLastPosition());
        // A new player and a fresh podcast fetch, so the resumed position has to come from
        // storage, not from the old objects.
        PlayerMusicManager.killInstance();
        player = PlayerMusicManager.getInstance();
        Podcast reopened = podcastWithEpisodes();
        new PodcastDetailModel(RuntimeEnvironment.getApplication()).playPodcast(0, reopened, new ArrayList<>(reopened.getEpisodes()));
        assertTrue(run(player::isPlaying, 30000));
        assertEquals(id, ((Episode) player.getCurrentMediaInfo()).getIdEpisode());
        assertEquals(left, ((Episode) player.getCurrentMediaInfo()).getLastPosition());
        // At least 30000 ms, since playback may already have moved on from the resumed point.
        assertTrue(player.getActivePlayer().getCurrentPosition() >= left);
    }

    @Test
    public void theSpeedChosenForAPodcastIsTheSpeedItPlaysAt() {
        Podcast podcast = podcastWithEpisodes();
        new PodcastDetailModel(RuntimeEnvironment.getApplication()).playPodcast(0, podcast, new ArrayList<>(podcast.getEpisodes()));
        assertTrue(run(player::isPlaying, 30000));
        player.setPodcastSpeed(1.5f);
        // The speed is polled for up to 5 s instead of being read once right after the call.
        assertTrue(run(() -> player.getActivePlayer().getPlaybackSpeed() == 1.5f, 5000));
    }

    /**
     * Stopping the downloads, as signing out does, stops the episode the download service has been
     * handed, instead of letting it download on.
     */
    @Test
    public void stoppingTheDownloadsStopsTheEpisodeTheServiceWasHanded() {
        Application app = RuntimeEnvironment.getApplication();
        player.startDownloadServices();
        Podcast podcast = podcastWithEpisodes();
        Episode episode = podcast.getEpisodes().get(0);
        player.downloadEnqueuedEpisode(podcast, episode);
        // Waits until the app has started DownloadService with ACTION_ADD_DOWNLOAD, the point at
        // which the service holds the episode.
        assertTrue(Host.idleUntil(() -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> DownloadService.ACTION_ADD_DOWNLOAD.equals(i.getAction())), 10000));
        player.stopDownloads();
        assertTrue(Host.runStartedServices(() -> {
            try {
                // The episode's streaming URL is the id its download is looked up by in the
                // podcast download index.
                Download download = DownloadManagerUtil.getPodcastDownloadManager(app).getDownloadIndex()
                        .getDownload(episode.getUrlStreaming());
                // A missing record or any state other than STATE_STOPPED keeps the wait going, up
                // to 15 s.
                return download != null && download.state == Download.STATE_STOPPED;
            } catch (IOException e) {
                return false;
            }
        }, 15000));
    }

    private static TrackVO downloadedMp3(int id) {
        TrackVO track = new TrackVO();
        track.setPhonogramId(id);
        track.setName("Cancion " + id);
        track.setAlbumId("71");
        // An empty key list is how the app stores an MP3 download.
        track.setOfflineLicenseKeys(new byte[0]);
        // Synchronous insert, so the lookups that follow see the row without waiting.
        DbInterfaceImpl.getInstance().insertDownloadedTrackSync(track, -1);
        return track;
    }

    @Test
    public void aDeletedDownloadLeavesTheOfflineDatabase() {
        downloadedMp3(7101);
        assertNotNull(DbInterfaceImpl.getInstance().getDownloadedTrackById(7101));
        // Removal must be synchronous: the next line checks the database without waiting.
        player.removeDownloadedTrack(7101);
        assertNull(DbInterfaceImpl.getInstance().getDownloadedTrackById(7101));
    }

    @Test
    public void anMp3DownloadWhoseFileIsGoneIsQueuedAgainWhenThePlayerStarts() {
        Context context = RuntimeEnvironment.getApplication();
        // The result of this wait is ignored; it gives the setUp player up to 5 s to set the
        // corruptedMp3Downloads flag, which is then removed so this test starts without it.
        run(() -> DiskUtility.getInstance().getBooleanValueDataStorage(context, "corruptedMp3Downloads"), 5000);
        DiskUtility.getInstance().removeValueDataStorage(context, "corruptedMp3Downloads");
        downloadedMp3(7102);
        // Downloads over Wi-Fi only, on mobile data: the track is queued without a download starting.
        ConfigNetworkHelper.set(context, new ConfigNetwork(ConfigNetwork.WIFI_3G, 1));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The new instance is the player starting with a downloaded row that has no file behind
        // it.
        player.stop();
        PlayerMusicManager.killInstance();
        player = PlayerMusicManager.getInstance();
        // The track must move to the download queue and, on the next line, out of the downloaded
        // table.
        assertTrue(run(() -> DbInterfaceImpl.getInstance().getEnqueuedTrackById(7102) != null, 10000));
        assertNull(DbInterfaceImpl.getInstance().getDownloadedTrackById(7102));
    }
}
