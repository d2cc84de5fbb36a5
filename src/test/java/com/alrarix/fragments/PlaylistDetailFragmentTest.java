/*
 * Tests the playlist detail screen for the user's own playlists and for another user's, against
 * the host's backend. Several helpers are package-private statics. openWithTwoPlaylists and
 * payingUsersPlaylist create an account and its playlists through the API. tapMyPlaylist and
 * tapMyMusicRow reach the detail screen by scrolling My music until a row with the title shows,
 * then tapping it. The tests cover the controls, the empty state, editing, following with the
 * backend up and down, completing an unnamed profile, and the download marks. Server state is
 * checked through Server.get on the playlist endpoints.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.complete_user_data.view.CompleteDataActivity;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.Server;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.backend.Backend;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.helpers.ConfigNetwork;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.view.EditPlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadStateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A playlist's detail from My music, editing an own one, following another's (also without a name). */
@RunWith(HostRunner.class)
public class PlaylistDetailFragmentTest {

    /** A new account with two playlists: "Bar Uno" (two tracks) and "Bar Dos" (empty). */
    static ResponsiveUIActivity openWithTwoPlaylists() throws Exception {
        String email = TestAccounts.register();
        // Both playlists are created through the API before the app signs in, so its first load
        // already has them.
        TestAccounts.as(email, "POST", "/api/userplaylist/create/ct/MX", "title=Bar Uno&tracks=30001,30002");
        TestAccounts.as(email, "POST", "/api/userplaylist/create/ct/MX", "title=Bar Dos");
        ResponsiveUIActivity activity = MainScreen.open(email, TestAccounts.PASSWORD);
        // Clears the user-interactions repository's file cache before any screen of the test is
        // shown.
        new com.alrarix.repository.UserInteractionsRepositoryImpl(activity).deleteFileCache();
        return activity;
    }

    /** My music's playlists tab, then a tap on the row that names the playlist. */
    private static PlaylistDetailFragment tapMyPlaylist(ResponsiveUIActivity activity, String title) {
        // The cast holds only because the playlist-detail state is passed in.
        return (PlaylistDetailFragment) tapMyMusicRow(activity, title, ResponsiveUIState.PLAYLIST_DETAIL);
    }

    /** My music's playlists tab, then a tap on the row with the text: gives the screen of the state it opens. */
    static Fragment tapMyMusicRow(ResponsiveUIActivity activity, String title, ResponsiveUIState state) {
        Fragment myMusic = MainScreen.show(activity, ResponsiveUIState.DOWNLOADS, null);
        View[] row = new View[1];
        RecyclerView[] list = new RecyclerView[1];
        // Rows are searched only after the list's adapter reports more than four items.
        assertTrue(Host.idleUntil(() -> (list[0] = myMusic.getView().findViewById(R.id.recycler)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 4, 15000));
        // The playlists come after the tab's first rows: the list is read again until the row shows.
        assertTrue(title, Host.idleUntil(() -> {
            // Each pass scrolls to every adapter position in turn, idling 50 ms so that position's
            // rows are bound, and checks the texts of all attached children. Scrolling stops once
            // a row is found. Within one set of children, a later match replaces an earlier one.
            for (int i = 0; row[0] == null && i < list[0].getAdapter().getItemCount(); i++) {
                list[0].scrollToPosition(i);
                Host.idleUntil(() -> false, 50);
                for (int c = 0; c < list[0].getChildCount(); c++) {
                    if (Host.texts(list[0].getChildAt(c)).toString().contains(title)) {
                        row[0] = list[0].getChildAt(c);
                    }
                }
            }
            return row[0] != null;
        }, 15000));
        Host.tap(row[0]);
        Fragment[] shown = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (shown[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(state.name())) != null && shown[0].getView() != null, 5000));
        assertSame(state, ResponsiveUIState.getState());
        return shown[0];
    }

