package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.DjSong;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The DJs of the remote config, a DJ's profile and a set of theirs played. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the profile leaves the sets' pages room
public class DJsFragmentTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    @Test
    public void aDjsSetOpenedFromTheListPlaysItsAudio() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        PlayerMusicManager.killInstance();
        Fragment list = MainScreen.show(activity, ResponsiveUIState.DJ_PROFILES, null);
        // The backend's DJs: the users who publish playlists, the editorial account.
        assertTrue(MainScreen.shows(list, "Editorial Música", 5000));
        MainScreen.tapRow(list, 0, 0);

        Fragment[] detail = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (detail[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(ResponsiveUIState.DJ_DETAIL.name())) != null && detail[0].getView() != null, 5000));
        assertEquals("9001", detail[0].getArguments().getString("idPerfil"));
        // Its sets: one a playlist of theirs, "Éxitos del Momento" first.
        assertTrue(MainScreen.shows(detail[0], "Éxitos del Momento", 5000));

        RecyclerView sets = null;
        for (Fragment page : detail[0].getChildFragmentManager().getFragments()) {
            if (page instanceof DjSetsFragment) {
                sets = page.getView().findViewById(R.id.recycler);
            }
        }
        Host.tap(sets.getChildAt(0));

        PlayerMusicManager player = PlayerMusicManager.getInstance();
        assertTrue("the set plays", PlayerMusicManagerTest.run(() -> player.isPlaying()
                && player.getActivePlayer().getCurrentPosition() > 0, 15000));
        assertTrue(((DjSong) player.getCurrentMediaInfo()).getUrlStreaming()
                .endsWith("/files/djsets/5001.wav"));

        // The strip above the sets: a finger on a tab's label opens its page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail[0].getView().findViewById(R.id.sliding_tab)).getChildAt(0);
        Host.tap(tabs.getChildAt(2));
        assertEquals(2, ((ViewPager) detail[0].getView().findViewById(R.id.pager)).getCurrentItem());
    }
}

