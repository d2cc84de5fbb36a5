package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alrarix.activities.NewLandingActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Signing out, as the profile menu's confirmed log-out dialog runs it. */
@RunWith(HostRunner.class)
public class LogoutRepositoryTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @Test
    public void signingOutEndsTheServersSessionAndReturnsToTheLanding() throws Exception {
        Host.signIn("leo@example.com", "ritmo789");
        String token = LoginRegisterReq.getToken(RuntimeEnvironment.getApplication());
        assertEquals(200, detailStatus(token));
        Activity home = Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        boolean[] done = new boolean[1];
        new LogoutRepository(home).logout(home, () -> done[0] = true);
        // The sign-out goes on a second later (the main looper's clock moves only when told).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Activity next = Host.follow(home, 15000);
        assertTrue(String.valueOf(next), next instanceof NewLandingActivity);
        assertFalse(LoginRegisterReq.isLogged(next));
        assertTrue(Host.idleUntil(() -> detailStatus(token) == 401, 10000));
    }

    private static int detailStatus(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl()
                    + "/api/profile/detail/appId/x/appVersion/x/ct/MX/lang/es").openConnection();
            c.setRequestProperty("Authentication", token);
            return c.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
