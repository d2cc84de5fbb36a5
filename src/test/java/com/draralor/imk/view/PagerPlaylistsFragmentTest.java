package com.draralor.imk.view;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.TopPlaylistsAdapter;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.Server;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The playlists pager: recommended, mine and followed pages, the first showing the catalogue's playlists. */
@RunWith(HostRunner.class)
public class PagerPlaylistsFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Server.signIn("ana@example.com", "musica456");
    }

    @Test
    public void thePlaylistsPagerShowsItsPagesAndTheRecommendedPlaylists() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PagerPlaylistsFragment()).commitNow();
        View root = activity.getWindow().getDecorView();
        assertTrue(Host.idleUntil(() -> recommended(root).containsAll(List.of("Éxitos del Momento", "Rock de Carretera")), 15000));
        String texts = Host.texts(root).toString().toUpperCase(Locale.ROOT);
        for (String tab : new String[]{"tab_recomendadas", "tab_minhas_playlists", "seguindo"}) {
            assertTrue(tab + " in " + texts, texts.contains(ApaManager.getInstance().getMetadata().getString(tab).toUpperCase(Locale.ROOT)));
        }
    }

    /** The titles the recommended page holds (its cards show covers only). */
    private static List<String> recommended(View v) {
        List<String> titles = new ArrayList<>();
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
