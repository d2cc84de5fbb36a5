/*
 * Checks offline artist pages built from downloads the test writes itself. downloaded() stores a
 * track record in the download database and writes the backend's sample audio to the file path the
 * legacy download manager gives for that id. Each test turns offline mode on and shows the artist
 * state with an artistId bundle. The second test also starts playback from one artist. It then
 * uses tapSheet on the other artist's options and compares queue(), the player's list as phonogram
 * ids, with the expected order. The after-hook stops and discards the player.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.managers.player.LegacyDownloadManagerImp;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Offline, an artist of My music opens the artist's downloaded tracks; its sheet queues them. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the list has room for the tracks
public class OfflineArtistDetailFragmentTest {

    @After
    public void tearDown() {
        // Stopping and then discarding the player leaves the next test with a fresh instance.
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    private static void downloaded(int id, String name) throws Exception {
        // This overload files the track under artist 101, the artist the tests open.
        downloaded(id, name, "101", "Luna Ferrer");
    }

    private static void downloaded(int id, String name, String artistId, String artistName) throws Exception {
        TrackVO track = new TrackVO();
        track.setPhonogramId(id);
        track.setName(name);
        // Every track gets album "201". The audio always comes from the same backend file,
        // whatever the id.
        track.setAlbumId("201");
        track.setArtistId(Collections.singletonList(artistId));
        track.setArtistName(Collections.singletonList(artistName));
        // An empty key list is how the app stores an MP3 download; its file holds the server's audio.
        track.setOfflineLicenseKeys(new byte[0]);
        try (InputStream audio = new URL(Host.backend().baseUrl() + "/media/track/30001.wav").openStream()) {
            // The whole response body is written to the file the download manager gives for this
            // id, so the track can play offline.
            Files.write(LegacyDownloadManagerImp.getFile(RuntimeEnvironment.getApplication(), id).toPath(), audio.readAllBytes());
        }
        DbInterfaceImpl.getInstance().insertDownloadedTrackSync(track, -1);
    }

    @Test
    public void offlineAnArtistShowsItsDownloadedTracks() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Application app = RuntimeEnvironment.getApplication();
        // A paying user's downloads, stored as the app stores them.
        MySubscription paid = MySubscription.getInstance(app);
        // The subscription is stored as not a preview, so the app reads the user as paying.
        paid.setPreview(false);
        paid.saveSharedPreference(app);
        downloaded(7201, "Cancion 7201");
        downloaded(7202, "Cancion 7202");
        Connectivity.setOfflineMode(app, true);

        Bundle bundle = new Bundle();
        bundle.putString("artistId", "101");
        Fragment artist = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, bundle);
        // In offline mode the artist state must resolve to the offline fragment.
        assertTrue(artist instanceof OfflineArtistDetailFragment);
        RecyclerView tracks = artist.getView().findViewById(R.id.recycler);
        // Exactly two rows are expected: the two downloads of artist 101.
        assertTrue(Host.idleUntil(() -> tracks.getChildCount() == 2, 5000));
        assertTrue(MainScreen.texts(artist).containsAll(java.util.Arrays.asList("Cancion 7201", "Cancion 7202")));
    }

    /** The player's queue, as phonogram ids. */
    private static List<Integer> queue() {
        List<Integer> ids = new ArrayList<>();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        // The queue is empty while the player has no controls. Each entry is cast to TrackVO,
        // because the tracks in this class are downloads.
        if (player.getControls() != null) {
            for (Object track : player.getControls().getListMediaInfo()) {
                ids.add(((TrackVO) track).getPhonogramId());
            }
        }
        return ids;
    }

    /** The artist page's "Más opciones", then the sheet's button that shows the text. */
    private static void tapSheet(Fragment artist, int button, String text) {
        Host.tap(artist.getView().findViewById(R.id.btn_artist_opcoes));
        DialogFragment[] sheet = new DialogFragment[1];
        // The sheet is found by its tag on the artist's parent fragment manager and must have a
        // view before its texts are read.
        assertTrue(Host.idleUntil(() -> (sheet[0] = (DialogFragment) artist.getParentFragmentManager()
                .findFragmentByTag(ArtistMoreOptionsDialogFragment.TAG)) != null && sheet[0].getView() != null, 5000));
        assertTrue(Host.texts(sheet[0].getView()).contains(text));
        Host.tap(sheet[0].getView().findViewById(button));
        // Waiting for the sheet to be removed means the next call opens, and finds, a new sheet.
        assertTrue(Host.idleUntil(() -> artist.getParentFragmentManager()
                .findFragmentByTag(ArtistMoreOptionsDialogFragment.TAG) == null, 5000));
    }

    @Test
    public void offlineTheArtistsSheetQueuesItsDownloadedTracksNextAndLast() throws Exception {
        // A paying user (the player keeps a list's order), with downloads of two artists.
        String email = TestAccounts.register();
        TestAccounts.subscribe(email, 39);
        ResponsiveUIActivity activity = MainScreen.open(email, TestAccounts.PASSWORD);
        downloaded(7201, "Cancion 7201");
        downloaded(7202, "Cancion 7202");
        downloaded(7301, "Otra 7301", "102", "Los Faroles");
        downloaded(7302, "Otra 7302", "102", "Los Faroles");
        Connectivity.setOfflineMode(RuntimeEnvironment.getApplication(), true);

        // The other artist's first track plays, paused (in this host it may have played through to
        // the second first).
        Bundle other = new Bundle();
        other.putString("artistId", "102");
        RecyclerView otherTracks = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, other).getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> otherTracks.getChildCount() == 2, 5000));
        Host.tap(otherTracks.getChildAt(0));
        // Pausing right after the tap stops playback from moving on while the queue is read.
        // Artist 102's two tracks must then make up the whole queue.
        PlayerMusicManager.getInstance().pause();
        assertTrue(queue().toString(), Host.idleUntil(() -> queue().equals(Arrays.asList(7301, 7302)), 5000));

        Bundle bundle = new Bundle();
        bundle.putString("artistId", "101");
        Fragment artist = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, bundle);
        RecyclerView tracks = artist.getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> tracks.getChildCount() == 2, 5000));

        // Next: after the track playing.
        List<Integer> expected = new ArrayList<>(Arrays.asList(7301, 7302));
        // The artist's tracks go right after the current one. If 7301 is current, the insertion
        // index is 0 + 1 = 1, so expected becomes [7301, 7201, 7202, 7302]. If playback already
        // reached 7302, the index is 1 + 1 = 2 and expected becomes [7301, 7302, 7201, 7202].
        expected.addAll(expected.indexOf(((TrackVO) PlayerMusicManager.getInstance().getCurrentMediaInfo()).getPhonogramId()) + 1,
                Arrays.asList(7201, 7202));
        tapSheet(artist, R.id.btn_alert_tocar_proxima, "Reproducir a continuación");
        assertTrue(queue().toString(), Host.idleUntil(() -> queue().equals(expected), 5000));
        tapSheet(artist, R.id.btn_alert_tocar_ultima, "Reproducir al final");
        // The option that plays last appends the same two tracks at the end, so the queue then
        // holds each of them twice.
        expected.addAll(Arrays.asList(7201, 7202));
        assertTrue(queue().toString(), Host.idleUntil(() -> queue().equals(expected), 5000));
    }
}
