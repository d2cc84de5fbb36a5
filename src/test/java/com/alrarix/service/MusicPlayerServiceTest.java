package com.alrarix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Browsing the app's music from a media client (car, assistant, the app's own player). */
@RunWith(HostRunner.class)
public class MusicPlayerServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aMediaClientBrowsesTheUsersPlaylists() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        Object[] r = new Object[1];
        MediaBrowserCompat[] browser = new MediaBrowserCompat[1];
        browser[0] = new MediaBrowserCompat(RuntimeEnvironment.getApplication(),
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayerService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        browser[0].subscribe(browser[0].getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                            @Override
                            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
                                r[0] = children;
                            }

                            @Override
                            public void onError(@NonNull String parentId) {
                                r[0] = "error " + parentId;
                            }
                        });
                    }

                    @Override
                    public void onConnectionFailed() {
                        r[0] = "failed";
                    }
                }, null);
        browser[0].connect();
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        assertTrue(String.valueOf(r[0]), r[0] instanceof List);
        // The playlists the server lists for the user, each played as a whole.
        MediaBrowserCompat.MediaItem first = ((List<MediaBrowserCompat.MediaItem>) r[0]).get(0);
        assertTrue(first.isPlayable());
        assertEquals("Éxitos del Momento", String.valueOf(first.getDescription().getTitle()));
    }
}
