/*
 * Checks single play: once the same account starts playing on another device, playback here pauses
 * and a SinglePlayEvent names the other app. The test registers itself on the event bus to collect
 * those events and starts one album to get past the first play. It waits, through reflection,
 * until the repository's check has finished, then registers the other device with the server and
 * plays a second album. setUp kills the player singleton before re-creating it, and tearDown
 * unregisters before stopping and killing it.
 */
package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrarix.events.SinglePlayEvent;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Single play: when the account starts playing on another phone, this one pauses and says where it plays. */
@RunWith(HostRunner.class)
public class SinglePlayRepositoryTest {

    /**
     * Filled by onEvent from the bus. JUnit creates a new instance for each test, so the list
     * starts empty.
     */
    private final List<SinglePlayEvent> events = new ArrayList<>();
    private PlayerMusicManager player;

    /**
     * Receives events only while registered, between setUp and tearDown.
     */
    @Subscribe
    public void onEvent(SinglePlayEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        TestAccounts.signInFresh();
        PlayerMusicManager.killInstance();
        player = PlayerMusicManager.getInstance();
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        player.stop();
        PlayerMusicManager.killInstance();
    }

    /**
     * Reads the private isCheckingSinglePlay flag of the player's private singlePlayRepository by
     * reflection. Renaming either field makes this throw an AssertionError.
     */
    private boolean checking() {
        try {
            Field repository = PlayerMusicManager.class.getDeclaredField("singlePlayRepository");
            repository.setAccessible(true);
            Field checking = SinglePlayRepository.class.getDeclaredField("isCheckingSinglePlay");
            checking.setAccessible(true);
            return checking.getBoolean(repository.get(player));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The account starts playing on another phone (its app sets up single play with its own device id). */
    private void playOnAnotherPhone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl()
                + "/api/singlePlayController/setupPlay/appVersion/1/ct/MX/lang/es").openConnection();
        c.setRequestProperty("Authentication", LoginRegisterReq.getToken(app));
        // The deviceId header names a different device, "another-phone", for the same account
        // token.
        c.setRequestProperty("deviceId", "another-phone");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void playingOnAnotherPhonePausesThisOneAndNamesTheOtherApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        player.playPlaylist(PlayerMusicManagerTest.playlistOf(PlayerMusicManagerTest.album("2001")));
        // Waits until the first-play flag, read with a default of true, turns false once the first
        // play has gone through.
        assertTrue(PlayerMusicManagerTest.run(() -> !DiskUtility.getInstance().getValueDataStorage(app, "imu_key_is_first_play", true), 15000));
        // The repository runs one check at a time: the first play's check must have answered.
        assertTrue(PlayerMusicManagerTest.run(() -> !checking(), 15000));
        // No event yet, since only this device has played.
        assertTrue("this phone may play", events.isEmpty());
        playOnAnotherPhone();
        // This phone plays again: another album, as the first may have played through by now.
        player.playPlaylist(PlayerMusicManagerTest.playlistOf(PlayerMusicManagerTest.album("2002")));
        assertTrue(PlayerMusicManagerTest.run(() -> !events.isEmpty(), 15000));
        // The pause can come after the event, so it is polled on its own.
        assertTrue(PlayerMusicManagerTest.run(() -> !player.isPlaying(), 15000));
        // The message must be the configured text stored under this key in the metadata.
        assertEquals(ApaManager.getInstance().getMetadata().getString("imu_dinlog_single_play_msg_continue_app"), events.get(0).message);
        assertEquals(R.drawable.icon_devices, events.get(0).imageRes);
    }
}
