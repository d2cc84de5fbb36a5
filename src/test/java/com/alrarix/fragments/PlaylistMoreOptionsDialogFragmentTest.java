/*
 * Two tests of the options sheet that opens from a playlist detail's more-options button. The
 * first opens playlist 5002 and checks that the sheet has no delete row, using the delete label
 * from the metadata. It then adds the playlist to "Bar Dos" and waits until the server's track
 * list for that playlist matches the detail's row count. The second test signs in an unnamed
 * subscriber, starts a track, and sends the sheet's play-next button through the profile prompt.
 * The player is stopped and killed after every test.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.mvp.models.Server;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The options sheet of another's playlist, from its detail's "more options" (also without a name). */
@RunWith(HostRunner.class)
public class PlaylistMoreOptionsDialogFragmentTest {

    /**
     * Both tests can leave playback running (the second starts a track), so each run ends with
     * stop followed by killInstance.
     */
    @After
    public void stopThePlayer() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void theSheetHidesTheDeleteRowWithItsLabelAndAddsThePlaylistToAnOwnOne() throws Exception {
        ResponsiveUIActivity activity = PlaylistDetailFragmentTest.openWithTwoPlaylists();
        Bundle bundle = new Bundle();
        bundle.putString("plId", "5002");
        Fragment detail = MainScreen.show(activity, ResponsiveUIState.PLAYLIST_DETAIL, bundle);
        // Waits up to 15000 ms for rows; the count read into inDetail below depends on the list
        // being filled.
        assertTrue(Host.idleUntil(() -> PlaylistDetailFragmentTest.rows(detail) > 0, 15000));
        Host.tap(detail.getView().findViewById(R.id.btn_more_options));
        DialogFragment sheet = AlbumDetailFragmentTest.sheet(detail, PlaylistMoreOptionsDialogFragment.TAG);
        List<String> texts = Host.texts(sheet.getView());
        // The label comes from the metadata, not a literal, and the sheet's whole text list serves
        // as the failure message.
        assertFalse(texts.toString(), texts.contains(ApaManager.getInstance().getMetadata().getString("title_alert_delete_list")));

        Host.tap(sheet.getView().findViewById(R.id.btn_more_options_add));
        PlaylistDetailFragmentTest.tapDialogRow(AlbumDetailFragmentTest.sheet(detail, AddToPlaylistDialogFragment.TAG), R.id.playlist_recycler, "Bar Dos");
        // The server path for the target playlist's tracks, built from the id looked up by its
        // name "Bar Dos".
        String tracks = "userplaylist/tracks/plId/" + PlaylistDetailFragmentTest.playlistId("Bar Dos") + "/std";
        // Read once, before the wait, so the lambda compares against a fixed, effectively final
        // count.
        int inDetail = PlaylistDetailFragmentTest.rows(detail);
        // Polls the server until its track count equals the detail's row count, for example 12
        // rows shown and 12 tracks listed.
        assertTrue(Host.idleUntil(() -> Server.get(tracks).getAsJsonArray().size() == inDetail, 15000));
    }

    /** A paying user without a name, a track of the playlist playing: "Reproducir a continuación" asks for the profile; "Aceptar" opens the form. */
    @Test
    public void aUserWithoutANameIsAskedForTheProfileByPlayNext() throws Exception {
        String email = TestAccounts.registerUnnamed();
        TestAccounts.subscribe(email, 39);
        ResponsiveUIActivity activity = MainScreen.open(email, TestAccounts.PASSWORD);
        Bundle bundle = new Bundle();
        bundle.putString("plId", "5002");
        Fragment detail = MainScreen.show(activity, ResponsiveUIState.PLAYLIST_DETAIL, bundle);
        MainScreen.tapRow(detail, R.id.recycler, 0);
        // The sheet is opened only once the player reports current media, so play-next is tapped
        // while a playlist track is playing.
        assertTrue(Host.idleUntil(() -> PlayerMusicManager.getInstance().getCurrentMediaInfo() != null, 15000));
        Host.tap(detail.getView().findViewById(R.id.btn_more_options));
        // Hands the shared helper the sheet's tag, the play-next button id and the prompt text the
        // user should see.
        AlbumDetailFragmentTest.completeTheProfileFrom(detail, PlaylistMoreOptionsDialogFragment.TAG, R.id.btn_alert_tocar_proxima,
                "Completa tu perfil para agregar canciones a playlists");
    }
}
