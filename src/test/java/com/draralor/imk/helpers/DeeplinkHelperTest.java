package com.draralor.imk.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The links the app is opened with, kept by the splash for the main container. */
@RunWith(HostRunner.class)
public class DeeplinkHelperTest {

    @Test
    public void aLinkTheAppIsOpenedWithIsKeptForTheMainContainer() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Host.open(launch.putExtra("deeplink", "cm://album/2001"));
        assertTrue(Host.idleUntil(() -> DeeplinkHelper.hasDeeplink(app), 10000));
        assertEquals("cm://album/2001", DeeplinkHelper.getDeeplinkFromSharedPreferences(app).toString());
    }

    @Test
    public void aKeptLinkExpiresAfterTheConfiguredTime() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        Application app = RuntimeEnvironment.getApplication();
        long created = 1_000_000L;
        DeeplinkHelper.saveDeeplinkInSharedPreferences(app, "cm://album/2001", created);
        assertFalse(DeeplinkHelper.isSavedDeepLinkExpired(app, created + 1000));
        assertTrue(DeeplinkHelper.isSavedDeepLinkExpired(app, created + 24L * 3600 * 1000 * 365));
    }
}
