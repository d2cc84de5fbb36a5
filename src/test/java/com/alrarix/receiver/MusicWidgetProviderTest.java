package com.alrarix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.managers.WidgetItemManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.service.MusicPlayerService;
import com.alrarix.parsers.GetAppTopsParser;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The home-screen widget. */
@RunWith(HostRunner.class)
public class MusicWidgetProviderTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    @Config(shadows = LauncherWidgets.class)
    public void playOnTheWidgetWithNothingToResumePlaysTheServersTopTracks() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        PlayerMusicManager.killInstance();
        // The widget's play button, touched on the home screen.
        Context context = RuntimeEnvironment.getApplication();
        Host.tap(onTheHomeScreen(shadowOf(AppWidgetManager.getInstance(context)).createWidget(MusicWidgetProvider.class,
                R.layout.widget_provider_layout)).findViewById(R.id.wd_play_pause));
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

    /**
     * The widget as a launcher shows it: its view in a window of the size its provider declares
     * (music_widget_provider_info), where a finger touches it.
     */
    private static View onTheHomeScreen(int widget) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        View view = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
        XmlResourceParser info = context.getResources().getXml(R.xml.music_widget_provider_info);
        while (info.next() != XmlPullParser.START_TAG) {
            // to the provider's element
        }
        TypedArray size = context.obtainStyledAttributes(Xml.asAttributeSet(info), new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        FrameLayout cell = new FrameLayout(context);
        cell.addView(view);
        context.getSystemService(WindowManager.class).addView(cell, new WindowManager.LayoutParams(size.getDimensionPixelSize(0, 0),
                size.getDimensionPixelSize(1, 0), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT));
        size.recycle();
        Host.idleUntil(() -> false, 100);
        return view;
    }

    /** The widget shows the track it plays; its top album tile and its radios button open their screens, its top radio's tile plays it. */
    @Test
    @Config(shadows = LauncherWidgets.class)
    public void theWidgetShowsItsTrackAndOpensTheAlbumTheHomeGaveItAndTheRadios() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity main = MainScreen.open();
        WidgetItemManager items = new WidgetItemManager(context);
        assertTrue(Host.idleUntil(() -> !TextUtils.isEmpty(items.restoreWidgetItem("ALBUM").getIdItem())
                && !TextUtils.isEmpty(items.restoreWidgetItem("RADIO").getIdItem()), 15000));
        // The player's service, as the widget's connection to it starts it (the host hands its
        // media session no commands), keeping the widget in step with the player.
        Robolectric.buildService(MusicPlayerService.class).create();
        View widget = onTheHomeScreen(shadowOf(AppWidgetManager.getInstance(context)).createWidget(MusicWidgetProvider.class, R.layout.widget_provider_layout));
        TextView title = widget.findViewById(R.id.wd_title);

        PlayerMusicManager player = PlayerMusicManager.getInstance();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
        Host.tap(widget.findViewById(R.id.wd_play_pause));
        // The widget shows a track the player's listeners heard playing, while the clock moves as
        // audio plays (the tops may play through in a few steps, so the one playing now may have
        // moved on).
        assertTrue(String.valueOf(title.getText()), PlayerMusicManagerTest.run(() -> heard.stream()
                .anyMatch(m -> m instanceof TrackVO && m.getTitle().equals(String.valueOf(title.getText()))), 15000));

        // Its top albums' tile.
        Host.tap(widget.findViewById(R.id.wd_placeholder_3));
        Fragment album = opened(Host.follow(main, 5000), ResponsiveUIState.ALBUM_DETAIL);
        assertEquals(items.restoreWidgetItem("ALBUM").getIdItem(), album.getArguments().getString("albumId"));
        // Back on the home screen (on Wi-Fi: no charges warning), its top radio's tile plays the first radio the home got.
        backHome(widget);
        MainScreen.onWifi();
        Host.tap(widget.findViewById(R.id.wd_placeholder_5));
        opened(Host.follow(main, 5000), ResponsiveUIState.HOME);
        String radio = items.restoreWidgetItem("RADIO").getIdItem();
        assertTrue(radio, PlayerMusicManagerTest.run(() -> heard.stream().anyMatch(m -> m instanceof Radio && radio.equals(((Radio) m).getRadioIdString())), 15000));
        // Its radios button opens the radio home.
        backHome(widget);
        Host.tap(widget.findViewById(R.id.wd_open_radio));
        opened(Host.follow(main, 5000), ResponsiveUIState.RADIO);

        // A click that names no button opens nothing.
        context.sendBroadcast(new Intent(context, MusicWidgetProvider.class).setAction("com.alrarix.receiver.ACTION_CLICK"));
        Host.idleUntil(() -> false, 300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * On mobile data: once the home has loaded, the widget's top radio tile asks about
     * data charges first; accepted, the radio plays, with the app running.
     */
    @Test
    @Config(shadows = LauncherWidgets.class)
    public void onMobileDataTheWidgetsRadioTilePlaysTheTopRadioOnceTheChargesQuestionIsAccepted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The widget is on the home screen; the app's home, once loaded, gives it its top radio.
        Host.backend();
        Host.serveBindings();
        View widget = onTheHomeScreen(shadowOf(AppWidgetManager.getInstance(context)).createWidget(MusicWidgetProvider.class, R.layout.widget_provider_layout));
        Host.signIn("test@example.com", "secret123");
        ActivityController<ResponsiveUIFixedActivity> running = Robolectric.buildActivity(ResponsiveUIFixedActivity.class,
                new Intent(context, ResponsiveUIFixedActivity.class)).setup();
        ResponsiveUIActivity main = running.get();
        Host.leaveTutorial(main, 10000);
        View tile = widget.findViewById(R.id.wd_placeholder_5);
        // The tile takes a finger once it shows the radio's picture (the clock moves as it downloads).
        assertTrue(PlayerMusicManagerTest.run(() -> tile.isShown() && tile.isEnabled(), 15000));
        String radio = new WidgetItemManager(context).restoreWidgetItem("RADIO").getIdItem();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());

        // The user goes to the home screen and touches the tile; the widget's trampoline brings the
        // running container back to the front, as Android does for its reorder-to-front start.
        running.pause().stop();
        backHome(widget);
        Host.tap(tile);
        Intent[] started = new Intent[1];
        assertTrue(Host.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        Host.open(started[0]);
        running.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).restart().resume();
        // The data-charges question, once.
        accept(main);

        assertTrue(radio, PlayerMusicManagerTest.run(() -> heard.stream().anyMatch(m -> m instanceof Radio && radio.equals(((Radio) m).getRadioIdString())), 15000));
        assertFalse(main.isFinishing());
    }

    /** Waits for the data-charges question over the container and taps its "Aceptar"; no other question follows. */
    private static void accept(FragmentActivity container) {
        DialogFragment[] question = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (question[0] = (DialogFragment) container.getSupportFragmentManager()
                .findFragmentByTag(RoamingDialog.class.getSimpleName())) != null && question[0].getDialog() != null, 10000));
        Host.tap(question[0].getDialog().findViewById(R.id.btn_alert_confirm));
        assertFalse(Host.idleUntil(() -> container.getSupportFragmentManager().findFragmentByTag(RoamingDialog.class.getSimpleName()) != null, 3000));
    }

    /** The user goes back to the home screen: the launcher's window, with the widget, comes to the front again. */
    private static void backHome(View widget) {
        View cell = (View) widget.getParent();
        WindowManager windows = cell.getContext().getSystemService(WindowManager.class);
        android.view.ViewGroup.LayoutParams params = cell.getLayoutParams();
        windows.removeView(cell);
        windows.addView(cell, params);
        Host.idleUntil(() -> false, 100);
    }

    private static Fragment opened(android.app.Activity container, ResponsiveUIState state) {
        Fragment[] shown = new Fragment[1];
        assertTrue(state.name(), Host.idleUntil(() -> (shown[0] = ((FragmentActivity) container).getSupportFragmentManager()
                .findFragmentByTag(state.name())) != null, 10000));
        return shown[0];
    }
}
