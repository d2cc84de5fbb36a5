/*
 * Builds a fresh playlist through the add-to-new-playlist dialog model, then drives the edit model
 * through renaming, reordering, track removal and deletion. After each step it reads the playlist
 * back from the server. Titles carry System.nanoTime, so each run creates and finds its own
 * playlist by name. The order assertions expect the four album tracks to be stored in ascending id
 * order to begin with.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Edit a playlist of the user: rename, reorder, remove tracks, delete; checked on the server. */
@RunWith(HostRunner.class)
public class EditPlaylistModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    /** A playlist of the user holding the four tracks of album 2002, made as the app makes one. */
    private static String newPlaylist(String title) {
        AddToNewPlaylistDialogModel create = new AddToNewPlaylistDialogModel(RuntimeEnvironment.getApplication(), 2, "2002");
        // The new playlist's id comes from creation and is needed before tracks can be added to
        // it.
        String id = Server.await(done -> create.requestPlaylistCreation(title, done::accept, done::accept));
        Server.await(done -> create.requestAddToPlaylist(id, done::accept, done::accept));
        return id;
    }

    private static List<Integer> serverTracks(String id) {
        List<Integer> ids = new ArrayList<>();
        // Reads track ids straight from the server in stored order, apart from any model under
        // test.
        for (JsonElement t : Server.get("userplaylist/tracks/plId/" + id + "/std").getAsJsonArray()) {
            ids.add(t.getAsJsonObject().get("phonogramId").getAsInt());
        }
        return ids;
    }

    @Test
    public void renamingReorderingAndRemovingATrackChangeThePlaylistOnTheServer() {
        String title = "Editar " + System.nanoTime();
        String id = newPlaylist(title);
        EditPlaylistModel model = new EditPlaylistModel(RuntimeEnvironment.getApplication(), id, title);

        Server.await(done -> model.requestTitleUpdate(title + " bis", done::accept, done::accept));
        assertEquals(id, AddToNewPlaylistDialogModelTest.playlistId(title + " bis"));

        List<TrackVO> tracks = Server.await(done -> model.requestTracks(done::accept, done::accept));
        // Reverses the returned list in place and flags the order as changed before asking the
        // model to send it; the server is then expected to list the four ids from highest to
        // lowest, 30008 down to 30005.
        Collections.reverse(tracks);
        model.setPlaylistOrderChanged(true);
        Server.await(done -> model.requestOrderUpdate(done::accept, done::accept));
        assertEquals(List.of(30008, 30007, 30006, 30005), serverTracks(id));

        // After the reversal, index 0 holds 30008, so removing it should leave the other three in
        // the same descending order.
        Server.await(done -> model.requestTrackRemoval(tracks.get(0), done::accept, done::accept));
        assertEquals(List.of(30007, 30006, 30005), serverTracks(id));
    }

    @Test
    public void aDeletedPlaylistIsGoneFromTheServer() {
        String title = "Borrar " + System.nanoTime();
        String id = newPlaylist(title);
        EditPlaylistModel model = new EditPlaylistModel(RuntimeEnvironment.getApplication(), id, title);
        Server.await(done -> model.requestPlaylistDeletion(done::accept, done::accept));
        assertNull(AddToNewPlaylistDialogModelTest.playlistId(title));
    }
}
