package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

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

/** Job 6.3: an album added to one of the user's two playlists, picked from the dialog's list. */
@RunWith(HostRunner.class)
public class AddToPlaylistDialogFragmentTest {

    @Test
    public void theAlbumsAddButtonListsThePlaylistsAndAddsToThePickedOne() throws Exception {
        ResponsiveUIActivity activity = PlaylistDetailFragmentTest.openWithTwoPlaylists();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", "2001");
        Fragment album = MainScreen.show(activity, ResponsiveUIState.ALBUM_DETAIL, bundle);
        assertTrue(Host.idleUntil(() -> PlaylistDetailFragmentTest.rows(album) > 0, 15000));
        Host.tap(album.getView().findViewById(R.id.btn_add));
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AddToPlaylistDialogFragment.TAG)) != null, 5000));

        PlaylistDetailFragmentTest.tapDialogRow(dialog[0], R.id.playlist_recycler, "Bar Dos");
        String tracks = "userplaylist/tracks/plId/" + PlaylistDetailFragmentTest.playlistId("Bar Dos") + "/std";
        assertTrue(Host.idleUntil(() -> Server.get(tracks).toString().contains("\"phonogramId\":30004"), 15000));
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
        assertTrue(Host.idleUntil(() -> PlaylistDetailFragmentTest.rows(detail) == 2 && list.getChildCount() > 0, 15000));
        Host.tap(list.getChildAt(0).findViewById(R.id.three_dot_menu)); // the row's menu, with its "add"
        Host.tap(list.getChildAt(0).findViewById(R.id.btn_list_item_adicionar));
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AddToPlaylistDialogFragment.TAG)) != null, 5000));

        PlaylistDetailFragmentTest.tapDialogRow(dialog[0], R.id.playlist_recycler, "Bar Uno");
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(DuplicatedSongDialogFragment.class.getName()) != null, 15000));
        String tracks = "userplaylist/tracks/plId/" + PlaylistDetailFragmentTest.playlistId("Bar Uno") + "/std";
        org.junit.Assert.assertEquals(2, Server.get(tracks).getAsJsonArray().size());
    }
}
