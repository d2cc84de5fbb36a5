package com.alrarix.mvp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alrarix.interfaces.mvp.RadiosMVP;
import com.alrarix.models.GenreStationModel;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.Reqs.GenreRadio;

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
}
