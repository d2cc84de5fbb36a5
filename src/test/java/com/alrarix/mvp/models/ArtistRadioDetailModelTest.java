/*
 * Loads the artist list of the radio home through the artist radios model. For each artist in turn
 * it asks the detail model for the stations airing that artist, stopping at the first artist that
 * has any and checking that each of those stations names it. A second test asks the repository for
 * the stream address of a station id the directory lacks and expects the error callback. Results
 * cross from callbacks into the test through one-slot arrays, which Host.idleUntil polls for up to
 * ten seconds.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.models.ArtistStationModel;
import com.alrarix.repository.RadioRepositoryImpl;
import com.alrarix.repository.interfaces.BaseRepository;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.ArtistRadio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Artist radios: the artists of the radio home, then the stations that air an artist, as its detail screen loads them. */
@RunWith(HostRunner.class)
public class ArtistRadioDetailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    @Test
    public void anArtistOfTheRadioHomeListsStationsAiringThatArtist() {
        List<ArtistStationModel> artists = new ArrayList<>();
        // Set by the failure callback, so the wait below can end on a failed load instead of
        // running out its ten seconds.
        boolean[] failed = new boolean[1];
        new ArtistRadiosModel(new RadiosMVP.Artist.Presenter() {
            public void setModel(RadiosMVP.Artist.Model model) { }
            public void requestArtistRadios() { }
            public void onArtistRadiosRequestSucceed(ArrayList<ArtistStationModel> items) { artists.addAll(items); }
            public void onArtistRadiosRequestFailed() { failed[0] = true; }
        }, RuntimeEnvironment.getApplication()).getArtistRadios();
        assertTrue(Host.idleUntil(() -> !artists.isEmpty() || failed[0], 10000));
        assertFalse("the artist list loads", failed[0]);
        // Stations loop their genre's tracks by the clock: some artist of the list is on air now.
        for (ArtistStationModel artist : artists) {
            List<ArtistRadio> stations = stationsAiring(artist);
            if (!stations.isEmpty()) {
                // A track on air may name guests too ("Luna Ferrer, MC Cometa").
                for (ArtistRadio station : stations) {
                    // Splitting on comma-space turns a guest credit into separate names, so the
                    // station passes when the artist is any one of them; the raw artist string is
                    // the failure message.
                    assertTrue(station.getArtist(), Arrays.asList(station.getArtist().split(", ")).contains(artist.getRadioName()));
                }
                // One artist with stations is enough; reaching the throw below means no artist had
                // any.
                return;
            }
        }
        throw new AssertionError("no artist of the radio home is on air");
    }

    @Test
    public void theUrlOfAStationTheDirectoryLacksEndsInAnError() {
        // Holds either the url or the error, so a non-null value marks the end of the request
        // whichever callback ran.
        Object[] result = new Object[1];
        new RadioRepositoryImpl(RuntimeEnvironment.getApplication()).getArtistRadioUrlInfoStation("999999",
                new BaseRepository.OnCallbackRepository<String>() {
                    public void onSuccess(String url) { result[0] = url; }
                    public void onError(Throwable error) { result[0] = error; }
                });
        assertTrue("the url request ends", Host.idleUntil(() -> result[0] != null, 10000));
        assertTrue(result[0] instanceof Throwable);
    }

    private List<ArtistRadio> stationsAiring(ArtistStationModel artist) {
        ArtistRadioDetailModel model = new ArtistRadioDetailModel(RuntimeEnvironment.getApplication(),
                RadioUtils.getParamsForArtistStation(artist).getString("urlRadioSearch"));
        Object[] result = new Object[1];
        model.getArtistRadios(list -> result[0] = list, e -> result[0] = e);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        // An error from the detail model is rethrown as the failure's cause before the slot is
        // cast to a list.
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        List<ArtistRadio> stations = (List<ArtistRadio>) result[0];
        return stations;
    }
}
