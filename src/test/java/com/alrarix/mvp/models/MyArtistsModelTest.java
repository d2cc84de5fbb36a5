/*
 * Reads favourite artists through the my-artists model. It also round-trips a favourite through
 * the user interactions repository: marking artist 104 adds it to the model's list, and unmarking
 * it removes it from the server's favourites. Each load clears the model cache first, so the
 * server's current state is read.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.ArtistVO;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.alrarix.repository.interfaces.UserInteractionsRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My music → artists: the favourite artists the server holds. */
@RunWith(HostRunner.class)
public class MyArtistsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("test@example.com", "secret123");
    }

    private static List<String> names(List<ArtistVO> artists) {
        List<String> names = new ArrayList<>();
        for (ArtistVO a : artists) {
            names.add(a.getName());
        }
        return names;
    }

    @Test
    public void myArtistsListsTheFavouriteArtistsOfTheServer() {
        MyArtistsModel model = new MyArtistsModel(RuntimeEnvironment.getApplication());
        model.clearCache();
        List<ArtistVO> artists = Server.await(done -> model.requestArtists(done::accept, done::accept));
        assertTrue(names(artists).contains("Luna Ferrer"));
    }

    @Test
    public void anArtistMadeFavouriteIsOnTheServerAndInMyArtistsUntilRemoved() {
        UserInteractionsRepository repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        // Server.saved(done) adapts done to the repository's callback for the update.
        Server.await(done -> repo.updateFavoriteArtist("104", true, Server.saved(done)));
        MyArtistsModel model = new MyArtistsModel(RuntimeEnvironment.getApplication());
        model.clearCache();
        List<ArtistVO> artists = Server.await(done -> model.requestArtists(done::accept, done::accept));
        assertTrue(names(artists).contains("Marea Roja"));

        Server.await(done -> repo.updateFavoriteArtist("104", false, Server.saved(done)));
        // Checked on the raw server list, first fifty, rather than through the model, so no model
        // cache can hide the removal; -1 means the name is absent from the text.
        assertEquals(-1, Server.get("favorites/list_artist/start/0/size/50/std").toString().indexOf("Marea Roja"));
    }
}
