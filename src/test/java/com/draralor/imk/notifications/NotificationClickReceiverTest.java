package com.draralor.imk.notifications;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.controller.PlayerSwitcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A tap on the player notification brings the main container back with its player open. */
@RunWith(HostRunner.class)
public class NotificationClickReceiverTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void tappingThePlayerNotificationExpandsThePlayer() throws Exception {
        // Music plays (as the other player tests start it), then the app's main container is open.
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
        MainScreen.open();
        assertTrue(!PlayerSwitcher.getInstance().isEspanded());
        // The notification's content intent (PlayerNotificationManager.createContentIntent).
        Host.open(new Intent(RuntimeEnvironment.getApplication(), DummyActivity.class).setAction(Intent.ACTION_MAIN));
        assertTrue(Host.idleUntil(() -> PlayerSwitcher.getInstance().isEspanded(), 5000));
    }
}
