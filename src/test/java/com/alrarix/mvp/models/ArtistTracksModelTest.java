/*
 * Pages an artist's tracks through the tracks model. The first request must match the server's
 * first hundred track names in order, and a further page request must come back empty and turn off
 * paging. Each test clears the model's cache before the first request, so the list comes from the
 * server.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Artist tracks list ("see all"), paged from the catalogue. */
@RunWith(HostRunner.class)
public class ArtistTracksModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    private static List<String> names(List<TrackVO> tracks) {
        List<String> names = new ArrayList<>();
        for (TrackVO t : tracks) {
            names.add(t.getName());
        }
        return names;
    }

    @Test
    public void allTracksOfTheArtistAreListed() {
        ArtistTracksModel model = new ArtistTracksModel(RuntimeEnvironment.getApplication(), "102");
        model.clearCache();
        List<TrackVO> tracks = Server.await(done -> model.requestStartingTracks(done::accept, done::accept));
        assertEquals(NewArtistDetailModelTest.serverNames("artist/tracks/query/102/start/0/size/100/std", "name"), names(tracks));
    }

    @Test
    public void anEmptyNextPageEndsThePaging() {
        ArtistTracksModel model = new ArtistTracksModel(RuntimeEnvironment.getApplication(), "102");
        model.clearCache();
        Server.await(done -> model.requestStartingTracks(done::accept, done::accept));
        // Runs only after the starting page has arrived; the test expects the artist's tracks to
        // fit in that first page of a hundred, so the next page is empty and the model reports no
        // more.
        List<TrackVO> more = Server.await(done -> model.requestMoreTracks(done::accept, done::accept));
        assertEquals(0, more.size());
        assertFalse(model.canRequestMoreTracks());
    }
}
