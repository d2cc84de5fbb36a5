package com.alrarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.PlayerManager;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.services.Connectivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The player's media service as an assistant or a car uses it: browsing, and "play X". */
@RunWith(HostRunner.class)
public class MusicPlayerServiceTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
    }

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    /** "play X" asked of the player's media session plays what the search finds. */
    @Test
    public void playFromSearchPlaysTheSearchsBestResult() {
        PlayerMusicManager.killInstance();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();

        // An unstructured "play puente": no media focus among the extras.
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
        service.new MediaSessionCallback(RuntimeEnvironment.getApplication()).onPlayFromSearch("puente", new Bundle());

        assertTrue("something plays", PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        // The catalogue's track "Puente", the term's best result.
        assertEquals("Puente", ((TrackVO) player.getCurrentMediaInfo()).getName());
    }

    /** "play" a playlist's name plays that playlist, the search's best result. */
    @Test
    public void playFromSearchPlaysAPlaylistByItsName() {
        PlayerMusicManager.killInstance();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();

        PlayerMusicManager player = PlayerMusicManager.getInstance();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
        service.new MediaSessionCallback(RuntimeEnvironment.getApplication()).onPlayFromSearch("Noche Latina", new Bundle());

        assertTrue("something plays", PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        // A track of the catalogue's playlist "Noche Latina" (5003).
        assertTrue(java.util.Arrays.asList(30039, 30033, 30036, 30042, 30040, 30037, 30038, 30034, 30032, 30035)
                .contains(((TrackVO) player.getCurrentMediaInfo()).getPhonogramId()));
    }

    /** A media client browses the user's playlists. */
    @Test
    @SuppressWarnings("unchecked")
    public void aMediaClientBrowsesTheUsersPlaylists() {
        Object r = browse(null);
        assertTrue(String.valueOf(r), r instanceof List);
        // The playlists the server lists for the user, each played as a whole.
        MediaBrowserCompat.MediaItem first = ((List<MediaBrowserCompat.MediaItem>) r).get(0);
        assertTrue(first.isPlayable());
        assertEquals("Éxitos del Momento", String.valueOf(first.getDescription().getTitle()));
    }

    /** A media client browses the DJs of the remote config, in the config's order. */
    @Test
    @SuppressWarnings("unchecked")
    public void aMediaClientBrowsesTheDjs() {
        List<MediaBrowserCompat.MediaItem> djs = (List<MediaBrowserCompat.MediaItem>) browse("MEDIA_ID_DJS");
        // The backend's DJs: the users who publish playlists, the editorial account first.
        assertFalse("the DJs are listed", djs.isEmpty());
        assertEquals("Editorial Música", String.valueOf(djs.get(0).getDescription().getTitle()));
    }

    /** A car opens the singles it was shown after the app went offline: no tops, so the folder fails to load. */
    @Test
    public void offlineAMediaClientHearsThatTheSinglesFolderFailed() {
        Connectivity.setOfflineMode(RuntimeEnvironment.getApplication(), true);
        assertEquals("error MEDIA_ID_SINGLES", browse("MEDIA_ID_SINGLES"));
    }

    /**
     * A media client connects to the service and opens the folder (the root when null). Gives its
     * items, "error " and the folder's id, or "failed" when it can't connect.
     */
    private static Object browse(String folder) {
        Object[] r = new Object[1];
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(RuntimeEnvironment.getApplication(),
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayerService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        browser[0].subscribe(folder == null ? browser[0].getRoot() : folder, new MediaBrowserCompat.SubscriptionCallback() {
                            @Override
                            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                                r[0] = children;
                            }

                            @Override
                            public void onError(@NonNull String parentId) {
                                r[0] = "error " + parentId;
                            }
                        });
                    }

                    @Override
                    public void onConnectionFailed() {
                        r[0] = "failed";
                    }
                }, null);
        browser[0].connect();
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        return r[0];
    }

    /** A car plays an album and a station it browsed, with no extras; an id the server lacks is an error. */
    @Test
    public void aCarPlaysWhatItChoseAndHearsOfAnIdTheServerLacks() throws Exception {
        PlayerMusicManager.killInstance();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        MusicPlayerService.MediaSessionCallback session = service.new MediaSessionCallback(RuntimeEnvironment.getApplication());
        PlayerMusicManager player = PlayerMusicManager.getInstance();

        session.onPlayFromMediaId("album_2001", null);
        assertTrue(PlayerMusicManagerTest.run(() -> player.getCurrentMediaInfo() instanceof TrackVO
                && "2001".equals(String.valueOf(((TrackVO) player.getCurrentMediaInfo()).getAlbumId())), 15000));

        session.onPlayFromMediaId("radio_7002", null);
        assertTrue(PlayerMusicManagerTest.run(() -> player.getCurrentMediaInfo() instanceof Radio
                && "7002".equals(((Radio) player.getCurrentMediaInfo()).getRadioIdString()), 15000));

        session.onPlayFromMediaId("album_999999", null);
        MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(), service.getSessionToken());
        assertTrue(Host.idleUntil(() -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_ERROR, 10000));
        assertEquals(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, controller.getPlaybackState().getErrorCode());
    }

    /**
     * While the player plays, its service shows the media notification of the track; each
     * press of the NEXT key (down, then up: one skip) plays the next track; a key it has no use for
     * (RECORD) leaves the player as it was.
     */
    @Test
    public void theMediaNotificationNamesThePlayingTrackAndTheNextKeyPlaysTheNextTrack() {
        PlayerActivityTest.paying();
        PlayerMusicManager.killInstance();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2003"));
        String title = ((TrackVO) player.getCurrentMediaInfo()).getName();
        // The clock stands (the track stays current) while the service builds its notification.
        assertTrue(Host.idleUntil(() -> {
            Notification shown = shadowOf(service).getLastForegroundNotification();
            return shown != null && title.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }, 10000));

        // In this host a track plays through within a few frames: repeated (as a paying user may),
        // the track playing stays current until a key moves on.
        player.repeat(PlayerManager.REPEAT_ONE);
        for (int press = 1; press <= 2; press++) {
            int before = player.getPosition();
            press(KeyEvent.KEYCODE_MEDIA_NEXT);
            assertTrue("press " + press, Host.runStartedServices(() -> player.getPosition() == before + 1, 5000));
            assertEquals(player.getPlaylist().getTrackList().get(before + 1).getName(), ((TrackVO) player.getCurrentMediaInfo()).getName());
        }
        int position = player.getPosition();
        press(KeyEvent.KEYCODE_MEDIA_RECORD);
        Host.runStartedServices(() -> false, 1000);
        assertEquals(position, player.getPosition());
    }

    /** A media key pressed and released, as the system hands it to the app. */
    private static void press(int keyCode) {
        Context app = RuntimeEnvironment.getApplication();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
    }
}
