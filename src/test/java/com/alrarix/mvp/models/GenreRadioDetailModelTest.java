/*
 * Follows the genre radio path: the genre list the radio home shows, the stations a genre's detail
 * model loads, and the notification info built from one station. It then takes the DJ entry, whose
 * model lists DJ stations that must be among the server's music stations and whose play call must
 * start the chosen station in the player. The models are built from bundles from RadioUtils, read
 * with the keys a detail screen uses. The playback part opens the main container and resets the
 * player singleton, and a finally block tears the player down again.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.GenreStationModel;
import com.alrarix.models.Radio;
import com.alrarix.models.StationModel;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.Host;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.Reqs.DjRadio;
import com.draralor.imk.model.Reqs.GenreRadio;
import com.draralor.imk.utils.GenreRadiosUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Genre radios: the genre list of the radio home, then the stations of a genre as its detail screen loads them. */
@RunWith(HostRunner.class)
public class GenreRadioDetailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    @Test
    public void aGenreOfTheRadioHomeListsItsStations() {
        List<GenreStationModel> genres = new ArrayList<>();
        // The genres are read right after getGenreRadios returns, with no wait, so they must have
        // been delivered before that call returns.
        new GenreRadiosModel(new RadiosMVP.Genre.Presenter() {
            public void setModel(RadiosMVP.Genre.Model model) { }
            public void requestGenreRadios() { }
            public void onGenreRadiosRequestSucceed(List<GenreStationModel> items) { genres.addAll(items); }
            public void onGenreRadiosRequestFailed() { }
        }).getGenreRadios();
        assertFalse("the remote configuration names genre radios", genres.isEmpty());
        Bundle args = RadioUtils.getParamsForGenreStation(genres.get(0));
        GenreRadioDetailModel model = new GenreRadioDetailModel(RuntimeEnvironment.getApplication(),
                args.getString("GENRE_URL_STREAMING"), args.getString("GENRE_RADIO_NAME"), args.getString("GENRE_RADIO_N"), false);
        Object[] result = new Object[1];
        // Either callback fills the slot and ends the wait; a throwable is rethrown as the failure
        // cause before the cast to a list.
        model.getGenreRadios(list -> result[0] = list, e -> result[0] = e);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        List<GenreRadio> stations = (List<GenreRadio>) result[0];
        assertFalse(stations.isEmpty());
        assertNotNull(stations.get(0).getUberurl().getUrl());
        assertTrue(model.getRadioNotificationInfo(stations.get(0)).getRadioId() > 0);
    }

    /** The radio home's "DJs" entry lists the DJ stations, and the one chosen plays. */
    @Test
    public void theDjsEntryListsTheDjStationsAndPlaysTheOneChosen() {
        GenreStationModel djs = null;
        // If several genres are named DJs, the last one wins; if none is, djs stays null and the
        // next assertion fails.
        for (GenreStationModel genre : GenreRadiosUtils.getOrderedRadiosById()) {
            if ("DJs".equals(genre.getRadioName())) {
                djs = genre;
            }
        }
        assertNotNull("the remote configuration names the DJ radio", djs);
        Bundle args = RadioUtils.getParamsForGenreStation(djs);
        // As GenreRadioDetailFragment makes it: the genre named "DJs" lists DJ stations.
        String name = args.getString("GENRE_RADIO_NAME");
        GenreRadioDetailModel model = new GenreRadioDetailModel(RuntimeEnvironment.getApplication(),
                args.getString("GENRE_URL_STREAMING"), name, args.getString("GENRE_RADIO_N"), name.equals("DJs"));
        assertTrue(model.isDJ());
        Object[] result = new Object[1];
        model.getDjRadios(list -> result[0] = list, e -> result[0] = e);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        List<DjRadio> stations = (List<DjRadio>) result[0];
        // The DJ stations are the server's music stations.
        List<String> music = new ArrayList<>();
        // String.valueOf turns each music station id into text so the DJ station's id can be
        // looked up among them.
        for (StationModel station : PlayerMusicManagerTest.stations().getMusicStations()) {
            music.add(String.valueOf(station.getStationId()));
        }
        assertTrue(music.contains(stations.get(0).getStationId()));

        // The main container plays the station the list selects (on Wi-Fi: no mobile-data warning first).
        MainScreen.onWifi();
        Host.serveBindings();
        Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        // Killing the singleton first makes getInstance build a fresh player rather than reuse one
        // from an earlier test.
        PlayerMusicManager.killInstance();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        try {
            // heard is obtained before play is called, so what it records starts with this play.
            List<MediaInfo> heard = PlayerActivityTest.heardPlaying(player);
            model.play(stations.get(0));
            // Polls for up to fifteen seconds until something is heard; the first entry, cast to
            // Radio, must carry the chosen station's id.
            assertTrue(PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
            assertEquals(stations.get(0).getStationId(), ((Radio) heard.get(0)).getId());
        } finally {
            player.stop();
            PlayerMusicManager.killInstance();
        }
    }
}
