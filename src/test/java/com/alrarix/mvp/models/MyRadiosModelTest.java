/*
 * Checks that a radio favourited or unfavourited through UserInteractionsRepositoryImpl appears
 * in, or drops out of, what MyRadiosModel fetches. Server.signIn also deletes the repository's
 * file cache, so favourites cached for an earlier user in the same JVM do not carry over. ids
 * builds a new model and clears both of its caches before each read, so each read reflects the
 * server after the last update.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.Radio;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My music → radios: the favourite stations the server holds. */
@RunWith(HostRunner.class)
public class MyRadiosModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    private static List<String> ids() {
        MyRadiosModel model = new MyRadiosModel(RuntimeEnvironment.getApplication());
        // Both caches are cleared so the read after the removal cannot return the station list
        // read before it.
        model.clearCache();
        model.clearApiCache();
        List<Radio> radios = Server.await(done -> model.requestRadios(done::accept, done::accept));
        List<String> ids = new ArrayList<>();
        for (Radio r : radios) {
            ids.add(r.getId());
        }
        return ids;
    }

    @Test
    public void aStationMadeFavouriteIsInMyRadiosUntilRemoved() {
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        Server.await(done -> repo.updateFavoriteRadio("7002", true, Server.saved(done)));
        assertTrue(ids().contains("7002"));
        Server.await(done -> repo.updateFavoriteRadio("7002", false, Server.saved(done)));
        assertFalse(ids().contains("7002"));
    }
}
