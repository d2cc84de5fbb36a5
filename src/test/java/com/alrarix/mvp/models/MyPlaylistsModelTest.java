/*
 * Loads the user's playlists through the my-playlists model with both caches cleared. It expects a
 * known playlist owned by the user and no further page. The second test fetches the
 * identified-songs playlist id first. It then checks that preparePlaylists drops exactly one entry
 * from the loaded list and that the model's identified-songs playlist carries that id.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.PlaylistVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My music → playlists: the user's own playlists, with the identified-songs list set apart. */
@RunWith(HostRunner.class)
public class MyPlaylistsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("leo@example.com", "ritmo789");
    }

    @Test
    public void myPlaylistsListsThePlaylistsTheUserOwnsOnTheServer() {
        MyPlaylistsModel model = new MyPlaylistsModel(RuntimeEnvironment.getApplication());
        model.clearCache();
        model.clearApiCache();
        List<PlaylistVO> playlists = Server.await(done -> model.requestPlaylists(done::accept, done::accept));
        List<String> titles = new ArrayList<>();
        for (PlaylistVO p : playlists) {
            titles.add(p.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Para correr"));
        PlaylistVO own = playlists.get(titles.indexOf("Para correr"));
        assertTrue(model.isOwner(own));
        // The user's playlists fit in one page, so the model must not offer another.
        assertFalse(model.canRequestMoreData());
    }

    @Test
    public void theIdentifiedSongsPlaylistIsTakenOutOfTheList() {
        MyPlaylistsModel model = new MyPlaylistsModel(RuntimeEnvironment.getApplication());
        model.clearCache();
        model.clearApiCache();
        String id = Server.await(done -> model.requestIdentifiedPlaylist(done::accept, done::accept));
        List<PlaylistVO> playlists = Server.await(done -> model.requestPlaylists(done::accept, done::accept));
        int before = playlists.size();
        // A copy is passed so the before count stays valid whatever the method does to its
        // argument; the error callback fails the test outright.
        List<PlaylistVO> shown = model.preparePlaylists(new ArrayList<>(playlists), e -> {
            throw new AssertionError(e);
        });
        assertEquals(id, String.valueOf(model.getIdentifiedSongsPlayList().getId()));
        assertEquals(before - 1, shown.size());
    }
}
