/*
 * Checks the album list an artist's model loads against the album names the server returns for the
 * same artist, from its first page of fifty. Each test starts a fresh backend and signs in. The
 * second test loads one artist before another, so a list left over from the first request would
 * make the comparison fail.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;

import com.alrarix.models.AlbumVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Artist albums list, from the catalogue; a cache of another artist is not served. */
@RunWith(HostRunner.class)
public class ArtistAlbumsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    private static List<String> albums(String artistId) {
        ArtistAlbumsModel model = new ArtistAlbumsModel(RuntimeEnvironment.getApplication(), artistId);
        // Both callbacks feed done, so whichever arrives, list or error, is what await hands back
        // as albums.
        List<AlbumVO> albums = Server.await(done -> model.requestStartingAlbums(done::accept, done::accept));
        List<String> names = new ArrayList<>();
        for (AlbumVO a : albums) {
            names.add(a.getAlbumName());
        }
        return names;
    }

    @Test
    public void theAlbumsOfTheArtistAreListed() {
        assertEquals(NewArtistDetailModelTest.serverNames("artist/albums/artistId/101/start/0/size/50/std", "albumName"), albums("101"));
    }

    @Test
    public void anotherArtistGetsItsOwnAlbumsNotTheCachedOnes() {
        albums("101");
        assertEquals(NewArtistDetailModelTest.serverNames("artist/albums/artistId/103/start/0/size/50/std", "albumName"), albums("103"));
    }
}
