package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start as the README runs it: splash steps against the backend, landing, sign-in. */
@RunWith(HostRunner.class)
public class NewSplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    private static Activity toLanding() {
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        return Host.follow(splash, 15000);
    }

    @Test
    public void aNewUserAcceptsTheConsentAndReachesTheLandingOfTheServersStore() {
        Activity landing = toLanding();
        assertTrue(landing instanceof NewLandingActivity);
        // The country code of the store that the backend's store lookup gave (MX).
        assertTrue(Host.idleUntil(() -> Host.texts(landing.getWindow().getDecorView()).contains("+52"), 10000));
    }

    @Test
    public void signingInWithAnAccountOfTheServerReachesTheHome() {
        Activity landing = toLanding();
        Host.signInWithEmail(landing, "test@example.com", "secret123");
        Activity home = Host.follow(landing, 15000);
        assertTrue(home instanceof ResponsiveUIActivity);
        // The home feed with the server's catalogue: its newest album, the first banner.
        assertTrue(Host.idleUntil(() -> Host.texts(home.getWindow().getDecorView()).contains("Faro de Noche"), 15000));
    }

    @Test
    public void aWrongPasswordShowsTheInvalidCredentialsError() {
        Activity landing = toLanding();
        Host.signInWithEmail(landing, "test@example.com", "not-the-password");
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(Host.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 10000));
        TextView message = popup[0].getContentView().findViewById(R.id.message);
        assertNotNull(message);
        assertEquals(ApaManager.getInstance().getMetadata().getString("EMAIL_OR_PASSWORD_INVALID"), message.getText().toString());
        assertTrue(landing.findViewById(R.id.password).isShown());
    }
}
