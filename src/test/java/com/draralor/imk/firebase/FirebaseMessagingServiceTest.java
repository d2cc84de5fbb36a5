/*
 * Hands pushes and a new token to the app's messaging service as the platform would, then inspects
 * what Robolectric's NotificationManager shadow holds. Each push is built by push() and read back
 * through posted(), which waits for the first notification. The pending intent's saved intent is
 * checked to show which screen a tap would open. A link of a known app scheme goes to the splash
 * as an extra, a web address goes to ACTION_VIEW, and any other link is dropped. The token test
 * checks both the local flags and the backend, which must hold exactly one copy.
 */
package com.draralor.imk.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alrarix.activities.NewSplashActivity;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Incoming pushes and the push token, as the device's messaging service hands them to the app. */
@RunWith(HostRunner.class)
public class FirebaseMessagingServiceTest {

    /**
     * A fresh service per test, created in setUp after the backend is up.
     */
    private FirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        // The backend starts before create(), so any startup work of the service can reach it.
        service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
    }

    /**
     * The gcm.n.* keys form the notification part that RemoteMessage exposes. The link goes in as
     * a plain data entry under the given key ("deeplink" or "deepurl"), which lets one helper
     * build every case.
     */
    private static RemoteMessage push(String title, String body, String key, String link) {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        b.putString(key, link);
        return new RemoteMessage(b);
    }

    /**
     * Waits up to 3 s for anything to be posted. It then gives the first notification, or null if
     * none came, so callers fail on the null rather than on an index error.
     */
    private static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 3000);
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void aPushWithAnAppLinkIsShownAndOpensTheSplashWithTheLink() {
        service.onMessageReceived(push("Nuevo álbum", "Escúchalo ya", "deeplink", "cm://album/3001"));
        Notification n = posted();
        assertEquals("Nuevo álbum", shadowOf(n).getContentTitle().toString());
        assertEquals("Escúchalo ya", shadowOf(n).getContentText().toString());
        // getSavedIntent shows the intent the tap would start without starting it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewSplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cm://album/3001", open.getStringExtra("deeplink"));
    }

    /**
     * Both pushes must be posted as separate notifications, not one replacing the other. Tapping
     * the second must then lead, through splash and sign-in, to its artist's screen.
     */
    @Test
    public void twoPushesStayApartAndTappingTheSecondOpensItsArtist() throws Exception {
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        service.onMessageReceived(push("Nuevo álbum", "Escúchalo ya", "deeplink", "cm://album/2001"));
        service.onMessageReceived(push("Luna Ferrer", "Conócela", "deeplink", "cm://artist/101"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of 2 shows the second push did not reuse the first one's notification id.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        // The artist push is found by its title, so the test does not depend on the order of the
        // posted list.
        Notification artist = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "Luna Ferrer".equals(shadowOf(n).getContentTitle().toString())).findFirst().get();
        artist.contentIntent.send();
        // send() started the splash; follow(null) takes whatever activity was started.
        Activity splash = Host.follow(null, 5000);
        // The consent screen is clicked only if it shows within 3 s, since a start may skip it.
        if (Host.await(splash, R.id.splash_consent_accept, 3000) != null) {
            Host.click(splash, R.id.splash_consent_accept);
        }
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.follow(splash, 15000);
        Fragment[] shown = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag("ARTISTA_DETAIL")) != null
                && shown[0].getView() != null && Host.texts(shown[0].getView()).contains("Luna Ferrer"), 15000));
    }

    @Test
    public void aPushWithAWebAddressOpensTheBrowserAndOneWithoutTitleTakesTheAppName() {
        // An empty title is passed, so the posted title must fall back to the app_name string.
        service.onMessageReceived(push("", "Mira", "deepurl", "https://www.example.com/promo"));
        Notification n = posted();
        assertEquals(service.getString(com.draralor.imk.R.string.app_name), shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/promo", open.getDataString());
    }

    @Test
    public void aPushWithAnUnknownLinkOpensTheSplashWithoutOne() {
        // A scheme the app does not handle still opens the splash, but with no link extra.
        service.onMessageReceived(push("t", "b", "deeplink", "other://x"));
        Intent open = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(NewSplashActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getStringExtra("deeplink"));
    }

    @Test
    public void aNewTokenOfASignedInUserIsRegisteredOnTheServer() throws Exception {
        Host.signIn("test@example.com", "secret123");
        // Clearing the sent flag makes shouldSendTokenToFirebase true, so the wait below ends only
        // once the service has sent the token and marked it sent.
        EngagementRepositoryImpl.setHasTokenBeenSent(service, false);
        service.onNewToken("token-9101-test");
        assertTrue(Host.idleUntil(() -> !EngagementRepositoryImpl.shouldSendTokenToFirebase(service), 8000));
        assertEquals("token-9101-test", EngagementRepositoryImpl.getToken(service));
        // The server holds it: deleting it there removes one token.
        assertTrue(deleteOnServer("token-9101-test").contains("\"removed\":1"));
    }

    /**
     * Posts a form body whose parameters field holds a JSON list of tokens, and returns the
     * server's reply as text. The caller looks for "removed":1 in it.
     */
    private static String deleteOnServer(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl() + "/social/push/token/delete").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("parameters={\"tokens\":[\"" + token + "\"]}").getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
