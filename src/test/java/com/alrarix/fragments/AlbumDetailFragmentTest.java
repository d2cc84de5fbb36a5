package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.PlayerActivity;
import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.activities.UpsellActivity;
import com.alrarix.complete_user_data.view.CompleteDataActivity;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.model.MySubscription;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A track's download icon on an album: the upsell for a free user, the download or its removal for a paying one; the sheets without a name. */
@RunWith(HostRunner.class)
public class AlbumDetailFragmentTest {

    private static final int FIRST_TRACK = 30009;

    @After
    public void forgetThePlan() {
        MySubscription.resetInstance();
    }

    /** The album 2003, its first track stored (with the mark given) on the device, the user paying or not. */
    private static Fragment album(boolean downloaded, boolean paying) throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        TrackVO stored = new TrackVO();
        stored.setPhonogramId(FIRST_TRACK);
        stored.setName("Mañana");
        stored.setAlbumId("2003");
        if (downloaded) {
            stored.setOfflineLicenseKeys(new byte[0]);
            DbInterfaceImpl.getInstance().insertDownloadedTrackSync(stored, -1);
        } else {
            DbInterfaceImpl.getInstance().insertEnqueuedTrackSync(stored, -1);
        }
        if (paying) {
            paying();
        }
        Bundle bundle = new Bundle();
        bundle.putString("albumId", "2003");
        return MainScreen.show(activity, ResponsiveUIState.ALBUM_DETAIL, bundle);
    }

    /** Billing stays unpaid on the server: the plan is set here as a purchase would set it. */
    private static void paying() {
        Application app = RuntimeEnvironment.getApplication();
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
    }

    private static void tapDownloadIcon(Fragment album) {
        RecyclerView list = album.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        Host.tap(list.getChildAt(0).findViewById(R.id.three_dot_menu)); // the row's menu, with its download entry
        View icon = list.getChildAt(0).findViewById(R.id.img_menu_download);
        assertNotNull(icon);
        assertTrue("icon " + icon.getVisibility() + " " + Host.texts(list.getChildAt(0)), Host.idleUntil(icon::hasOnClickListeners, 5000));
        Host.tap(icon);
        Host.idleUntil(() -> false, 300);
    }

    private static Dialog shownDialog() {
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFreeUsersDownloadIconExplainsThePlanAndOpensTheUpsell() throws Exception {
        Fragment album = album(true, false);
        tapDownloadIcon(album);
        Dialog alert = shownDialog();
        assertTrue(Host.texts(alert.getWindow().getDecorView()).contains(ApaManager.getInstance().getMetadata().getString("alert_download_premium")));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start opened before
        }
        Host.tap(alert.findViewById(R.id.btn_alert_confirm));
        Intent[] next = new Intent[1];
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(UpsellActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(DbInterfaceImpl.getInstance().getDownloadedTrackById(FIRST_TRACK));
    }

    @Test
    public void aPayingUserDeletesADownloadedTrackAfterConfirming() throws Exception {
        Fragment album = album(true, true);
        tapDownloadIcon(album);
        Dialog confirm = shownDialog();
        assertNotNull(DbInterfaceImpl.getInstance().getDownloadedTrackById(FIRST_TRACK));
        Host.tap(confirm.findViewById(R.id.btn_alert_confirm));
        assertTrue(Host.idleUntil(() -> DbInterfaceImpl.getInstance().getDownloadedTrackById(FIRST_TRACK) == null, 5000));

        // A track's options sheet (its row's three dots, then "more") shows each word once; the hidden history row hides its label.
        View row = ((RecyclerView) album.getView().findViewById(R.id.recycler)).getChildAt(0);
        Host.tap(row.findViewById(R.id.three_dot_menu));
        Host.idleUntil(() -> false, 300);
        Host.tap(row.findViewById(R.id.btn_list_item_opcoes));
        assertSheetShowsEachWordOnce(album, TrackMoreOptionsDialogFragment.TAG, "title_alert_delete");
    }

    /** The sheet the screen shows under the tag, once its view is there. */
    static androidx.fragment.app.DialogFragment sheet(Fragment screen, String tag) {
        androidx.fragment.app.DialogFragment[] sheet = new androidx.fragment.app.DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (sheet[0] = (androidx.fragment.app.DialogFragment) screen.getParentFragmentManager()
                .findFragmentByTag(tag)) != null && sheet[0].getView() != null, 5000));
        Host.idleUntil(() -> false, 300);
        return sheet[0];
    }

    /** The sheet under the tag: each word once, the word of the hidden row not at all. */
    private static void assertSheetShowsEachWordOnce(Fragment screen, String tag, String hiddenKey) {
        java.util.List<String> texts = Host.texts(sheet(screen, tag).getView());
        assertEquals(texts.toString(), new java.util.HashSet<>(texts).size(), texts.size());
        assertTrue(texts.toString(), texts.contains(ApaManager.getInstance().getMetadata().getString("title_alert_share")));
        assertTrue(texts.toString(), !texts.contains(ApaManager.getInstance().getMetadata().getString(hiddenKey)));
    }

    /**
     * A user without a name: the sheet's option (on the album's sheet, or on
     * its first track's, or another screen's) asks for the profile with the text given; "Aceptar" opens the form.
     */
    static void completeTheProfileFrom(Fragment screen, String tag, int option, String text) {
        View sheet = sheet(screen, tag).getView();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start and the screen opened before
        }
        Host.tap(sheet.findViewById(option));
        Dialog dialog = shownDialog();
        assertEquals(java.util.Arrays.asList(text, "Cancelar", "Aceptar"), Host.texts(dialog.getWindow().getDecorView()));
        Host.tap(dialog.findViewById(R.id.accept_cancel_accept));
        Intent[] next = new Intent[1];
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(CompleteDataActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aUserWithoutANameIsAskedForTheProfileFromTheAlbumsAndATracksSheet() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open(TestAccounts.registerUnnamed(), TestAccounts.PASSWORD);
        Bundle bundle = new Bundle();
        bundle.putString("albumId", "2003");
        Fragment album = MainScreen.show(activity, ResponsiveUIState.ALBUM_DETAIL, bundle);
        RecyclerView list = album.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        Host.tap(album.getView().findViewById(R.id.btn_more_options));
        completeTheProfileFrom(album, AlbumMoreOptionsDialogFragment.TAG, R.id.btn_alert_add, "Completa tu perfil para agregar canciones a playlists");
        Host.tap(album.getView().findViewById(R.id.btn_more_options));
        completeTheProfileFrom(album, AlbumMoreOptionsDialogFragment.TAG, R.id.btn_alert_share, "Completa tu perfil para compartir");
        Host.tap(list.getChildAt(0).findViewById(R.id.three_dot_menu));
        Host.idleUntil(() -> false, 300);
        Host.tap(list.getChildAt(0).findViewById(R.id.btn_list_item_opcoes));
        completeTheProfileFrom(album, TrackMoreOptionsDialogFragment.TAG, R.id.btn_alert_add, "Completa tu perfil para agregar canciones a playlists");
    }

    @Test
    public void aPayingUsersTapOnAQueuedTrackCancelsItsDownloadAtOnce() throws Exception {
        Fragment album = album(false, true);
        tapDownloadIcon(album);
        assertTrue(Host.idleUntil(() -> DbInterfaceImpl.getInstance().getEnqueuedTrackById(FIRST_TRACK) == null, 5000));

        // The album's options sheet shows each word once; online, the hidden delete row hides its label.
        Host.tap(album.getView().findViewById(R.id.btn_more_options));
        assertSheetShowsEachWordOnce(album, AlbumMoreOptionsDialogFragment.TAG, "title_alert_delete_album");
    }

    /**
     * A free user: the tapped row plays first; a second row within the free play's window leaves
     * the list playing shuffled, says why, and shows the rows blocked.
     */
    @Test
    public void aFreeUsersSecondRowLeavesTheListShuffledWithTheMessage() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", "2003");
        Fragment album = MainScreen.show(activity, ResponsiveUIState.ALBUM_DETAIL, bundle);
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        java.util.List<com.alrarix.playermanager.interfaces.MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
        MainScreen.tapRow(album, R.id.recycler, 1);
        assertTrue("the tapped row plays", PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        MainScreen.tapRow(album, R.id.recycler, 2);
        assertTrue("the shuffle message shows", Host.idleUntil(((PlayerActivity) activity)::isSnackBarShowing, 5000));
        TextView message = ((PlayerActivity) activity).getCustomSnackBar().getView().findViewById(R.id.text_view_message);
        assertEquals("Con la cuenta gratuita esta lista se reproduce en modo aleatorio", message.getText().toString());
        assertTrue(player.isShuffle());
        TextView title = ((RecyclerView) album.getView().findViewById(R.id.recycler)).getChildAt(1).findViewById(R.id.title);
        assertEquals("the tapped row plays first", title.getText().toString(), heard.get(0).getTitle());
        assertEquals(androidx.core.content.ContextCompat.getColor(activity, R.color.new_free_experience), title.getCurrentTextColor());
    }
}
