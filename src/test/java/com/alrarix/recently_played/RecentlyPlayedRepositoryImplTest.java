/*
 * Robolectric test of the recently played store against a host backend, signed in as one account
 * before the test. Playlist 5006 is fetched through PlaylistsRepository, converted with
 * RecentlyPlayedUtils.parseEntity and inserted through RecentlyPlayedRepositoryImpl. The test then
 * checks the server's last-played list for it. It then deletes the local entries and reads with
 * the last argument false, expecting an empty list. Finally it clears the cache and reads with
 * true, expecting 5006 first. Server.await turns each callback-based call into a returned value.
 */
package com.alrarix.recently_played;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.Server;
import com.alrarix.repository.PlaylistsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.utils.RecentlyPlayedUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

/** Recently played: a played playlist is stored, sent to the server, and read back from it. */
@RunWith(HostRunner.class)
public class RecentlyPlayedRepositoryImplTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("leo@example.com", "ritmo789");
    }

    /**
     * Success and error both go to the same consumer, so Server.await receives either the data or
     * the Throwable. A Throwable then fails the caller's cast to List.
     */
    private static <T> RecentlyPlayedRepository.RecentlyPlayedCallback<T> callback(Consumer<Object> done) {
        return new RecentlyPlayedRepository.RecentlyPlayedCallback<T>() {
            @Override
            public void onSuccess(T data) {
                done.accept(data);
            }

            @Override
            public void onError(Throwable error) {
                done.accept(error);
            }
        };
    }

    @Test
    public void aPlayedPlaylistIsSentToTheServerAndListedFromIt() {
        PlaylistVO playlist = Server.await(done -> new PlaylistsRepository(RuntimeEnvironment.getApplication())
                .getPlaylistDetail("5006", new PlaylistDataRepository.OnPlaylistCallback() {
                    @Override
                    public void onSuccessPlaylist(PlaylistVO response) {
                        done.accept(response);
                    }

                    @Override
                    public void onError(Throwable response) {
                        done.accept(response);
                    }
                }));
        // The type is set on the playlist first, so it is in place when parseEntity converts it.
        playlist.setEntityType("playlist");
        EntityInfo entity = RecentlyPlayedUtils.parseEntity(playlist);
        RecentlyPlayedRepositoryImpl repo = new RecentlyPlayedRepositoryImpl(RuntimeEnvironment.getApplication());
        // Starting with an empty store keeps entries from earlier runs out of both the insert and
        // the later reads.
        repo.deleteAllEntities();
        // Stored here once the background insert is done (the request to the server runs apart).
        boolean[] stored = new boolean[1];
        // Only onSuccess sets the flag. Incomplete data or an error leaves it false, and the wait
        // below times out.
        repo.insertRecentlyPlayed(entity, new RecentlyPlayedRepository.InsertRecentlyPlayedCallback() {
            @Override
            public void onIncompleteData(EntityInfo entityInfo) {
            }

            @Override
            public void onSuccess() {
                stored[0] = true;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // The signed-in user's id is read from shared preferences. It is used both in the server
        // path and in the repository reads.
        String userId = User.loadSharedPreference(RuntimeEnvironment.getApplication()).getUserId();
        // Both conditions must hold within 10000 ms: the local insert reported success, and the
        // server's first ten entries mention "5006".
        assertTrue(Host.idleUntil(() -> stored[0] && Server.get("social/listLastPlayedContent/idUser/" + userId + "/start/0/limit/10/std")
                .toString().contains("5006"), 10000));

        repo.deleteAllEntities();
        // After the local delete, the read with false is polled for up to 5000 ms until it returns
        // an empty list.
        assertTrue(Host.idleUntil(() -> ((List<?>) Server.await(done -> repo.getAllRecentlyPlayed(userId, callback(done), false))).isEmpty(), 5000));
        repo.clearCache(userId);
        List<EntityInfo> list = Server.await(done -> repo.getAllRecentlyPlayed(userId, callback(done), true));
        // The first entry comes back from the read with true after clearCache, so it must be the
        // played playlist.
        assertEquals("5006", list.get(0).getId());
    }
}
