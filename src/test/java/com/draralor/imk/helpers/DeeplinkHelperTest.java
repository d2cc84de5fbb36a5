/*
 * Opens the app with links as the system would and checks where each ends up. openLink resolves an
 * ACTION_VIEW intent through the manifest, starts that activity, passes consent, and waits for the
 * main container to show the fragment tagged with the expected state. The splash keeps a link in
 * shared preferences for the container; once the container uses it, the link is no longer kept. A
 * kept link also expires: it counts as valid 1 s after it was saved, but no longer 365 days later.
 */
package com.draralor.imk.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The links the app is opened with, kept by the splash for the main container, whose deep link
 * router opens the screen each names.
 */
@RunWith(HostRunner.class)
public class DeeplinkHelperTest {

    @Test
    public void aLinkTheSystemOpensShowsItsAlbumOrArtistAndAnUnknownAlbumIsAnswered() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        // The trailing slash is part of the tested link form; the album id is still read from it.
        Fragment album = openLink("cm://album/2001/", ResponsiveUIState.ALBUM_DETAIL);
        assertTrue(Host.idleUntil(() -> Host.texts(album.getView()).contains("Sonrisa"), 10000));
        // The link is used once: it is no longer kept for the next start.
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).hasDeeplink());
        // The http link to the local backend host must also resolve to one of the app's
        // activities, like the custom scheme.
        Fragment artist = openLink("http://127.0.0.1:18080/artist/101", ResponsiveUIState.ARTISTA_DETAIL);
        assertTrue(Host.idleUntil(() -> Host.texts(artist.getView()).contains("Luna Ferrer"), 10000));
        // An album the server does not know: the album screen's own error, with its retry.
        openLink("cm://album/999999/", ResponsiveUIState.ALBUM_DETAIL);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /** Opens the link as the system does (the activity the manifest names for it), then what follows. */
    private static Fragment openLink(String link, ResponsiveUIState state) {
        // The package manager resolves the activity from the manifest's intent filters, so a link
        // no filter accepts fails here with the link as the message.
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull(link, target);
        // The resolved class is set as an explicit component so Host.open starts exactly that
        // activity.
        Activity splash = Host.open(view.setComponent(new ComponentName(app, target.activityInfo.name)));
        // Consent is clicked only if it shows within 3 s.
        if (Host.await(splash, R.id.splash_consent_accept, 3000) != null) {
            Host.click(splash, R.id.splash_consent_accept);
        }
        Activity main = Host.follow(splash, 15000);
        assertTrue(main instanceof ResponsiveUIActivity);
        Fragment[] shown = new Fragment[1];
        // The container names each screen's fragment by its state, so the tag lookup and a
        // non-null view mean the screen is up.
        assertTrue(Host.idleUntil(() -> (shown[0] = ((ResponsiveUIActivity) main).getSupportFragmentManager()
                .findFragmentByTag(state.name())) != null && shown[0].getView() != null, 15000));
        return shown[0];
    }

    /**
     * A launch intent carrying a link in its extras must leave that link saved in shared
     * preferences, where DeeplinkHelper reads it back.
     */
    @Test
    public void aLinkTheAppIsOpenedWithIsKeptForTheMainContainer() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The extra rides on the package's normal launch intent, not on an ACTION_VIEW intent.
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
        // The creation time is passed in, so expiry is checked against fixed clocks rather than
        // the device time.
        DeeplinkHelper.saveDeeplinkInSharedPreferences(app, "cm://album/2001", created);
        assertFalse(DeeplinkHelper.isSavedDeepLinkExpired(app, created + 1000));
        // 24 × 3600 × 1000 × 365 ms is 365 days, so the configured expiry lies somewhere between 1
        // s and a year.
        assertTrue(DeeplinkHelper.isSavedDeepLinkExpired(app, created + 24L * 3600 * 1000 * 365));
    }
}
