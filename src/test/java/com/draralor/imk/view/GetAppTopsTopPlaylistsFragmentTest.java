/*
 * Checks the top-playlists screen of the main container against the test backend. The first test
 * opens the screen and reads the first cell's title. The second test refreshes the list and
 * scrolls it to its bottom. It then swaps the fragment's presenter for a counting proxy, so that a
 * scroll at the bottom shows how many next-page requests reach the presenter.
 */
package com.draralor.imk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.mvp.PlaylistsMVP;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;

/** The top playlists of the app tops. */
@RunWith(HostRunner.class)
public class GetAppTopsTopPlaylistsFragmentTest {

    @Test
    public void theTopPlaylistsOfTheAppTopsAreListedAsCovers() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        // The null third argument shows the screen with no bundle; getView() below relies on show
        // returning a fragment whose view already exists.
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.TOP_PLAYLISTS, null);
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        // Waits up to 10000 ms for at least one laid-out cell; without it getChildAt(0) would be
        // null.
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        // The cells show covers only; the first is the server's first top playlist.
        assertEquals("Éxitos del Momento", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** The list shown again (as a refresh does) asks for the next page once at its bottom, not once per showing. */
    @Test
    public void theListShownAgainAsksForTheNextPageOnceAtItsBottom() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        AbstractPlaylistsFragment screen = (AbstractPlaylistsFragment) MainScreen.show(activity, ResponsiveUIState.TOP_PLAYLISTS, null);
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        // Kept so the next wait can tell that the refresh put in a new adapter, not just that the
        // old cells are still there.
        RecyclerView.Adapter<?> first = list.getAdapter();
        screen.updatePlaylists();
        assertTrue(Host.idleUntil(() -> list.getAdapter() != first && list.getChildCount() > 0, 10000));
        // Scrolls to the last item of the refreshed adapter, so the scroll below starts from the
        // bottom.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The condition is never true, so this only lets the main looper run for 200 ms; the false
        // it returns is ignored.
        Host.idleUntil(() -> false, 200);
        // canScrollVertically(1) is false only when the list cannot move further down, which
        // proves it sits at its bottom.
        assertTrue(!list.canScrollVertically(1));

        // The real presenter is kept so the proxy can forward every call except the one it counts.
        PlaylistsMVP.Presenter presenter = screen.presenter;
        int[] asks = {0};
        // The dynamic proxy implements only PlaylistsMVP.Presenter; onScrolledToBottom is counted
        // and swallowed, and every other method goes to the real presenter by reflection.
        screen.presenter = (PlaylistsMVP.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlaylistsMVP.Presenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onScrolledToBottom")) {
                        asks[0]++;
                        return null;
                    }
                    return method.invoke(presenter, args);
                });
        // A fling at the bottom: the list starts settling once.
        list.smoothScrollBy(0, 1);
        // Exactly one: a count of 2 would mean each showing of the list added its own bottom
        // listener.
        assertEquals(1, asks[0]);
    }
}
