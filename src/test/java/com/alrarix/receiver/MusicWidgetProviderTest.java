package com.alrarix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.managers.WidgetItemManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.service.MusicPlayerService;
import com.alrarix.parsers.GetAppTopsParser;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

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

    /** The launcher's part: a partial update is applied onto the widget's shown views. */
    @Implements(AppWidgetManager.class)
    public static class LauncherWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private static void click(int button) {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MusicWidgetProvider.class)
                .setAction("com.alrarix.receiver.ACTION_CLICK");
        if (button >= 0) {
            click.putExtra("EXTRA_CLICK", button);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(click);
        Host.idleUntil(() -> false, 300);
    }

    /** Job 17.1: the widget shows the track it plays; its top album tile and its radios button open their screens. */
    @Test
    @Config(shadows = LauncherWidgets.class)
    public void theWidgetShowsItsTrackAndOpensTheAlbumTheHomeGaveItAndTheRadios() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity main = MainScreen.open();
        WidgetItemManager items = new WidgetItemManager(context);
        assertTrue(Host.idleUntil(() -> !TextUtils.isEmpty(items.restoreWidgetItem("ALBUM").getIdItem()), 15000));
        // The player's service, as the widget's connection to it starts it (the host hands its
        // media session no commands), keeping the widget in step with the player.
        Robolectric.buildService(MusicPlayerService.class).create();
        int widget = shadowOf(AppWidgetManager.getInstance(context)).createWidget(MusicWidgetProvider.class, R.layout.widget_provider_layout);
        TextView title = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget).findViewById(R.id.wd_title);

        PlayerMusicManager player = PlayerMusicManager.getInstance();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
        click(7);
        // The widget shows a track the player's listeners heard playing, while the clock moves as
        // audio plays (the tops may play through in a few steps, so the one playing now may have
        // moved on).
        assertTrue(String.valueOf(title.getText()), PlayerMusicManagerTest.run(() -> heard.stream()
                .anyMatch(m -> m instanceof TrackVO && m.getTitle().equals(String.valueOf(title.getText()))), 15000));

        click(9);
        Fragment album = opened(Host.follow(main, 5000), ResponsiveUIState.ALBUM_DETAIL);
        assertEquals(items.restoreWidgetItem("ALBUM").getIdItem(), album.getArguments().getString("albumId"));
        // Its radios button opens the radio home.
        click(5);
        opened(Host.follow(main, 5000), ResponsiveUIState.RADIO);

        // A click that names no button opens nothing.
        click(-1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Fragment opened(android.app.Activity container, ResponsiveUIState state) {
        Fragment[] shown = new Fragment[1];
        assertTrue(state.name(), Host.idleUntil(() -> (shown[0] = ((FragmentActivity) container).getSupportFragmentManager()
                .findFragmentByTag(state.name())) != null, 10000));
        return shown[0];
    }
}
