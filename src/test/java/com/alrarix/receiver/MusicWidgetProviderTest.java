package com.alrarix.receiver;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.models.TrackVO;
import com.alrarix.parsers.GetAppTopsParser;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The home-screen widget (job 17.1). */
@RunWith(HostRunner.class)
public class MusicWidgetProviderTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void playOnTheWidgetWithNothingToResumePlaysTheServersTopTracks() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
        // The widget's play button, as its pending intent sends it.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MusicWidgetProvider.class)
                .setAction("com.alrarix.receiver.ACTION_CLICK").putExtra("EXTRA_CLICK", 7);
        new MusicWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), click);
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        assertTrue(Host.idleUntil(() -> player.getCurrentMediaInfo() instanceof TrackVO, 15000));
        String tops;
        try (InputStream in = new URL(new GetAppTopsTask(RuntimeEnvironment.getApplication()).getUrl()).openStream()) {
            tops = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A free user's list plays shuffled: the track is one of the tops.
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (TrackVO t : new GetAppTopsParser().parse(tops).getTracks()) {
            ids.add(t.getPhonogramId());
        }
        assertTrue(ids.contains(((TrackVO) player.getCurrentMediaInfo()).getPhonogramId()));
    }
}
