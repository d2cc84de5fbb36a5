/*
 * Tests AddToPlaylistDialogModel for a signed-in user: finding a target among the user's own
 * playlists, checking whether an item is already in one, and adding it. Results are checked both
 * through the model's callbacks, which Server.await bridges, and by reading the server's playlist
 * endpoints.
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

import java.util.List;

/** Add a track to one of the user's playlists, checking it is not there already. */
@RunWith(HostRunner.class)
public class AddToPlaylistDialogModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("leo@example.com", "ritmo789");
    }

    @Test
    public void aTrackAddedToAnOwnPlaylistIsOnTheServerAndThenFoundAsDuplicate() {
        AddToPlaylistDialogModel model = new AddToPlaylistDialogModel(RuntimeEnvironment.getApplication(), 1, "30040");
        // Asks for the first 50 of the user's playlists; the titled target has to be among them.
        List<PlaylistVO> mine = Server.await(done -> model.requestUserPlaylists(0, 50, model.getUserId(), done::accept, done::accept));
        PlaylistVO target = null;
        // If several playlists share the title, the last one in the list is used.
        for (PlaylistVO p : mine) {
            if ("Para correr".equals(p.getTitle())) {
                target = p;
            }
        }
        String id = String.valueOf(target.getId());
        Boolean before = Server.await(done -> model.existsInPlaylist(id, done::accept, done::accept));
        // Adds only when absent, so the test passes whether or not an earlier run already left the
        // track in the playlist.
        if (!before) {
            Server.await(done -> model.addToPlaylist(id, done::accept, done::accept));
        }
        // The track is matched as text, by its phonogram id in the raw JSON of the playlist's
        // tracks.
        assertTrue(Server.get("userplaylist/tracks/plId/" + id + "/std").toString().contains("\"phonogramId\":30040"));
        Boolean after = Server.await(done -> model.existsInPlaylist(id, done::accept, done::accept));
        assertTrue(after);
    }

    @Test
    public void albumsAreNeverReportedAsDuplicates() {
        AddToPlaylistDialogModel model = new AddToPlaylistDialogModel(RuntimeEnvironment.getApplication(), 2, "2001");
        // Nothing is added first; with type 2 and an album id, the check must answer false for
        // playlist id 1.
        Boolean exists = Server.await(done -> model.existsInPlaylist("1", done::accept, done::accept));
        assertFalse(exists);
    }

    @Test
    public void theIdentifiedSongsPlaylistIsNotOfferedAsATarget() {
        MyPlaylistsModel mine = new MyPlaylistsModel(RuntimeEnvironment.getApplication());
        // The identified-songs playlist id is fetched first, so the test can show that the
        // playlist exists on the server yet is left out of the targets.
        String identified = Server.await(done -> mine.requestIdentifiedPlaylist(done::accept, done::accept));
        AddToPlaylistDialogModel model = new AddToPlaylistDialogModel(RuntimeEnvironment.getApplication(), 1, "30041");
        List<PlaylistVO> targets = Server.await(done -> model.requestUserPlaylists(0, 50, model.getUserId(), done::accept, done::accept));
        List<String> ids = new java.util.ArrayList<>();
        for (PlaylistVO p : targets) {
            ids.add(String.valueOf(p.getId()));
        }
        assertTrue(Server.get("userplaylist/list/orderBy/name/order/asc/std").toString().contains("\"" + identified + "\""));
        assertFalse(ids.toString(), ids.contains(identified));
        // An ordinary playlist is still offered, so the target list is filtered, not empty.
        assertTrue(ids.contains("60001"));
    }
}
