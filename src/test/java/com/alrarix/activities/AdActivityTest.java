package com.alrarix.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The on-screen ad spot that the free tier's rules put between tracks. */
@RunWith(HostRunner.class)
public class AdActivityTest {

    @Test
    public void whenTheAdServerGivesNoAdTheSpotClosesAndMusicGoesOn() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        Activity ad = Host.open(new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("adDuration", 30));
        // The ad service asks the spot config's ad tag; with no ad by its time-out it releases the
        // spot, and the screen closes.
        assertTrue(Host.idleUntil(ad::isFinishing, 10_000));
    }
}
