package com.draralor.imk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 2.8: the top playlists of the app tops. */
@RunWith(HostRunner.class)
public class GetAppTopsTopPlaylistsFragmentTest {

    @Test
    public void theTopPlaylistsOfTheAppTopsAreListedAsCovers() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.TOP_PLAYLISTS, null);
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        // The cells show covers only; the first is the server's first top playlist.
        assertEquals("Éxitos del Momento", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
