/*
 * Favourites the first track of an album from TrackMoreOptionsDialogModel on a fresh account. It
 * then checks that the server's music favourites list contains the track and that a newly built
 * model reads it as favourite. isFavorite turns checkFavorite's callback into a value.
 * serverLists, which RadioMoreOptionsDialogModelTest also uses, probes a favourites endpoint
 * directly.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A track's "more options": its favourite option as the server holds it. */
@RunWith(HostRunner.class)
public class TrackMoreOptionsDialogModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        TestAccounts.signInFresh();
    }

    /**
     * Returns the boolean on success or the string "error" on failure, so a failed check differs
     * from both true and false in the assertions instead of throwing.
     */
    private Object isFavorite(TrackMoreOptionsDialogModel model) {
        Object[] result = new Object[1];
        model.checkFavorite(model.getTrack().getId(), new UserInteractionsRepository.IsFavoriteCallback() {
            @Override
            public void onSuccess(boolean isFavorite) {
                result[0] = isFavorite;
            }

            @Override
            public void onError() {
                result[0] = "error";
            }
        });
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        return result[0];
    }

    /**
     * A plain substring test over the whole answer, status included, so an id can match inside a
     * longer number. An I/O failure counts as not listed, which lets a polling caller try again.
     */
    public static boolean serverLists(String path, int id) {
        try {
            return TestAccounts.asApp("GET", path, null).contains(String.valueOf(id));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    public void favouritingATrackFromItsOptionsIsKeptByTheServer() throws Exception {
        TrackVO track = PlayerMusicManagerTest.album("2001").getTrackList().get(0);
        TrackMoreOptionsDialogModel model = new TrackMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), track, "album");
        assertEquals(false, isFavorite(model));
        Object[] done = new Object[1];
        model.toggleFavorite(new UserInteractionsRepository.SetFavoriteCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
                done[0] = throwable;
            }
        });
        assertTrue(Host.idleUntil(() -> done[0] != null, 10000));
        // done holds true on success or the Throwable, so a failure shows the error as the actual
        // value.
        assertEquals(true, done[0]);
        // The option answers at once from the favourites it holds; the server gets the toggle after.
        assertTrue(Host.idleUntil(() -> serverLists("/api/favorites/list_music/start/0/size/50/ct/MX", track.getPhonogramId()), 10000));
        // A new model asks the favourite state again rather than using what the toggled model
        // holds.
        assertEquals(true, isFavorite(new TrackMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), track, "album")));
    }
}
