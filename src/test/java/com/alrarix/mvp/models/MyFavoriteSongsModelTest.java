/*
 * Likes tracks through the user interactions repository, then reads the liked list through the
 * favourite songs model with both caches cleared. The first test likes two tracks in turn and
 * expects the later one listed before the earlier. The second removes the first entry through the
 * model and expects a fresh model to see one fewer. Finally blocks unlike the tracks again, even
 * when an assertion fails.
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

import java.util.ArrayList;
import java.util.List;

/** Liked songs: the tracks the user liked, newest first, from the server. */
@RunWith(HostRunner.class)
public class MyFavoriteSongsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    @Test
    public void likedSongsListsTheLikedTracksNewestFirst() {
        UserInteractionsRepository repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        // Liked in this order, so 30032 is the newer and must come first.
        Server.await(done -> repo.updateFavoriteTrack("30031", true, Server.saved(done)));
        Server.await(done -> repo.updateFavoriteTrack("30032", true, Server.saved(done)));
        try {
            MyFavoriteSongsModel model = new MyFavoriteSongsModel(RuntimeEnvironment.getApplication());
            model.clearCache();
            model.clearApiCache();
            List<TrackVO> tracks = Server.await(done -> model.requestTracks(done::accept, done::accept));
            List<Integer> ids = new ArrayList<>();
            for (TrackVO t : tracks) {
                ids.add(t.getPhonogramId());
            }
            // indexOf gives -1 for an absent id, so requiring 30032 at zero or above also proves
            // it is present; an absent 30031 would give -1 and fail the less-than.
            assertTrue(ids.toString(), ids.indexOf(30032) >= 0 && ids.indexOf(30032) < ids.indexOf(30031));
        } finally {
            Server.await(done -> repo.updateFavoriteTrack("30031", false, Server.saved(done)));
            Server.await(done -> repo.updateFavoriteTrack("30032", false, Server.saved(done)));
        }
    }

    @Test
    public void removingASongFromTheListTakesItOutOfTheCachedList() {
        UserInteractionsRepository repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        Server.await(done -> repo.updateFavoriteTrack("30033", true, Server.saved(done)));
        try {
            MyFavoriteSongsModel model = new MyFavoriteSongsModel(RuntimeEnvironment.getApplication());
            model.clearCache();
            model.clearApiCache();
            List<TrackVO> tracks = Server.await(done -> model.requestTracks(done::accept, done::accept));
            int size = tracks.size();
            // removeTrack(0) must report success; the new model below is built without clearing
            // caches, so the shorter list shows the removal reached the cached list.
            assertTrue(model.removeTrack(0));
            List<TrackVO> again = Server.await(done -> new MyFavoriteSongsModel(RuntimeEnvironment.getApplication())
                    .requestTracks(done::accept, done::accept));
            assertEquals(size - 1, again.size());
        } finally {
            Server.await(done -> repo.updateFavoriteTrack("30033", false, Server.saved(done)));
        }
    }
}
