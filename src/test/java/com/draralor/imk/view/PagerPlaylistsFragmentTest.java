/*
 * Tests the playlists pager reached through entry 4 of the main screen's more menu. The test
 * checks the entry's title against the served metadata and then runs the entry. It waits for the
 * PLAYLIST state to show a PagerPlaylistsFragment and for its recommended page to hold two
 * catalogue playlists. Last, it finds all three tab labels in the screen's texts, compared in
 * upper case.
 */
package com.draralor.imk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.TopPlaylistsAdapter;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The playlists pager, the more menu's entry 4: recommended, mine and followed pages, the first showing the catalogue's playlists. */
@RunWith(HostRunner.class)
public class PagerPlaylistsFragmentTest {

    @Test
    public void theMoreMenusEntryOpensThePlaylistsPagerWithItsPagesAndTheRecommendedPlaylists() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        PopupMenu more = MainScreen.tapMore(activity);
        // Item 4's title must equal the served text for the user's own playlists.
        assertEquals(ApaManager.getInstance().getMetadata().getString("tab_minhas_playlists"), more.getMenu().findItem(4).getTitle().toString());
        // performIdentifierAction runs the item's action as a tap would; 0 means no flags.
        more.getMenu().performIdentifierAction(4, 0);
        Fragment screen = MainScreen.await(activity, ResponsiveUIState.PLAYLIST);
        assertTrue(screen instanceof PagerPlaylistsFragment);
        View root = screen.getView();
        assertTrue(Host.idleUntil(() -> recommended(root).containsAll(List.of("Éxitos del Momento", "Rock de Carretera")), 15000));
        // Texts and labels are both upper-cased with Locale.ROOT, so a label drawn in capitals
        // still matches its served text.
        String texts = Host.texts(root).toString().toUpperCase(Locale.ROOT);
        for (String tab : new String[]{"tab_recomendadas", "tab_minhas_playlists", "seguindo"}) {
            assertTrue(tab + " in " + texts, texts.contains(ApaManager.getInstance().getMetadata().getString(tab).toUpperCase(Locale.ROOT)));
        }
    }

    /** The titles the recommended page holds (its cards show covers only). */
    private static List<String> recommended(View v) {
        List<String> titles = new ArrayList<>();
        // A list backed by TopPlaylistsAdapter gives its titles from the adapter's data, since its
        // cards show no title text; the walk does not go into that list's children.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TopPlaylistsAdapter) {
            for (PlaylistVO p : ((TopPlaylistsAdapter) ((RecyclerView) v).getAdapter()).getPlaylists()) {
                titles.add(p.getTitle());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                titles.addAll(recommended(((ViewGroup) v).getChildAt(i)));
            }
        }
        return titles;
    }
}