    /** The id the backend gives the signed-in user's playlist with the title. */
    static String playlistId(String title) {
        // Walks the user's playlists in the order the server returns them and gives the id of the
        // first exact title match. If no title matches, it throws an AssertionError.
        for (com.google.gson.JsonElement p : Server.get("userplaylist/list/orderBy/name/order/asc/std").getAsJsonArray()) {
            if (title.equals(p.getAsJsonObject().get("title").getAsString())) {
                return p.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no playlist " + title);
    }

    /** Waits for the dialog's list to show a row with the text, and taps it. */
    static void tapDialogRow(androidx.fragment.app.DialogFragment dialog, int listId, String text) {
        View[] row = new View[1];
        assertTrue(text, Host.idleUntil(() -> {
            // The dialog may not have its view yet. A null list makes the poll return false and
            // try again.
            RecyclerView list = dialog.getView() == null ? null : dialog.getView().findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (Host.texts(list.getChildAt(i)).toString().contains(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 15000));
        Host.tap(row[0]);
        // The short idle lets the tap's effects run before the caller goes on.
        Host.idleUntil(() -> false, 300);
    }

    /** A finger on the screen's shuffle (its icon and word): one of the tracks with the ids is heard. */
    static void shufflePlaysOneOf(View shuffle, List<Integer> ids) {
        // A fresh player is created so that heardPlaying's listener is attached before the tap.
        PlayerMusicManager.killInstance();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        Host.tap(shuffle);
        try {
            // The first track heard must be one of the given ids. The finally block stops and
            // discards the player in every case.
            assertTrue(PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
            assertTrue("heard " + heard, ids.contains(((TrackVO) heard.get(0)).getPhonogramId()));
        } finally {
            PlayerMusicManager.getInstance().stop();
            PlayerMusicManager.killInstance();
        }
    }

    static int rows(Fragment detail) {
        RecyclerView list = detail.getView().findViewById(R.id.recycler);
        // This returns -1 while there is no adapter, so a screen that has not loaded is told apart
        // from an empty playlist's 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void tappingAnOwnPlaylistInMyMusicShowsItsTracksAndItsEditButton() throws Exception {
        ResponsiveUIActivity activity = openWithTwoPlaylists();
        PlaylistDetailFragment detail = tapMyPlaylist(activity, "Bar Uno");
        // Rows are polled for up to 15 seconds because the tracks load after the screen shows.
        assertTrue(Host.idleUntil(() -> rows(detail) == 2, 15000));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.btn_follow).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.txt_empty_playlist).getVisibility());
        // The labels may arrive after the rows, so they are polled too.
        assertTrue(Host.idleUntil(() -> Host.texts(detail.getView()).containsAll(Arrays.asList("Editar playlist", "Compartir", "Más opciones", "Aleatorio", "Descargar")), 5000));
        shufflePlaysOneOf(detail.getView().findViewById(R.id.btn_shuffle), Arrays.asList(30001, 30002));
        // A free user's download: the plan's message.
        Host.tap(detail.getView().findViewById(R.id.btn_download));
        // The expected message is the server metadata's text for a free user's download.
        String plan = ApaManager.getInstance().getMetadata().getString("alert_download_premium");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(plan), 5000));
    }

    @Test
    public void anEmptyPlaylistShowsTheEmptyTextAndNoPlayControls() throws Exception {
        ResponsiveUIActivity activity = openWithTwoPlaylists();
        PlaylistDetailFragment detail = tapMyPlaylist(activity, "Bar Dos");
        // The wait is for 0 exactly, which needs the adapter to exist (see rows).
        assertTrue(Host.idleUntil(() -> rows(detail) == 0, 15000));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.txt_empty_playlist).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.bar_controls).getVisibility());
    }

    /** After an artist page (which hides the container's bar while it shows): "Guardar" is in the bar again. */
    @Test
    public void editingRefusesAnEmptyNameAndSavesANewOne() throws Exception {
        ResponsiveUIActivity activity = openWithTwoPlaylists();
        Bundle artist = new Bundle();
        artist.putString("artistId", "101");
        // The artist page is shown before the playlist, so the save action must come back after
        // the page that hid the container's bar.
        assertTrue(MainScreen.shows(MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, artist), "Luna Ferrer", 10000));
        PlaylistDetailFragment detail = tapMyPlaylist(activity, "Bar Uno");
        assertTrue(Host.idleUntil(() -> rows(detail) == 2, 15000));
        Host.tap(detail.getView().findViewById(R.id.btn_edit));
        Fragment[] edit = new Fragment[1];
        // The edit screen is found as the fragment currently in the content frame.
        assertTrue(Host.idleUntil(() -> (edit[0] = activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)) instanceof EditPlaylistFragment && edit[0].getView() != null, 5000));
        EditText name = edit[0].getView().findViewById(R.id.name);
        assertEquals("Bar Uno", name.getText().toString());

        name.setText("");
        View save = Host.await(activity, R.id.imu_action_save_playlist_edition, 5000);
        assertNotNull("Guardar not shown", save);
        assertEquals("Guardar", ((android.widget.TextView) save).getText().toString());
        Host.tap(save);
        // After the save with an empty name, the 500 ms idle lets the refusal dialog appear.
        Host.idleUntil(() -> false, 500);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String list = "userplaylist/list/orderBy/name/order/asc/std";
        // The server must still hold the old name, because the empty one was refused.
        assertTrue(Server.get(list).toString().contains("Bar Uno"));
        android.widget.Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm);
        assertEquals("Aceptar", ok.getText().toString());

        Host.tap(ok);
        // Tapping OK must close the dialog before the second save.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        name.setText("Bar Nuevo");
        Host.click(activity, R.id.imu_action_save_playlist_edition);
        // The new name must reach the server within 15 seconds, and the old name must then be
        // gone.
        assertTrue(Host.idleUntil(() -> Server.get(list).toString().contains("Bar Nuevo"), 15000));
        assertFalse(Server.get(list).toString().contains("Bar Uno"));
    }

    /**
     * In Brazil (ana@example.com): the follow button says the state it is in, in Portuguese; a tap whose
     * request fails (the server unreachable) leaves it on the state the server holds, and says to check the connection.
     */
    @Test
    public void followingAnotherUsersPlaylistAndUnfollowingItReachTheBackend() throws Exception {
        Host.backend();
        Host.serveBindings();
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        ResponsiveUIActivity activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        // The cache is cleared so that the follow state is read fresh from the server.
        new com.alrarix.repository.UserInteractionsRepositoryImpl(activity).deleteFileCache();
        Bundle bundle = new Bundle();
        bundle.putString("plId", "5002");
        Fragment detail = MainScreen.show(activity, ResponsiveUIState.PLAYLIST_DETAIL, bundle);
        // The playlist belongs to another user, so the follow button shows and the edit button
        // does not.
        assertTrue(Host.idleUntil(() -> rows(detail) > 0, 15000));
        View follow = detail.getView().findViewById(R.id.btn_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.btn_edit).getVisibility());
        assertTrue(Host.texts(detail.getView()).containsAll(Arrays.asList("Seguir", "Compartilhar", "Mais opções", "Aleatório")));

        // The playlist endpoint reports the follow state as an isFollowing field.
        String following = "playlistapi/playlistbyid/playlistids/5002/std";
        Host.tap(follow);
        // The button's texts must become exactly the one word for following.
        assertTrue(Host.idleUntil(() -> Host.texts(follow).equals(Collections.singletonList("Seguindo")), 15000));
        assertTrue(Server.get(following).toString().contains("\"isFollowing\":true"));

        // Stopping the backend makes the next follow request fail. The finally block restarts it
        // on the default port even if the checks fail, so the rest of the test and later tests
        // have a server.
        Host.backend().stop();
        try {
            Host.tap(follow);
            assertTrue(Host.idleUntil(() -> "Verifique sua conexão".equals(ShadowToast.getTextOfLatestToast()), 15000));
            // After the failure the button keeps the state the server still holds.
            assertEquals(Collections.singletonList("Seguindo"), Host.texts(follow));
        } finally {
            Host.backend().start(Backend.DEFAULT_PORT);
        }
        // Once the server is back, it still reports the playlist as followed.
        assertTrue(Server.get(following).toString().contains("\"isFollowing\":true"));
        // The server unreachable, the app told the free account it needs a connection: the user leaves that by Back.
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(offline.getWindow().getDecorView()).contains("Você está sem conexão"));
        // Back dismisses the offline dialog, so the next tap reaches the screen.
        offline.onBackPressed();

        Host.tap(follow);
        assertTrue(Host.idleUntil(() -> Host.texts(follow).equals(Collections.singletonList("Seguir")), 15000));
        // With the server reachable, the second tap unfollows.
        assertTrue(Server.get(following).toString().contains("\"isFollowing\":false"));
    }

    /** A user without a name is asked to complete the profile; "Aceptar" opens the form, and once it is saved the follow goes through. */
    @Test
    public void aUserWithoutANameCompletesTheProfileFromTheFollowDialogAndThenFollows() throws Exception {
        // The account is registered without a name, which is what makes the follow ask for a
        // completed profile.
        ResponsiveUIActivity activity = MainScreen.open(TestAccounts.registerUnnamed(), TestAccounts.PASSWORD);
        new com.alrarix.repository.UserInteractionsRepositoryImpl(activity).deleteFileCache();
        Bundle bundle = new Bundle();
        bundle.putString("plId", "5002");
        Fragment detail = MainScreen.show(activity, ResponsiveUIState.PLAYLIST_DETAIL, bundle);
        assertTrue(Host.idleUntil(() -> rows(detail) > 0, 15000));
        // Empties Robolectric's record of started activities, so only activities started after
        // this point remain in it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened before
        }
        View follow = detail.getView().findViewById(R.id.btn_follow);
        Host.tap(follow);
        Host.idleUntil(() -> false, 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts must be exactly the message, the cancel button and the accept button,
        // in that order.
        assertEquals(Arrays.asList("Completa tu perfil para seguir playlists", "Cancelar", "Aceptar"), Host.texts(dialog.getWindow().getDecorView()));
        Host.tap(dialog.findViewById(R.id.accept_cancel_accept));
        Activity form = Host.follow(activity, 5000);
        assertTrue(String.valueOf(form), form instanceof CompleteDataActivity);
        // Focusing the gender field opens a picker dialog. The wait runs until the latest dialog
        // is no longer the follow dialog.
        Host.await(form, R.id.sexo_et, 5000).requestFocus();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 2000);
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.gender_listView);
        // Picks the first gender entry.
        genders.performItemClick(genders.getChildAt(0), 0, 0);
        Host.type(form, R.id.nombre_et, TestAccounts.NAME);
        Host.type(form, R.id.apellido_et, TestAccounts.SEC_NAME);
        Host.type(form, R.id.fecha_nacimiento_et, "15/03/1990");
        Host.click(form, R.id.imu_action_save_perfil);
        // The form finishing shows the profile was saved.
        assertTrue(Host.idleUntil(form::isFinishing, 10000));

        String following = "playlistapi/playlistbyid/playlistids/5002/std";
        Host.tap(follow);
        // With the profile complete, the same button follows. Here the label is Spanish, while the
        // Brazil test expects Portuguese.
        assertTrue(Host.idleUntil(() -> Host.texts(follow).equals(Collections.singletonList("Siguiendo")), 15000));
        assertTrue(Server.get(following).toString().contains("\"isFollowing\":true"));
    }

    /** A paying user: "Descargar" stores the tracks, the control then deletes them; while the page stays open each row shows its mark and the word under the control follows. */
    @Test
    public void aPayingUsersPlaylistDownloadMarksEachRowAndItsWordWhileThePageStaysOpen() throws Exception {
        PlaylistDetailFragment detail = payingUsersPlaylist("Bar Calle", "30082,30084", 2);
        Host.tap(detail.getView().findViewById(R.id.btn_download));
        // Downloads may take a while, so both tracks get up to 30 seconds to appear in the
        // download database.
        assertTrue(Host.idleUntil(() -> DbInterfaceImpl.getInstance().getDownloadedTrackById(30082) != null
                && DbInterfaceImpl.getInstance().getDownloadedTrackById(30084) != null, 30000));
        RecyclerView list = detail.getView().findViewById(R.id.recycler);
        View controls = detail.getView().findViewById(R.id.bar_controls);
        // Passes only when all three hold together: the word under the controls shows state 1, two
        // rows are attached, and both rows carry the stored mark.
        boolean shown = Host.idleUntil(() -> Host.texts(controls).contains(DownloadStateUtils.getStateLabel(1))
                && list.getChildCount() == 2 && marked(list.getChildAt(0)) && marked(list.getChildAt(1)), 5000);
        assertTrue("controls " + Host.texts(controls) + ", rows marked " + marked(list.getChildAt(0)) + " " + marked(list.getChildAt(1)), shown);
        // The control now deletes: once confirmed, the word and the rows say so too.
        Host.tap(detail.getView().findViewById(R.id.btn_download));
        // The control now deletes, so a tap asks for confirmation in a dialog first.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm));
        // After confirming, the word must show state 0 and neither row may be marked.
        assertTrue("controls " + Host.texts(controls), Host.idleUntil(() -> Host.texts(controls).contains(DownloadStateUtils.getStateLabel(0))
                && !marked(list.getChildAt(0)) && !marked(list.getChildAt(1)), 10000));
    }

    /** A paying user: "Aleatorio" on a one-track list runs into the autoplay; the page still lists its own track only. */
    @Test
    public void theAutoplayAfterAleatorioLeavesThePagesOwnTracks() throws Exception {
        PlaylistDetailFragment detail = payingUsersPlaylist("Bar Solo", "30082", 1);
        Host.tap(detail.getView().findViewById(R.id.btn_shuffle));
        try {
            // Autoplay is seen when the player's list grows past the page's one track.
            assertTrue(Host.idleUntil(() -> PlayerMusicManager.getInstance().getPlaylist() != null
                    && PlayerMusicManager.getInstance().getPlaylist().getTrackList().size() > 1, 15000));
            // The page must still list only its own track. The finally block stops and discards
            // the player.
            assertEquals(1, rows(detail));
        } finally {
            PlayerMusicManager.getInstance().stop();
            PlayerMusicManager.killInstance();
        }
    }

    /** Downloads on Wi-Fi only, the phone on mobile data: the tracks wait, and the word and each row say so at once. */
    @Test
    public void aPlaylistsQueuedDownloadShowsOnItsRowsAndWord() throws Exception {
        PlaylistDetailFragment detail = payingUsersPlaylist("Bar Cola", "30082,30084", 2);
        // Stores the download-network setting the test names, then makes Robolectric's
        // connectivity manager report a connected mobile network.
        ConfigNetworkHelper.set(detail.getContext(), new ConfigNetwork(ConfigNetwork.WIFI_3G, 1));
        shadowOf((ConnectivityManager) detail.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Host.tap(detail.getView().findViewById(R.id.btn_download));
        RecyclerView list = detail.getView().findViewById(R.id.recycler);
        View controls = detail.getView().findViewById(R.id.bar_controls);
        // State 2 is the queued state, expected at once on the word and on both rows.
        assertTrue("controls " + Host.texts(controls), Host.idleUntil(() -> Host.texts(controls).contains(DownloadStateUtils.getStateLabel(2))
                && marked(list.getChildAt(0), 2) && marked(list.getChildAt(1), 2), 10000));
    }

    /** The row's download mark shows a stored track. */
    /** A paying user's own playlist of the given tracks, opened from My music, its rows shown. */
    private static PlaylistDetailFragment payingUsersPlaylist(String title, String tracks, int rows) throws Exception {
        String email = TestAccounts.register();
        // The account is subscribed before the playlist is created and the app is opened, so the
        // app signs in as a paying user.
        TestAccounts.subscribe(email, 39);
        // The track ids are passed as one comma-separated string, as in "30082,30084".
        TestAccounts.as(email, "POST", "/api/userplaylist/create/ct/MX", "title=" + title + "&tracks=" + tracks);
        PlaylistDetailFragment detail = tapMyPlaylist(MainScreen.open(email, TestAccounts.PASSWORD), title);
        // The page is returned only once its list has exactly the expected number of rows.
        assertTrue(Host.idleUntil(() -> rows(detail) == rows, 15000));
        return detail;
    }

    private static boolean marked(View row) {
        // The default checks state 1, a stored track.
        return marked(row, 1);
    }

    /** The row's download mark shows the state (1 stored, 2 queued, 3 downloading). */
    private static boolean marked(View row, int state) {
        DownloadIconView mark = row.findViewById(R.id.download_state);
        // The mark counts only when it is visible and its state equals the status code
        // DownloadStateUtils gives for the number. An invisible mark counts as unmarked.
        return mark.getVisibility() == View.VISIBLE && mark.getState() == DownloadStateUtils.toStatusCode(state);
    }
}
