/*
 * Plays an album through PlayerMusicManager and checks that ReproductionListModel reads the same
 * queue, with a position that points at the track now playing. The player singleton is killed
 * before and after each test, and stopped in tearDown, so no queue or playback carries across
 * tests.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The player's queue ("reproduction list") as its screen reads and edits it. */
@RunWith(HostRunner.class)
public class ReproductionListModelTest {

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
    public void theQueueShowsThePlayingAlbumAtTheTrackThatPlays() {
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
        ReproductionListModel model = new ReproductionListModel(RuntimeEnvironment.getApplication());
        List<TrackVO> queue = model.getReproductionList();
        // The album is expected to hold four tracks, and all of them go into the queue.
        assertEquals(4, queue.size());
        // The position indexes the queue list, and the track at that index must share its
        // phonogram id with the player's current media.
        assertEquals(((TrackVO) player.getCurrentMediaInfo()).getPhonogramId(), queue.get(model.getReproductionListPosition()).getPhonogramId());
    }
}
