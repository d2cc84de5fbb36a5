/*
 * Checks that AlbumMoreOptionsDialogModel reads an album's favourite state from the server and
 * toggles it off. The album is first loaded through AlbumDetailModel, because the options model is
 * built from an AlbumVO. The account must start with this album as a favourite, and a finally
 * block toggles it back so the account is left as it was found.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.AlbumVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Album options sheet: the favourite option starts from what the server holds and changes it. */
@RunWith(HostRunner.class)
public class AlbumMoreOptionsDialogModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("test@example.com", "secret123");
    }

    private static boolean favouriteOnServer(String albumId) {
        return Server.get("favorites/list_album/start/0/size/50/std").toString().contains("\"" + albumId + "\"");
    }

    @Test
    public void theFavouriteAlbumOfTheServerIsShownFavouriteAndCanBeRemoved() {
        AlbumVO album = Server.await(done -> new AlbumDetailModel(RuntimeEnvironment.getApplication(), "2001", null)
                .requestAlbumInfo(done::accept, done::accept));
        AlbumMoreOptionsDialogModel model = new AlbumMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), album);
        Boolean favourite = Server.await(done -> model.requestIsFavorite(done::accept, done::accept));
        assertTrue(favourite);

        Boolean now = Server.await(done -> model.requestToggleFavorite(done::accept, done::accept));
        try {
            assertFalse(now);
            // The server change is polled for up to five seconds, not checked once.
            assertTrue(Host.idleUntil(() -> !favouriteOnServer("2001"), 5000));
        } finally {
            // Toggles back even when an assertion fails, so later runs still find the album as a
            // favourite.
            Server.await(done -> model.requestToggleFavorite(done::accept, done::accept));
        }
        assertTrue(Host.idleUntil(() -> favouriteOnServer("2001"), 5000));
    }
}
