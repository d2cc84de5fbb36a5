package com.alrarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 3.5: "play X" asked of the player's media session (an assistant, a car) plays what the search finds. */
@RunWith(HostRunner.class)
public class MusicPlayerServiceTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void playFromSearchPlaysTheSearchsBestResult() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();

        // An unstructured "play puente": no media focus among the extras.
        service.new MediaSessionCallback(RuntimeEnvironment.getApplication()).onPlayFromSearch("puente", new Bundle());

        PlayerMusicManager player = PlayerMusicManager.getInstance();
        assertTrue("something plays", PlayerMusicManagerTest.run(() -> player.isPlaying(), 15000));
        // The catalogue's track "Puente", the term's best result.
        assertEquals("Puente", ((TrackVO) player.getCurrentMediaInfo()).getName());
    }
}
