/*
 * Checks playlist detail loading in two steps: getPlaylistDetail fetches a playlist by id, then
 * getTracksByPlaylistId fills in its tracks. Both steps answer through OnPlaylistCallback.
 * callback adapts either outcome to one Consumer handed out by Server.await. The loaded track ids
 * are compared, in order, with those the server lists at that playlist's tracks path, once for an
 * editorial playlist and once for a user's.
 */
package com.alrarix.repository;

import static org.junit.Assert.assertEquals;

import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.Server;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Playlist detail's data: the playlist and its tracks, editorial or of a user. */
@RunWith(HostRunner.class)
public class PlaylistsRepositoryTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    /**
     * Sends either the playlist or the error to the same consumer, so the waiting side gets
     * whichever one arrives.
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

    /**
     * Reduces the tracks to their ids in order, so the lists compare by id and position only.
     */
    private static List<Integer> ids(List<TrackVO> tracks) {
        List<Integer> ids = new ArrayList<>();
        for (TrackVO t : tracks) {
            ids.add(t.getPhonogramId());
        }
        return ids;
    }

    /**
     * Reads the server's answer as a JSON array and takes each element's phonogramId as an int;
     * Gson throws if the answer is not an array.
     */
    private static List<Integer> serverIds(String path) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement t : Server.get(path).getAsJsonArray()) {
            ids.add(t.getAsJsonObject().get("phonogramId").getAsInt());
        }
        return ids;
    }

    @Test
    public void anEditorialPlaylistOpensWithItsTracksTaggedWithIt() {
        PlaylistsRepository repo = new PlaylistsRepository(RuntimeEnvironment.getApplication());
        PlaylistVO playlist = Server.await(done -> repo.getPlaylistDetail("5002", callback(done)));
        assertEquals("Rock de Carretera", playlist.getTitle());
        PlaylistVO withTracks = Server.await(done -> repo.getTracksByPlaylistId(playlist, callback(done)));
        // assertEquals on lists checks order too, so the app must keep the server's order of
        // tracks.
        assertEquals(serverIds("userplaylist/tracks/plId/5002/std"), ids(withTracks.getTrackList()));
        // Each track is expected to carry the playlist's title, which is checked on the first
        // track.
        assertEquals("Rock de Carretera", withTracks.getTrackList().get(0).getPlaylistName());
    }

    @Test
    public void aUserPlaylistOpensWithTheTracksItsOwnerPutIn() {
        PlaylistsRepository repo = new PlaylistsRepository(RuntimeEnvironment.getApplication());
        // "Para correr", leo's public playlist.
        PlaylistVO playlist = Server.await(done -> repo.getPlaylistDetail("60001", callback(done)));
        assertEquals("Para correr", playlist.getTitle());
        PlaylistVO withTracks = Server.await(done -> repo.getTracksByPlaylistId(playlist, callback(done)));
        assertEquals(serverIds("userplaylist/tracks/plId/60001/std"), ids(withTracks.getTrackList()));
    }
}
