/*
 * Compares what NewArtistDetailModel loads for an artist id with what the catalogue API returns
 * when read directly. serverNames reads a JSON array from a Server.get path and takes one string
 * field from each object, which gives the expected names in server order; SimilarArtistsModelTest
 * reuses it. Each model request goes through Server.await, which fails the test on an error
 * callback or when no answer arrives within its wait.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Artist detail (new layout): header, top tracks, albums and favourite, from the catalogue. */
@RunWith(HostRunner.class)
public class NewArtistDetailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    /**
     * Throws if the answer is not an array or an element lacks the key, because getAsJsonArray and
     * get(key).getAsString run unchecked.
     */
    static List<String> serverNames(String path, String key) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : Server.get(path).getAsJsonArray()) {
            names.add(e.getAsJsonObject().get(key).getAsString());
        }
        return names;
    }

    @Test
    public void theArtistShowsItsNameFiveTopTracksAndItsAlbums() {
        NewArtistDetailModel model = new NewArtistDetailModel(RuntimeEnvironment.getApplication(), "101");
        // Cleared so the detail and lists come from the server, not from what an earlier test
        // cached.
        model.clearCache();
        ArtistVO artist = Server.await(done -> model.requestArtistDetail(done::accept, done::accept));
        assertEquals("Luna Ferrer", artist.getName());

        List<TrackVO> top = Server.await(done -> model.requestArtistTracks(done::accept, done::accept));
        List<String> topNames = new ArrayList<>();
        for (TrackVO t : top) {
            topNames.add(t.getName());
        }
        // List equality means the model must return the same five tracks, in the same order, as
        // the API's first page of size 5.
        assertEquals(serverNames("artist/tracks/query/101/start/0/size/5/std", "name"), topNames);

        List<AlbumVO> albums = Server.await(done -> model.requestStartingAlbums(done::accept, done::accept));
        List<String> albumNames = new ArrayList<>();
        for (AlbumVO a : albums) {
            albumNames.add(a.getAlbumName());
        }
        // containsAll only requires these three albums to be present; extra albums or another
        // order still pass.
        assertTrue(albumNames.containsAll(List.of("Corazón Nubes", "Azul", "Puente")));
    }

    @Test
    public void makingTheArtistFavouriteKeepsItOnTheServer() {
        NewArtistDetailModel model = new NewArtistDetailModel(RuntimeEnvironment.getApplication(), "105");
        model.clearCache();
        // The detail is loaded and its result discarded, so the toggles below run on a model that
        // has already fetched its artist.
        Server.await(done -> model.requestArtistDetail(done::accept, done::accept));
        // The first toggle's result must match the server's artist favourites, whatever state the
        // artist started in.
        Boolean favourite = Server.await(done -> model.requestToggleFavorite(done::accept, done::accept));
        assertEquals(favourite, serverNames("favorites/list_artist/start/0/size/50/std", "name").contains("Camila Brisa"));
        Boolean again = Server.await(done -> model.requestToggleFavorite(done::accept, done::accept));
        assertEquals(again, serverNames("favorites/list_artist/start/0/size/50/std", "name").contains("Camila Brisa"));
        // The second toggle must return the opposite of the first, e.g. false then true, which
        // also leaves the account as it began.
        assertEquals(!favourite, again);
    }
}
