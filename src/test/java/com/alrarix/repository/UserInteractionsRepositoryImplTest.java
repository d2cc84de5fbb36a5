/*
 * Follows and unfollows playlists through the user-interactions repository, then checks the
 * outcome by reading the server's own record rather than any local state. Each repository call
 * receives a completion built from the done handle of Server.await or Server.awaitAny, and the
 * server is read only after that returns.
 */
package com.alrarix.repository;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.mvp.models.Server;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


/** Follow / unfollow a playlist, kept on the server. */
@RunWith(HostRunner.class)
public class UserInteractionsRepositoryImplTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    /**
     * Reads the first entry of the playlists array under isFollowing and looks for the id as a
     * JSON number. An empty playlists array makes get(0) throw rather than return false.
     */
    private static boolean followedOnServer(int id) {
        return Server.get("favorites/hasUserInteractions/std").getAsJsonObject().getAsJsonObject("isFollowing")
                .getAsJsonArray("playlists").get(0).getAsJsonArray().contains(new com.google.gson.JsonPrimitive(id));
    }

    @Test
    public void followingAndUnfollowingAPlaylistIsKeptOnTheServer() {
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        Server.await(done -> repo.updateFollowedPlaylist("5003", true, Server.saved(done)));
        assertTrue(followedOnServer(5003));

        Server.await(done -> repo.updateFollowedPlaylist("5003", false, Server.saved(done)));
        assertFalse(followedOnServer(5003));
    }

    @Test
    public void followingAPlaylistTheServerDoesNotKnowFails() {
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        // awaitAny is used because this call is expected to fail; it returns the Throwable. The
        // server is then read to show that the failed follow left nothing behind.
        Object result = Server.awaitAny(done -> repo.updateFollowedPlaylist("5999", true, Server.saved(done)));
        assertTrue(result instanceof Throwable);
        assertFalse(followedOnServer(5999));
    }
}
