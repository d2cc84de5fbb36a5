package com.draralor.imk.view;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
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

/** The My music hub: its tabs online, and the playlists tab showing the user's playlists. */
@RunWith(HostRunner.class)
public class MyMusicFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Server.signIn("leo@example.com", "ritmo789");
    }

    @Test
    public void myMusicShowsTheOnlineTabsAndTheUsersPlaylists() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyMusicFragment()).commitNow();
        android.view.View root = activity.getWindow().getDecorView();
        RecyclerView[] found = new RecyclerView[1];
        assertTrue(Host.idleUntil(() -> (found[0] = activity.findViewById(R.id.recycler)) != null
                && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 4, 15000));
        RecyclerView playlists = found[0];
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < playlists.getAdapter().getItemCount(); i++) {
            playlists.scrollToPosition(i);
            Host.idleUntil(() -> false, 50);
            rows.addAll(Host.texts(playlists));
        }
        assertTrue(rows.toString(), rows.contains("Para correr"));
        List<String> texts = Host.texts(root);
        for (String tab : new String[]{"tab_my_lists", "tab_my_artists", "tab_my_albums"}) {
            assertTrue(tab + " in " + texts, texts.contains(ApaManager.getInstance().getMetadata().getString(tab)));
        }
    }
}
