package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.services.Connectivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job 7.8: offline, an artist of My music opens the artist's downloaded tracks. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the list has room for the tracks
public class OfflineArtistDetailFragmentTest {

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    private static void downloaded(int id, String name) {
        TrackVO track = new TrackVO();
        track.setPhonogramId(id);
        track.setName(name);
        track.setAlbumId("201");
        track.setArtistId(Collections.singletonList("101"));
        track.setArtistName(Collections.singletonList("Luna Ferrer"));
        // An empty key list is how the app stores an MP3 download.
        track.setOfflineLicenseKeys(new byte[0]);
        DbInterfaceImpl.getInstance().insertDownloadedTrackSync(track, -1);
    }

    @Test
    public void offlineAnArtistShowsItsDownloadedTracks() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Application app = RuntimeEnvironment.getApplication();
        // A paying user's downloads, stored as the app stores them.
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
        downloaded(7201, "Cancion 7201");
        downloaded(7202, "Cancion 7202");
        Connectivity.setOfflineMode(app, true);

        Bundle bundle = new Bundle();
        bundle.putString("artistId", "101");
        Fragment artist = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, bundle);
        assertTrue(artist instanceof OfflineArtistDetailFragment);
        RecyclerView tracks = artist.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> tracks.getChildCount() == 2, 5000));
        assertTrue(MainScreen.texts(artist).containsAll(java.util.Arrays.asList("Cancion 7201", "Cancion 7202")));
    }
}
