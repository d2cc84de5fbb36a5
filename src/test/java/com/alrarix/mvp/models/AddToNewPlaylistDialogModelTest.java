/*
 * Exercises AddToNewPlaylistDialogModel for a signed-in user and checks each outcome by reading
 * the server's playlist endpoints directly. Server.await turns each model call's success and
 * failure callbacks into a returned value. Titles carry System.nanoTime, so each run creates a
 * playlist that no earlier run left behind, and a lookup by title finds its id.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Create a new playlist, with the track the user was on. */
@RunWith(HostRunner.class)
public class AddToNewPlaylistDialogModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    /**
     * Scans the user's playlists in ascending name order and returns the id of the first one whose
     * title is exactly equal, or null if none matches.
     */
    static String playlistId(String title) {
        for (JsonElement p : Server.get("userplaylist/list/orderBy/name/order/asc/std").getAsJsonArray()) {
            if (title.equals(p.getAsJsonObject().get("title").getAsString())) {
                return p.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aNewPlaylistWithATrackIsCreatedOnTheServerHoldingTheTrack() {
        String title = "Nueva " + System.nanoTime();
        AddToNewPlaylistDialogModel model = new AddToNewPlaylistDialogModel(RuntimeEnvironment.getApplication(), 1, "30006");
        // The id returned by creation must match the id the server lists under that title.
        String id = Server.await(done -> model.requestPlaylistCreation(title, done::accept, done::accept));
        assertEquals(id, playlistId(title));

        // The add call reports a Boolean; the track is then looked for by name in the playlist's
        // tracks on the server.
        Boolean added = Server.await(done -> model.requestAddToPlaylist(id, done::accept, done::accept));
        assertTrue(added);
        String tracks = Server.get("userplaylist/tracks/plId/" + id + "/std").toString();
        assertTrue(tracks, tracks.contains("Mañana"));
    }

    @Test
    public void aTitleTheUserAlreadyHasIsToldAsAlreadyExisting() {
        String title = "Doble " + System.nanoTime();
        AddToNewPlaylistDialogModel model = new AddToNewPlaylistDialogModel(RuntimeEnvironment.getApplication(), 1, "30006");
        // The first creation of this title succeeds; the second one below must fail.
        Server.await(done -> model.requestPlaylistCreation(title, done::accept, done::accept));
        Object[] error = new Object[1];
        // Plain callbacks instead of await so the failure can be caught. A success writes a string
        // instead, which fails the instanceof check with the created id in the message.
        model.requestPlaylistCreation(title, id -> error[0] = "created " + id, e -> error[0] = e);
        assertTrue(Host.idleUntil(() -> error[0] != null, 10000));
        assertTrue(String.valueOf(error[0]), error[0] instanceof Throwable);
        // getErrorMessage must map the server's refusal to the remote-config text for an existing
        // playlist.
        assertEquals(ApaManager.getInstance().getMetadata().getString("PLAYLIST_ALREADY_EXIST"),
                model.getErrorMessage((Throwable) error[0]));
    }

    @Test
    public void aWholeAlbumIsAddedToTheNewPlaylist() {
        String title = "Album " + System.nanoTime();
        // Type 2 with this id adds a whole album, where the other tests pass 1 with a single
        // track.
        AddToNewPlaylistDialogModel model = new AddToNewPlaylistDialogModel(RuntimeEnvironment.getApplication(), 2, "2002");
        String id = Server.await(done -> model.requestPlaylistCreation(title, done::accept, done::accept));
        Server.await(done -> model.requestAddToPlaylist(id, done::accept, done::accept));
        // The album is expected to put four tracks into the new playlist.
        assertEquals(4, Server.get("userplaylist/tracks/plId/" + id + "/std").getAsJsonArray().size());
    }
}
