/*
 * Compares SimilarArtistsModel's list with the similar-artists endpoint read directly through
 * NewArtistDetailModelTest.serverNames, in the same order. The second test loads another artist
 * first with a model whose cache was not cleared. It then checks that the first artist's model
 * still returns its own artists.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alrarix.models.ArtistVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Similar / related artists of an artist. */
@RunWith(HostRunner.class)
public class SimilarArtistsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    @Test
    public void theRelatedArtistsOfTheServerAreListed() {
        SimilarArtistsModel model = new SimilarArtistsModel(RuntimeEnvironment.getApplication(), "101");
        model.clearCache();
        List<ArtistVO> artists = Server.await(done -> model.requestSimilarArtists(done::accept, done::accept));
        List<String> names = new ArrayList<>();
        for (ArtistVO a : artists) {
            names.add(a.getName());
        }
        // Checked apart from equality, since two empty lists would otherwise pass.
        assertFalse(names.isEmpty());
        assertEquals(NewArtistDetailModelTest.serverNames("artist/similar/artistId/101/std", "name"), names);
    }

    @Test
    public void anArtistAskingAgainAfterAnotherArtistGetsItsOwnRelatedArtists() {
        SimilarArtistsModel first = new SimilarArtistsModel(RuntimeEnvironment.getApplication(), "101");
        // Only the first model's cache is cleared before the other artist loads. A cache shared
        // between models would then make the first return the other artist's names and fail the
        // equality below.
        first.clearCache();
        SimilarArtistsModel other = new SimilarArtistsModel(RuntimeEnvironment.getApplication(), "102");
        Server.await(done -> other.requestSimilarArtists(done::accept, done::accept));
        List<ArtistVO> artists = Server.await(done -> first.requestSimilarArtists(done::accept, done::accept));
        List<String> names = new ArrayList<>();
        for (ArtistVO a : artists) {
            names.add(a.getName());
        }
        assertEquals(NewArtistDetailModelTest.serverNames("artist/similar/artistId/101/std", "name"), names);
    }
}
