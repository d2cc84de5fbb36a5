/*
 * Drives a full sign-out as a user in Brazil. The test signs in and confirms the token works,
 * opens the profile menu, taps log out and accepts the dialog. It then checks that the landing
 * screen opens, that the app is signed out and the server rejects the old token, and that a new
 * email sign-in goes to the Brazilian, Portuguese path. detailStatus probes the session directly
 * over HTTP with the token, and the after hook sets the device country back to Mexico.
 */
package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alrarix.activities.NewLandingActivity;
import com.alrarix.activities.NewSplashActivityTest;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Signing out from the profile menu, through its log-out dialog. */
@RunWith(HostRunner.class)
public class LogoutRepositoryTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @After
    public void backInMexico() throws Exception {
        // Undoes this test's switch to Brazil, so the next test starts in Mexico.
        Host.backend().deviceCountry("MX");
    }

    @Test
    public void signingOutEndsTheServersSessionAndReturnsToTheLanding() throws Throwable {
        // In Brazil (ana@example.com): the dialog asks in Portuguese.
        Host.backend().deviceCountry("BR");
        Host.signInFromTheStart("ana@example.com", "musica456");
        String token = LoginRegisterReq.getToken(RuntimeEnvironment.getApplication());
        // A 200 here shows the token is live before sign-out, so the later 401 proves the sign-out
        // ended it.
        assertEquals(200, detailStatus(token));
        Activity menu = Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        // "Sair" ends the menu, below the screen: the user scrolls down to it.
        android.view.View logout = Host.await(menu, R.id.button_logout, 5000);
        // Asks the view's parents to scroll the whole button onto the screen before it is tapped.
        logout.requestRectangleOnScreen(new android.graphics.Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        Host.tap(logout);
        // The log-out dialog is taken as the latest dialog Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exact texts, in order, prove the dialog's title, question and both buttons are in
        // Portuguese.
        assertEquals(Arrays.asList("Sair", "Deseja sair da sua conta?", "Cancelar", "Sair"), Host.texts(dialog.getWindow().getDecorView()));
        Host.tap(dialog.findViewById(R.id.dialog_logout_accept_btn));
        // The sign-out goes on a second after the last metrics are sent (at once when none are kept,
        // else on the server's answer); the main looper's clock moves only when told.
        Host.idleUntil(() -> {
            // Each poll moves the main looper's clock 100 ms so the delayed sign-out can run, and
            // the poll ends once an activity start is queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 15000);
        Activity next = Host.follow(menu, 0);
        assertTrue(String.valueOf(next), next instanceof NewLandingActivity);
        assertFalse(LoginRegisterReq.isLogged(next));
        // This is polled because the server may end the session after the landing has already
        // opened.
        assertTrue(Host.idleUntil(() -> detailStatus(token) == 401, 10000));
        // The landing keeps the Brazilian store, and signing in again is sent to it.
        assertTrue(Host.idleUntil(() -> Host.texts(next.getWindow().getDecorView()).contains("+55"), 10000));
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // Records each path the app requests and answers with a function that returns the body as
        // it was given.
        NewSplashActivityTest.withServerAnswering(path -> {
            sent.add(path);
            return body -> body;
        }, () -> {
            Host.signInWithEmail(next, "ana@example.com", "musica456");
            String login = NewSplashActivityTest.sentOnce(sent, "loginEmailAndPassword");
            // The new login's path carries the country and language kept from before the sign-out.
            assertTrue(login, login.contains("/ct/BR/lang/pt/"));
        });
    }

    private static int detailStatus(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl()
                    + "/api/profile/detail/appId/x/appVersion/x/ct/MX/lang/es").openConnection();
            c.setRequestProperty("Authentication", token);
            // HttpURLConnection reports a 401 through getResponseCode without throwing, so the
            // status comes back as a number.
            return c.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
