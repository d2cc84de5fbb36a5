/*
 * Opens the main screen, shows the moods state, and taps the first row of the moods list. The
 * navigation is then checked through the shared ResponsiveUIState instead of a fragment: the state
 * must become playlist detail, and its bundle must carry the playlist id.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;

import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The moods of the app tops, each opening its playlist. */
@RunWith(HostRunner.class)
public class MoodsFragmentTest {

    @Test
    public void tappingAMoodOfTheAppTopsOpensItsPlaylist() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.MOODS, null);
        MainScreen.tapRow(screen, R.id.mvp_recycler_moods, 0);
        // getState is read statically, so the check holds whichever fragment the tap put on
        // screen.
        assertSame(ResponsiveUIState.PLAYLIST_DETAIL, ResponsiveUIState.getState());
        // The first mood of top/getAppTops (category general): "Rock de Carretera".
        assertEquals("5002", ResponsiveUIState.PLAYLIST_DETAIL.getBundle().getString("plId"));
    }
}
