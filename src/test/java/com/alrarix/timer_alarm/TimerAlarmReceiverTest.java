/*
 * Starts an album through the shared player and switches its sleep timer on. It then hands the
 * timer alarm receiver an empty intent, as the alarm would arrive, and checks that the player
 * stops playing and the timer leaves its on state. The player singleton is stopped and killed
 * around each test so that no playback or timer status carries over.
 */
package com.alrarix.timer_alarm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The sleep timer's alarm, as AlarmManager delivers it while music plays. */
@RunWith(HostRunner.class)
public class TimerAlarmReceiverTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
    }

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void whenTheSleepTimerEndsThePlaybackPausesAndTheTimerTurnsOff() {
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        // Playback must already be under way before the timer is set, so the pause seen later
        // comes from the alarm.
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
        player.timer(PlayerMusicManager.TIMER_ON);
        new TimerAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(PlayerMusicManagerTest.run(() -> !player.isPlaying(), 5000));
        // Checked only as no longer ON, not as one particular off value.
        assertFalse(player.getTimerStatus() == PlayerMusicManager.TIMER_ON);
    }
}
