package com.alrarix.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrarix.activities.AdActivity;
import com.alrarix.dmca.DmcaRulesProvider;
import com.alrarix.dmca.DmcaRulesProviderFactory;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.browse.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The server's ad spots between a free user's tracks. */
@RunWith(HostRunner.class)
public class AdUtilsTest {

    private PlayerMusicManager player;

    @After
    public void tearDown() {
        player.stop();
        PlayerMusicManager.killInstance();
    }

    private static int earlier;

    /** Earlier listening of the user, as the player records a finished track. */
    private static void listened(int seconds) {
        DmcaRulesProvider rules = new DmcaRulesProviderFactory(RuntimeEnvironment.getApplication()).getDmcaRulesProvider();
        TrackVO track = new TrackVO();
        track.setPhonogramId(++earlier);
        track.setTotalPlayTime(seconds * 1000L);
        rules.onTrackFinished(track, System.currentTimeMillis());
    }

    private void playAlbum() {
        PlayerMusicManager.killInstance();
        player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
    }

    /**
     * Ends the playing track as "next" does once it has played a while; checks that a spot falls due
     * (the player waits for it) and gives the ad screen asked for, if any.
     */
    private Intent next() {
        long at = player.getActivePlayer().getCurrentPosition();
        PlayerMusicManagerTest.run(() -> player.getActivePlayer().getCurrentPosition() > at + 50, 5000);
        player.next();
        assertTrue("a spot is due", player.isPlayingAd());
        Host.idleUntil(() -> false, 300);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * The spot ends (the ad service gives up on an ad within its 5 s) and the player no longer waits
     * for it. (Whether the host's player then sounds again depends on its audio clock: not judged.)
     */
    private void assertSpotEnds() {
        assertTrue("the spot ends", PlayerMusicManagerTest.run(() -> !player.isPlayingAd(), 20000));
    }

    @Test
    public void afterTenMinutesOfListeningTheNextTrackWaitsForTheServersSpot() throws Exception {
        Activity main = MainScreen.open();
        playAlbum();
        listened(601);

        Intent ad = next();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(15, ad.getIntExtra("adDuration", 0));
        // Another album chosen while the spot is due plays nothing.
        Object waiting = player.getCurrentMediaInfo();
        player.playPlaylist(PlayerMusicManagerTest.playlistOf(PlayerMusicManagerTest.album("2002")));
        assertSame(waiting, player.getCurrentMediaInfo());
        // The ad server has no ad: the screen closes and the player no longer waits.
        Activity screen = Host.follow(main, 5000);
        assertSpotEnds();
        assertTrue(screen instanceof AdActivity && screen.isFinishing());
    }

    @Test
    public void withNoScreenOfTheAppShownTheSpotPlaysThroughTheAdServiceAlone() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        playAlbum();
        listened(601);
        // The app in the background: no screen shown, and the host lists no running task.
        MyApplication.activityPaused();

        assertNull(next());
        // The ad service gets no ad, and the player no longer waits.
        assertSpotEnds();
    }
}
