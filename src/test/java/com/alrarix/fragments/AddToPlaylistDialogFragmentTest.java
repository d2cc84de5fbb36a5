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
        album.getView().findViewById(R.id.btn_add).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AddToPlaylistDialogFragment.TAG)) != null, 5000));

        PlaylistDetailFragmentTest.tapDialogRow(dialog[0], R.id.playlist_recycler, "Bar Dos");
        String tracks = "userplaylist/tracks/plId/" + PlaylistDetailFragmentTest.playlistId("Bar Dos") + "/std";
        assertTrue(Host.idleUntil(() -> Server.get(tracks).toString().contains("\"phonogramId\":30004"), 15000));
    }
}
