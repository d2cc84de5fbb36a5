/*
 * Builds PlaylistMoreOptionsDialogModel on playlists fetched through PlaylistsRepository and
 * checks two behaviours. When nothing is queued, addNext starts the playlist. isUserPlaylist tells
 * the signed-in user's own list from another's. playlist bridges the repository's
 * OnPlaylistCallback into Server.await through callback.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Playlist options sheet: play next with nothing queued plays the playlist; own vs. others' lists. */
@RunWith(HostRunner.class)
public class PlaylistMoreOptionsDialogModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Server.signIn("leo@example.com", "ritmo789");
    }

    private static PlaylistVO playlist(String id) {
        return Server.await(done -> new PlaylistsRepository(RuntimeEnvironment.getApplication())
                .getPlaylistDetail(id, callback(done)));
    }

    /**
     * Both branches pass their value to done; await fails the test on a Throwable, so an error
     * becomes an assertion rather than a missed answer.
     */
    private static PlaylistDataRepository.OnPlaylistCallback callback(Consumer<Object> done) {
        return new PlaylistDataRepository.OnPlaylistCallback() {
            @Override
            public void onSuccessPlaylist(PlaylistVO response) {
                done.accept(response);
            }

            @Override
            public void onError(Throwable response) {
                done.accept(response);
            }
        };
    }

    @Test
    public void playNextWithNothingQueuedPlaysThePlaylist() {
        PlaylistMoreOptionsDialogModel model = new PlaylistMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), playlist("5004"));
        model.addNext();
        // addNext's effect is not finished when it returns, so the player is polled for up to 15
        // seconds until it reports this playlist id as playing.
        assertTrue(Host.idleUntil(() -> PlayerMusicManager.getInstance().isAlreadyPlayingThisList("5004"), 15000));
    }

    @Test
    public void onlyThePlaylistsOfTheUserSignedInAreTheirOwn() {
        // Relies on the account signed in by setUp owning playlist 60001 and not 5004.
        assertTrue(new PlaylistMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), playlist("60001")).isUserPlaylist());
        assertFalse(new PlaylistMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), playlist("5004")).isUserPlaylist());
    }
}
