/*
 * Checks that a playlist of another user, once followed through the interactions repository, is
 * listed among the following model's starting playlists, and always unfollows it afterwards.
 * Before the test the backend is set up and the user signs in.
 */
package com.alrarix.following.model;

import static org.junit.Assert.assertTrue;

import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.Server;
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

/** Followed playlists of other users, as the "following" page lists them. */
@RunWith(HostRunner.class)
public class FollowingModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    @Test
    public void aFollowedPlaylistOfAnotherUserIsListed() {
        UserInteractionsRepository repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        // "Para correr", leo's public playlist, the first user playlist of the server.
        Server.await(done -> repo.updateFollowedPlaylist("60001", true, Server.saved(done)));
        try {
            FollowingModel model = new FollowingModel(RuntimeEnvironment.getApplication());
            model.onDestroy(false);
            // Both the success and the error callback complete the wait, and the result is taken
            // as the list of followed playlists.
            List<PlaylistVO> following = Server.await(done -> model.requestStartingFollowing(done::accept, done::accept));
            List<String> titles = new ArrayList<>();
            for (PlaylistVO p : following) {
                titles.add(p.getTitle());
            }
            // On failure the message shows every title that was listed.
            assertTrue(titles.toString(), titles.contains("Para correr"));
        } finally {
            // Runs in finally, so the follow is undone even when the assertion fails and later
            // tests see the server as before.
            Server.await(done -> repo.updateFollowedPlaylist("60001", false, Server.saved(done)));
        }
    }
}
