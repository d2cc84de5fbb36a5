/*
 * Tests AlbumDetailModel against the test backend: album info and tracks from the catalogue, and
 * the favourite flag toggled on the server. Favourite state is verified by searching the raw JSON
 * of the user's first 50 favourite albums for the quoted album id. The album must be loaded before
 * a toggle, as the second test shows with a NullPointerException and no server change.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.AlbumVO;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Album detail: the album and its tracks from the catalogue, and the favourite on the server. */
@RunWith(HostRunner.class)
public class AlbumDetailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    /**
     * True when the quoted id appears anywhere in the JSON of the first 50 favourite albums.
     */
    private static boolean favouriteOnServer(String albumId) {
        return Server.get("favorites/list_album/start/0/size/50/std").toString().contains("\"" + albumId + "\"");
    }

    @Test
    public void theAlbumShowsItsTracksAndItsFavouriteIsKeptOnTheServer() {
        AlbumDetailModel model = new AlbumDetailModel(RuntimeEnvironment.getApplication(), "2003", null);
        AlbumVO album = Server.await(done -> model.requestAlbumInfo(done::accept, done::accept));
        assertEquals("Verano Colores", album.getAlbumName());
        List<TrackVO> tracks = Server.await(done -> model.requestTracks(done::accept, done::accept));
        List<String> names = new ArrayList<>();
        for (TrackVO t : tracks) {
            names.add(t.getName());
        }
        // The names must come back in exactly this order, including live versions.
        assertEquals(List.of("Mañana", "Latidos", "Sonrisa (En vivo)", "Corazón", "Caramelo", "Brillo (En vivo)"), names);

        // Works from either starting state. Each toggle result must equal what the server now
        // holds, and the second toggle gives the opposite value, leaving the favourite as it was
        // at the start.
        Boolean favourite = Server.await(done -> model.requestToggleFavorite(done::accept, done::accept));
        assertEquals(favourite, favouriteOnServer("2003"));
        Boolean again = Server.await(done -> model.requestToggleFavorite(done::accept, done::accept));
        assertEquals(!favourite, again);
        assertEquals(again, favouriteOnServer("2003"));
    }

    @Test
    public void togglingBeforeTheAlbumIsLoadedFailsWithoutARequest() {
        AlbumDetailModel model = new AlbumDetailModel(RuntimeEnvironment.getApplication(), "2004", null);
        // Without a loaded album the toggle fails with a NullPointerException and no request
        // reaches the server, so the favourite list stays unchanged.
        Object error = Server.awaitAny(done -> model.requestToggleFavorite(done::accept, done::accept));
        assertTrue(error instanceof NullPointerException);
        assertFalse(favouriteOnServer("2004"));
    }

    @Test
    public void anUnknownAlbumGivesAnError() {
        AlbumDetailModel model = new AlbumDetailModel(RuntimeEnvironment.getApplication(), "2999", null);
        // An id the catalogue does not hold ends in the failure callback.
        assertTrue(Server.awaitAny(done -> model.requestAlbumInfo(done::accept, done::accept)) instanceof Throwable);
    }
}
