/*
 * Drives the add-to-playlist dialog from an album, from a playlist's options and from a track row,
 * then checks the result by reading the backend's playlist endpoints through Server.get. Each test
 * opens a screen with MainScreen.show and a Bundle of ids, and waits with Host.idleUntil for its
 * rows. It then taps through sheets found by tag with AlbumDetailFragmentTest.sheet. Playlist ids
 * are looked up by title through PlaylistDetailFragmentTest, and the server is polled until it
 * shows the change.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alrarix.mvp.models.Server;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** An album added to one of the user's two playlists, picked from the dialog's list. */
@RunWith(HostRunner.class)
public class AddToPlaylistDialogFragmentTest {

    @Test
    public void theAlbumsAddButtonListsThePlaylistsAndAddsToThePickedOne() throws Exception {
        ResponsiveUIActivity activity = PlaylistDetailFragmentTest.openWithTwoPlaylists();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", "2001");
        Fragment album = MainScreen.show(activity, ResponsiveUIState.ALBUM_DETAIL, bundle);
        // The add button is tapped only once the album's rows are there, so the dialog opens on a
        // loaded album.
        assertTrue(Host.idleUntil(() -> PlaylistDetailFragmentTest.rows(album) > 0, 15000));
        Host.tap(album.getView().findViewById(R.id.btn_add));
        // sheet waits until a dialog fragment is registered under the tag and has a view, then
        // idles 300 ms more, so its list can be tapped.
        DialogFragment dialog = AlbumDetailFragmentTest.sheet(album, AddToPlaylistDialogFragment.TAG);

        PlaylistDetailFragmentTest.tapDialogRow(dialog, R.id.playlist_recycler, "Bar Dos");
        // The tracks endpoint is keyed by the playlist's id, found from the title picked in the
        // dialog.
        String tracks = "userplaylist/tracks/plId/" + PlaylistDetailFragmentTest.playlistId("Bar Dos") + "/std";
        // The add reaches the server asynchronously, so this polls. The check is a substring match
        // on the serialized JSON: any track with phonogramId 30004 in that playlist passes.
        assertTrue(Host.idleUntil(() -> Server.get(tracks).toString().contains("\"phonogramId\":30004"), 15000));
    }

    /**
     * From a playlist's options, "add to playlist", then "new playlist": "Aceptar"
     * under the typed name creates the playlist on the server, holding the playlist's tracks.
     */
    @Test
    public void aPlaylistsOptionsAddItToANewPlaylistNamedInTheDialog() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Bundle bundle = new Bundle();
        bundle.putString("plId", "5002");
        Fragment detail = MainScreen.show(activity, ResponsiveUIState.PLAYLIST_DETAIL, bundle);
        assertTrue(Host.idleUntil(() -> PlaylistDetailFragmentTest.rows(detail) > 0, 15000));
        Host.tap(detail.getView().findViewById(R.id.btn_more_options));
        Host.tap(AlbumDetailFragmentTest.sheet(detail, PlaylistMoreOptionsDialogFragment.TAG).getView().findViewById(R.id.btn_more_options_add));
        Host.tap(AlbumDetailFragmentTest.sheet(detail, AddToPlaylistDialogFragment.TAG).getView().findViewById(R.id.add_to_new_playlist));
        View dialog = AlbumDetailFragmentTest.sheet(detail, AddToNewPlaylistDialogFragment.TAG).getView();
        View name = dialog.findViewById(R.id.edt_user_playlist_name_new);
        // The nanoTime suffix makes the title unique per run, so the lookup by title below cannot
        // match a playlist made by an earlier test on the same backend.
        String playlist = "Nueva " + System.nanoTime();
        ((android.widget.TextView) name).setText(playlist);
        Host.tap(dialog.findViewById(R.id.btn_user_playlist_confirm_new));
        // The detail's row count is the number of tracks the new playlist is expected to hold.
        int inDetail = PlaylistDetailFragmentTest.rows(detail);
        assertTrue(Host.idleUntil(() -> {
            // Scans the server's name-ordered playlist list for the typed title.
            for (com.google.gson.JsonElement p : Server.get("userplaylist/list/orderBy/name/order/asc/std").getAsJsonArray()) {
                if (playlist.equals(p.getAsJsonObject().get("title").getAsString())) {
                    // Succeeds only when the found playlist holds exactly as many tracks as the
                    // detail showed rows, so a playlist created empty keeps the poll going.
                    return Server.get("userplaylist/tracks/plId/" + p.getAsJsonObject().get("id").getAsString() + "/std").getAsJsonArray().size() == inDetail;
                }
            }
            // Returning false while the playlist is not listed yet keeps idleUntil retrying until
            // the 15 s limit.
            return false;
        }, 15000));
    }

    /** On a phone tall enough for the detail's header and its rows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h780dp")
    public void aTrackAlreadyInThePlaylistIsAnsweredByTheDuplicateDialogAndNotAddedTwice() throws Exception {
        ResponsiveUIActivity activity = PlaylistDetailFragmentTest.openWithTwoPlaylists();
        Bundle bundle = new Bundle();
        bundle.putString("plId", PlaylistDetailFragmentTest.playlistId("Bar Uno"));
        bundle.putInt("type", 4);
        Fragment detail = MainScreen.show(activity, ResponsiveUIState.PLAYLIST_DETAIL, bundle);
        androidx.recyclerview.widget.RecyclerView list = detail.getView().findViewById(R.id.recycler);
        // Both rows must be loaded and at least one laid out, because the taps below go to the
        // first child view.
        assertTrue(Host.idleUntil(() -> PlaylistDetailFragmentTest.rows(detail) == 2 && list.getChildCount() > 0, 15000));
        Host.tap(list.getChildAt(0).findViewById(R.id.three_dot_menu)); // the row's menu, with its "add"
        Host.tap(list.getChildAt(0).findViewById(R.id.btn_list_item_adicionar));
        DialogFragment dialog = AlbumDetailFragmentTest.sheet(detail, AddToPlaylistDialogFragment.TAG);

        PlaylistDetailFragmentTest.tapDialogRow(dialog, R.id.playlist_recycler, "Bar Uno");
        // The duplicate dialog is looked up on the activity's fragment manager, with its class
        // name as the tag.
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(DuplicatedSongDialogFragment.class.getName()) != null, 15000));
        String tracks = "userplaylist/tracks/plId/" + PlaylistDetailFragmentTest.playlistId("Bar Uno") + "/std";
        // Still two tracks on the server: the duplicate was not added.
        org.junit.Assert.assertEquals(2, Server.get(tracks).getAsJsonArray().size());
    }
}
