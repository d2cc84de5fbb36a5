/*
 * Likes two tracks for a newly registered account and opens My songs through the more menu's item
 * 23. It checks that the screen lists both tracks with a visible header and that shuffle plays one
 * of them. It also checks that a free account cannot turn on download-all.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.mvp.models.MySongsModel;
import com.alrarix.mvp.models.Server;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** My songs, the more menu's entry 23. */
@RunWith(HostRunner.class)
public class MySongsFragmentTest {

    @Test
    public void mySongsListsTheLikedTracksAndAFreeUserCannotDownloadThemAll() throws Exception {
        String email = TestAccounts.register();
        ResponsiveUIActivity activity = MainScreen.open(email, TestAccounts.PASSWORD);
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(activity);
        repo.deleteFileCache();
        Server.await(done -> repo.updateFavoriteTrack("30001", true, Server.saved(done)));
        Server.await(done -> repo.updateFavoriteTrack("30002", true, Server.saved(done)));
        // The cache is cleared after the likes are saved, so the screen does not load a list
        // cached before them.
        new MySongsModel(activity).clearCache();
        PopupMenu more = MainScreen.tapMore(activity);
        assertEquals("Mis canciones favoritas", more.getMenu().findItem(23).getTitle().toString());
        // This runs the menu item as a tap would; the flags are 0.
        more.getMenu().performIdentifierAction(23, 0);
        // The screen must reach the SONG state and must be a MySongsFragment.
        Fragment screen = MainScreen.await(activity, ResponsiveUIState.SONG);
        assertTrue(screen instanceof MySongsFragment);
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.lnt_header).getVisibility());
        assertTrue(Host.texts(screen.getView()).contains("Aleatorio"));
        PlaylistDetailFragmentTest.shufflePlaysOneOf(screen.getView().findViewById(R.id.btn_shuffle), java.util.Arrays.asList(30001, 30002));

        android.widget.CheckBox downloadAll = screen.getView().findViewById(R.id.btn_download);
        Host.tap(downloadAll);
        // The download-all tap is given 300 ms of idling to react. The box must then still be
        // unchecked: the account is newly registered and has no paid plan.
        Host.idleUntil(() -> false, 300);
        assertTrue(!downloadAll.isChecked());
    }
}
