/*
 * Loads an album cover with ImageManager.loadImageSync from a URL built on the backend's port, on
 * a separate thread, and passes only if a bitmap with nonzero width comes back.
 */
package com.alrarix.managers;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Covers and pictures loaded from the server's image hosts. */
@RunWith(HostRunner.class)
public class ImageManagerTest {

    @Test
    public void anAlbumCoverIsLoadedFromTheServer() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        String cover = "http://127.0.0.1:" + Host.backend().port() + "/img/album/2001.png";
        // A one-element array lets the lambda hand back its result, since a lambda may only
        // capture effectively final locals.
        Bitmap[] r = new Bitmap[1];
        // The widget's way: a synchronous load off the main thread.
        Thread loader = new Thread(() -> r[0] = ImageManager.getInstance().loadImageSync(cover, R.drawable.ic_benefit_1,
                RuntimeEnvironment.getApplication().getResources()));
        loader.start();
        // The wait ends when the loader thread has exited, whatever it returned; a failed load
        // leaves r[0] null and fails the next assertion.
        assertTrue(Host.idleUntil(() -> !loader.isAlive(), 10000));
        assertTrue(r[0] != null && r[0].getWidth() > 0);
    }
}
