/*
 * Loads the user's favourite albums through the my-albums model, with both its caches cleared, and
 * expects a known album name. It also checks that deleting all downloaded albums calls back even
 * when no list has been loaded.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertTrue;

import com.alrarix.models.AlbumVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My music → albums: the favourite albums the server holds. */
@RunWith(HostRunner.class)
public class MyAlbumsModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("test@example.com", "secret123");
    }

    @Test
    public void myAlbumsListsTheFavouriteAlbumsOfTheServer() {
        MyAlbumsModel model = new MyAlbumsModel(RuntimeEnvironment.getApplication());
        // Both the model cache and the API cache are cleared, so the list comes from the server.
        model.clearCache();
        model.clearApiCache();
        List<AlbumVO> albums = Server.await(done -> model.requestAlbums(done::accept, done::accept));
        List<String> names = new ArrayList<>();
        for (AlbumVO a : albums) {
            names.add(a.getAlbumName());
        }
        assertTrue(names.toString(), names.contains("Corazón Nubes"));
    }

    @Test
    public void deletingAllDownloadedAlbumsBeforeTheListLoadsCompletes() {
        MyAlbumsModel model = new MyAlbumsModel(RuntimeEnvironment.getApplication());
        model.clearCache();
        // The callback takes no value, so it passes TRUE to give await a result; the assertion
        // checks that this value came back.
        Object result = Server.await(done -> model.deleteAllDownloadedAlbums(() -> done.accept(Boolean.TRUE)));
        assertTrue(Boolean.TRUE.equals(result));
    }
}
