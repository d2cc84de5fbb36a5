/*
 * Likes a track through the repository and reads MySongsModel's list, expecting that track there
 * marked as favourite. It then unlikes the track and checks that the server's own favourites list
 * no longer holds it. The finally block runs the unlike even when the list assertion fails, so the
 * account is not left with the track favourited.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.TrackVO;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** My songs: the favourite tracks, liked through the app, listed and marked as favourites. */
@RunWith(HostRunner.class)
public class MySongsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("leo@example.com", "ritmo789");
    }

    @Test
    public void aLikedTrackIsListedInMySongsAsFavourite() {
        UserInteractionsRepository repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        Server.await(done -> repo.updateFavoriteTrack("30021", true, Server.saved(done)));
        try {
            MySongsModel model = new MySongsModel(RuntimeEnvironment.getApplication());
            model.clearCache();
            List<TrackVO> tracks = Server.await(done -> model.requestTracks(done::accept, done::accept));
            TrackVO liked = null;
            for (TrackVO t : tracks) {
                // Phonogram ids are compared as numbers here, while the repository was given the
                // same id as a string.
                if (t.getPhonogramId() == 30021) {
                    liked = t;
                }
            }
            assertTrue(liked != null && liked.isFavorite());
        } finally {
            Server.await(done -> repo.updateFavoriteTrack("30021", false, Server.saved(done)));
        }
        // Searches the raw JSON text for the phonogram field with this id, so -1 means no such
        // entry remains. It runs after finally, so it is reached only when the body passed and the
        // unlike was awaited.
        assertEquals(-1, Server.get("favorites/list_music/start/0/size/50/std").toString().indexOf("\"phonogramId\":30021"));
    }
}
