package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.adapters.EditableReproductionListAdapter;
import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.StationModel;
import com.alrarix.playermanager.PlayerManager;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.browse.MainScreen;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.models.Episode;
import com.draralor.imk.model.MySubscription;
import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.ReproductionListModel;
import com.alrarix.podcast.model.PodcastDetailModel;
import com.draralor.imk.R;
import com.draralor.imk.activities.PlayerListActivity;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.EndedCacheEvent;
import com.draralor.imk.events.MySubscriptionUpdateEvent;
import com.draralor.imk.view.ReproductionListFragment;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The player's host screen (the main container): what it asks before it streams. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the lists have room for more than a row
public class PlayerActivityTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    /** On mobile data a chosen station first shows the charges warning, and does not play yet. */
    @Test
    public void onMobileDataAChosenStationFirstWarnsOfCharges() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        Activity activity = Host.open(new Intent(app, ResponsiveUIFixedActivity.class));
        PlayerMusicManager.killInstance();
        PlayerMusicManager player = PlayerMusicManager.getInstance();

        StationModel station = PlayerMusicManagerTest.stations().getMusicStations().get(0);
        RadioUtils.onStationCoverSelected(station, true);
        DialogFragment[] warning = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (warning[0] = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(RoamingDialog.class.getSimpleName())) != null && warning[0].getDialog() != null, 5000));
        assertFalse(player.isPlaying());

        // The warning names the possible charges the remote config gives.
        String message = ApaManager.getInstance().getMetadata().getParamComerciales().getRadiosCobroDatos().getMensajePosibleCobro();
        assertFalse(message.isEmpty());
        assertTrue(Host.texts(warning[0].getDialog().getWindow().getDecorView()).contains(message));
    }

    private static Activity container() throws Exception {
        return MainScreen.open();
    }

    /**
     * The mini player at the foot shows what plays; a finger on it opens the player, whose close
     * control folds it back to the strip.
     */
    private static void openPlayer(Activity activity, String playing) {
        assertTrue(Host.idleUntil(() -> ((TextView) activity.findViewById(R.id.pm_mini_title)).getText().toString().contains(playing), 5000));
        Host.tap(activity.findViewById(R.id.pm_condensedContent));
        assertTrue(Host.idleUntil(((PlayerActivity) activity)::isPlayerExpanded, 3000));
    }

    /** A paying user (set only by the tests: the backend's billing answers unpaid). */
    public static void paying() {
        Context app = RuntimeEnvironment.getApplication();
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
    }

    /**
     * What the player's listeners (as the player screens are) hear start playing, in turn. Heard
     * rather than looked at: in this host an item plays through within a few frames of the test
     * clock, a window a look at isPlaying can miss under load.
     */
    public static List<MediaInfo> heardPlaying(PlayerMusicManager player) {
        List<MediaInfo> heard = new ArrayList<>();
        player.addListener((PlayerManager.PlayerManagerListener) Proxy.newProxyInstance(PlayerActivityTest.class.getClassLoader(),
                new Class<?>[]{PlayerManager.PlayerManagerListener.class}, (listener, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return listener == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(listener);
                    } else if (method.getName().equals("onPlaybackStateChange") && (int) args[0] == 3 && player.getCurrentMediaInfo() != null) {
                        heard.add(player.getCurrentMediaInfo());
                    }
                    return method.getName().equals("toString") ? "test listener" : null;
                }));
        return heard;
    }

    /**
     * The list button of the open player shows the queue (shuffled: not the album's
     * order), each track a row. Edited, the row dragged and the rows removed are the tracks that
     * move and leave, on the screen and in the player, and the track playing stays current; its own
     * row removed by a slip, the next one becomes current. A tapped row plays its track.
     */
    @Test
    public void thePlayersListShowsTheQueueEditsTheRowsTouchedAndPlaysTheTappedTrack() throws Exception {
        Activity activity = container();
        // A paying user, as the player hears of the plan (a free plan's rules forbid choosing a
        // track heard within the hour), whose autoplay is off: the queue stays the album's.
        paying();
        ReproductionListModel model = new ReproductionListModel(RuntimeEnvironment.getApplication());
        model.setAutoplayStatus(false);
        BusProvider.getInstance().post(new MySubscriptionUpdateEvent(MySubscription.getInstance(activity)));
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        List<MediaInfo> heard = heardPlaying(player);
        player.playPlaylist(PlayerMusicManagerTest.playlistOf(PlayerMusicManagerTest.album("2003")));
        assertTrue("the album plays", PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        // In this host a track may play through in a few frames of its clock: the user opens the
        // player once it stays on a track, pauses it there and shuffles the queue.
        assertTrue("the album settles", settles(player));
        openPlayer(activity, ((TrackVO) player.getCurrentMediaInfo()).getName());
        if (player.isPlaying()) {
            Host.tap(activity.findViewById(R.id.pm_play_pause));
        }
        assertFalse(player.isPlaying());
        if (!player.isShuffle()) {
            Host.tap(activity.findViewById(R.id.pm_shuffle));
        }
        Host.tap(activity.findViewById(R.id.pm_show_playlist));
        Activity list = Host.follow(activity, 5000);
        assertTrue(list instanceof PlayerListActivity);
        ReproductionListFragment queue = (ReproductionListFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag(ReproductionListFragment.TAG);
        RecyclerView rows = queue.getView().findViewById(R.id.recycler);
        assertTrue("the queue shows its tracks", Host.idleUntil(() -> rows.getChildCount() > 1 && rows.getHeight() > 0, 5000));
        assertTrue(Host.texts(queue.getView()).containsAll(java.util.Arrays.asList("Editar", "Volver", "Borrar", "Agregar a playlist")));
        List<TrackVO> tracks = model.getReproductionList();
        assertEquals(names(tracks), shown(rows));
        assertTrue(player.isShuffle());
        int at = model.getReproductionListPosition();
        TrackVO playing = tracks.get(at);
        assertEquals(playing.getName(), ((TrackVO) player.getCurrentMediaInfo()).getName());

        Host.click(list, R.id.edit);
        assertTrue(Host.texts(queue.getView()).contains("Aceptar"));
        List<TrackVO> expected = new ArrayList<>(tracks);
        // The playing row dragged up two rows (one of the top two swaps with the other), as the drag
        // helper reports it.
        int to = at >= 2 ? at - 2 : 1 - at;
        ((EditableReproductionListAdapter) rows.getAdapter()).onRowMoved(at, to);
        expected.add(to, expected.remove(at));
        // The rows drawn where they moved to, as the frames after a drag draw them; a row the drag
        // moved down is removed.
        assertTrue(PlayerMusicManagerTest.run(() -> !rows.isLayoutRequested() && !rows.hasPendingAdapterUpdates(), 2000));
        int away = at;
        Host.tap(row(rows, away).itemView.findViewById(R.id.remove));
        expected.remove(away);
        assertEquals(names(expected), shown(rows));
        assertEquals(names(expected), names(model.getReproductionList()));
        assertEquals(playing.getName(), ((TrackVO) player.getCurrentMediaInfo()).getName());
        int now = expected.indexOf(playing);
        assertEquals(now, model.getReproductionListPosition());
        Host.tap(row(rows, now).itemView.findViewById(R.id.remove));
        expected.remove(now);
        assertEquals(names(expected), shown(rows));
        assertEquals(expected.get(now).getName(), ((TrackVO) player.getCurrentMediaInfo()).getName());

        Host.click(list, R.id.ok);
        assertEquals(names(expected), shown(rows));
        // The row after the current one, where the list is drawn.
        int pick = now + 1;
        String tapped = expected.get(pick).getName();
        RecyclerView.ViewHolder picked = row(rows, pick);
        assertTrue(PlayerMusicManagerTest.run(() -> !rows.isLayoutRequested() && !rows.hasPendingAdapterUpdates(), 2000));
        heard.clear();
        Host.tap(picked.itemView);
        assertTrue("the tapped track plays", PlayerMusicManagerTest.run(() -> heard.stream()
                .anyMatch(heardTrack -> tapped.equals(((TrackVO) heardTrack).getName())), 15000));
    }

    /**
     * After a relaunch: a row dragged over a track the paying user put next ("Reproducir a
     * continuación") before the app ended moves there, on the screen and in the player.
     */
    @Test
    public void afterARelaunchARowDraggedOverATrackPutNextMovesThere() throws Exception {
        Activity before = container();
        paying();
        new ReproductionListModel(RuntimeEnvironment.getApplication()).setAutoplayStatus(false);
        BusProvider.getInstance().post(new MySubscriptionUpdateEvent(MySubscription.getInstance(before)));
        PlayerMusicManagerTest.playHeard(PlayerMusicManager.getInstance(), PlayerMusicManagerTest.album("2003"));
        TrackVO next = PlayerMusicManagerTest.album("2001").getTrackList().get(0);
        PlayerMusicManager.getInstance().addNext(new ArrayList<>(List.of(next)));
        Activity activity = relaunch(before, true);
        openPlayer(activity, ((TrackVO) PlayerMusicManager.getInstance().getControls().getCurrent()).getName());
        Host.tap(activity.findViewById(R.id.pm_show_playlist));
        Activity list = Host.follow(activity, 5000);
        ReproductionListFragment queue = (ReproductionListFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag(ReproductionListFragment.TAG);
        RecyclerView rows = queue.getView().findViewById(R.id.recycler);
        assertTrue("the queue shows its tracks", Host.idleUntil(() -> rows.getChildCount() > 1 && rows.getHeight() > 0, 5000));
        ReproductionListModel model = new ReproductionListModel(list);
        List<TrackVO> expected = new ArrayList<>(model.getReproductionList());
        int over = expected.indexOf(next);
        assertTrue("the track put next is queued", over >= 0);

        Host.click(list, R.id.edit);
        // The row after it dragged over it, as the drag helper reports it.
        int from = over + 1 < expected.size() ? over + 1 : over - 1;
        ((EditableReproductionListAdapter) rows.getAdapter()).onRowMoved(from, over);
        expected.add(over, expected.remove(from));
        assertTrue(PlayerMusicManagerTest.run(() -> !rows.isLayoutRequested() && !rows.hasPendingAdapterUpdates(), 2000));
        assertEquals(names(expected), shown(rows));
        assertEquals(names(expected), names(model.getReproductionList()));
    }

    /**
     * The app ended with a queue and opened again from the launcher shows the saved
     * track in the strip, which lies below the bottom bar: the screens end above the bar, and each
     * of its five items opens by finger.
     */
    @Test
    public void afterARelaunchTheStripOfTheSavedQueueLiesBelowTheBottomBar() throws Exception {
        // A new account: its Mi música makes the account a playlist of identified songs.
        Activity before = MainScreen.open(TestAccounts.register(), TestAccounts.PASSWORD);
        PlayerMusicManagerTest.playHeard(PlayerMusicManager.getInstance(), PlayerMusicManagerTest.album("2001"));
        ResponsiveUIActivity activity = relaunch(before, false);
        View strip = activity.findViewById(R.id.relative_bottom_sheet);
        View bar = activity.findViewById(R.id.responsive_bottom_navigation);
        assertEndsAbove("the bar", bar, "the strip", strip);
        // The screens end above the bar, padded by the strip's height.
        assertEquals(((View) strip.getParent()).getHeight() - strip.getTop(), activity.findViewById(R.id.fragments).getPaddingBottom());
        // Más opens its menu, closed again; then Buscar, Mi música, Inicio and Radio (last: it
        // asks for the location) each show a screen of their item.
        PopupMenu more = MainScreen.tapMore(activity);
        assertTrue(more.getMenu().size() > 0);
        more.dismiss();
        for (int item : new int[]{5, 2, 1, 3}) {
            MainScreen.tapBarItem(activity, item);
            assertTrue(Host.idleUntil(() -> ResponsiveUIState.getState().gouto == item
                    && MainScreen.await(activity, ResponsiveUIState.getState()) != null, 10000));
        }
    }

    /**
     * The process ended (the player and its queue gone from memory, the screen closed) and the app
     * opened again with what it saved, from the launcher (which checks the plan first) or where a
     * signed-in user's start leads, the main container (a new account's start would first offer
     * artists to choose); gives the container once the strip shows the saved queue's track.
     */
    private static ResponsiveUIActivity relaunch(Activity activity, boolean fromLauncher) {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
        activity.finish();
        Activity again = fromLauncher ? Host.follow(Host.launch(), 15000) : Host.open(new Intent(activity, ResponsiveUIFixedActivity.class));
        assertTrue(again instanceof ResponsiveUIActivity);
        assertTrue("the saved queue is back", Host.idleUntil(() -> PlayerMusicManager.getInstance().getControls() != null
                && ((TextView) again.findViewById(R.id.pm_mini_title)).getText().toString()
                .contains(((TrackVO) PlayerMusicManager.getInstance().getControls().getCurrent()).getName()), 10000));
        return (ResponsiveUIActivity) again;
    }

    /** Whether the player stays on one track for a second of the host's clock (within 30 s). */
    private static boolean settles(PlayerMusicManager player) {
        Object[] last = new Object[1];
        long[] since = new long[1];
        return PlayerMusicManagerTest.run(() -> {
            if (player.getCurrentMediaInfo() != last[0]) {
                last[0] = player.getCurrentMediaInfo();
                since[0] = android.os.SystemClock.uptimeMillis();
            }
            return android.os.SystemClock.uptimeMillis() - since[0] > 1000;
        }, 30000);
    }

    private static List<String> names(List<TrackVO> tracks) {
        return tracks.stream().map(TrackVO::getName).collect(Collectors.toList());
    }

    /** The queue's row at the position, scrolled to. */
    private static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        assertTrue(Host.idleUntil(() -> (row[0] = rows.findViewHolderForAdapterPosition(position)) != null, 5000));
        return row[0];
    }

    /** The titles of the queue's rows, in turn. */
    private static List<String> shown(RecyclerView rows) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(rows, i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return shown;
    }

    /** While an episode plays, the timer offers the server's durations and the end of the episode; one chosen sets the alarm at its end. */
    @Test
    public void theSleepTimerOffersDurationsAndSetsTheAlarmOfTheOneChosen() throws Exception {
        Activity activity = container();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        Podcast podcast = PlayerMusicManagerTest.podcastWithEpisodes();
        List<MediaInfo> heard = heardPlaying(player);
        new PodcastDetailModel(RuntimeEnvironment.getApplication()).playPodcast(0, podcast, new ArrayList<>(podcast.getEpisodes()));
        assertTrue(PlayerMusicManagerTest.run(() -> heard.stream().anyMatch(Episode.class::isInstance), 15000));
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.pm_timer).getVisibility() == View.VISIBLE, 5000));
        openPlayer(activity, player.getCurrentMediaInfo().getTitle());
        Host.tap(activity.findViewById(R.id.pm_timer));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView values = dialog.findViewById(R.id.timer_list);
        assertTrue(Host.idleUntil(() -> values.getChildCount() == 5, 5000));
        String fifteen = ApaManager.getInstance().getMetadata().getString("timer_15_min");
        assertEquals(fifteen, ((TextView) values.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The option after the durations: the timer ends with the episode.
        assertEquals("Al terminar el episodio", ((TextView) values.getChildAt(3).findViewById(R.id.title)).getText().toString());
        long before = System.currentTimeMillis();
        Host.tap(values.getChildAt(0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 15 * 60000L && alarm.getTriggerAtMs() < before + 16 * 60000L);
        Host.tap(activity.findViewById(R.id.pm_open_close_player));
        assertTrue(Host.idleUntil(() -> !((PlayerActivity) activity).isPlayerExpanded(), 3000));
        assertTrue(activity.findViewById(R.id.pm_mini_title).isShown());
    }

    /** The offline-buffer banner shows only when the player's cache ran out offline, and closes. */
    @Test
    public void theOfflineBufferBannerShowsOnlyWhenThePlayersCacheRanOut() throws Exception {
        Activity activity = container();
        assertEquals(View.GONE, activity.findViewById(R.id.offline_buffer_banner).getVisibility());

        paying();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        BusProvider.getInstance().post(new EndedCacheEvent());
        Activity offline = Host.follow(activity, 5000);
        assertTrue(offline instanceof ResponsiveUIActivity && offline != activity);
        View banner = offline.findViewById(R.id.offline_buffer_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Host.tap(offline.findViewById(R.id.image_view_close_banner));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * A free user's first skip warns on an opaque bar whose message reads on
     * it, and its button opens the plan offer; at the list's end the last-song message's button
     * reads on its dialog.
     */
    @Test
    public void aFreeUsersSkipWarningAndTheLastSongMessageRead() throws Exception {
        Activity activity = container();
        new ReproductionListModel(RuntimeEnvironment.getApplication()).setAutoplayStatus(false);
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        com.alrarix.models.AlbumVO album = PlayerMusicManagerTest.album("2001");
        album.getTrackList().subList(3, album.getTrackList().size()).clear();
        // Paused at once on the queue's first track (here a track may play through in a few frames).
        player.playPlaylist(PlayerMusicManagerTest.playlistOf(album));
        player.pause();
        openPlayer(activity, ((TrackVO) player.getCurrentMediaInfo()).getName());
        Host.tap(activity.findViewById(R.id.pm_next));
        View bar = ((PlayerActivity) activity).getCustomSnackBar().getView();
        TextView message = bar.findViewById(R.id.text_view_message);
        assertEquals("Te quedan pocos saltos", message.getText().toString());
        // The first colour behind the message within the bar: opaque, and the message reads on it.
        int behind = 0;
        for (View v = message; behind == 0 && v != bar.getParent(); v = (View) v.getParent()) {
            if (v.getBackground() instanceof ColorDrawable) {
                behind = ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        assertTrue(Integer.toHexString(behind), behind >>> 24 == 255
                && androidx.core.graphics.ColorUtils.calculateContrast(message.getCurrentTextColor(), behind) >= 4.5);
        // Its "Suscribirme" opens the plan offer.
        Host.tap(bar.findViewById(R.id.button_get));
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpsellActivity.class.getName(), offer == null ? null : offer.getComponent().getClassName());
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog); i++) {
            Host.tap(activity.findViewById(R.id.pm_next));
        }
        androidx.appcompat.app.AlertDialog last = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(last.getWindow().getDecorView()).contains("Esta es la última canción de la lista"));
        android.content.res.TypedArray surface = last.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int text = last.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getCurrentTextColor();
        assertTrue(Integer.toHexString(text), androidx.core.graphics.ColorUtils.calculateContrast(text, surface.getColor(0, 0)) >= 4.5);
    }

    /**
     * A free user's track played again within the hour is refused with the
     * limit message, shown above the bottom bar and the strip; "Inicio" and the strip act under a
     * finger while it shows.
     */
    @Test
    public void aFreeUsersLimitMessageLeavesTheBottomBarAndTheStripToTheFinger() throws Exception {
        ResponsiveUIActivity activity = (ResponsiveUIActivity) container();
        new ReproductionListModel(RuntimeEnvironment.getApplication()).setAutoplayStatus(false);
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        com.alrarix.models.AlbumVO album = PlayerMusicManagerTest.album("2001");
        album.getTrackList().subList(1, album.getTrackList().size()).clear();
        PlayerMusicManagerTest.playHeard(player, album);
        assertTrue(settles(player));
        player.playPlaylist(PlayerMusicManagerTest.playlistOf(album));
        assertTrue(Host.idleUntil(((PlayerActivity) activity)::isSnackBarShowing, 5000));
        View message = ((PlayerActivity) activity).getCustomSnackBar().getView();
        View bar = activity.findViewById(R.id.responsive_bottom_navigation);
        assertEndsAbove("the message", message, "the bar", bar);
        for (int item : new int[]{5, 1}) {
            MainScreen.tapBarItem(activity, item);
            assertTrue("the bar item " + item + " acts", Host.idleUntil(() -> ResponsiveUIState.getState().gouto == item, 5000));
        }
        assertTrue(((PlayerActivity) activity).isSnackBarShowing());
        Host.tap(activity.findViewById(R.id.pm_condensedContent));
        assertTrue(Host.idleUntil(((PlayerActivity) activity)::isPlayerExpanded, 3000));
    }

    /** The covers of the player show the art alone: no placeholder text. */
    @Test
    public void thePlayersCoversShowNoPlaceholderText() throws Exception {
        Activity activity = container();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        PlayerMusicManagerTest.playHeard(player, PlayerMusicManagerTest.album("2001"));
        Host.idleUntil(() -> false, 500);
        List<String> texts = Host.texts(activity.getWindow().getDecorView());
        assertFalse(texts.toString(), texts.contains("Newplayer cover"));
    }

    /** The upper view ends at or above the top of the lower one, in the window. */
    private static void assertEndsAbove(String upperName, View upper, String lowerName, View lower) {
        int[] upperAt = new int[2];
        int[] lowerAt = new int[2];
        upper.getLocationInWindow(upperAt);
        lower.getLocationInWindow(lowerAt);
        assertTrue(upperName + " ends at " + (upperAt[1] + upper.getHeight()) + ", " + lowerName + " begins at " + lowerAt[1],
                upperAt[1] + upper.getHeight() <= lowerAt[1]);
    }
}
