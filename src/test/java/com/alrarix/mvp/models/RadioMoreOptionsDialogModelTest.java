/*
 * Checks RadioMoreOptionsDialogModel on a freshly signed-in account. A station starts as not
 * favourite, the toggle reaches the server's radio favourites list, and a model opened afterwards
 * for the same station reads it as favourite. answer turns a model request's success or error
 * callback into a value by letting the request fill a one-slot array, then polling that slot.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Radio;
import com.alrarix.models.StationModel;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A station's options dialog: its favourite state as the server holds it, and the favourite toggle. */
@RunWith(HostRunner.class)
public class RadioMoreOptionsDialogModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        TestAccounts.signInFresh();
    }

    /**
     * Waits up to ten seconds for the slot. A Throwable fails the test as the cause; anything else
     * is cast to Boolean, so a non-Boolean answer would throw ClassCastException.
     */
    private Boolean answer(java.util.function.Consumer<Object[]> request) {
        Object[] result = new Object[1];
        request.accept(result);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (Boolean) result[0];
    }

    @Test
    public void likingAStationIsKeptByTheServerAndShownAsFavourite() throws Exception {
        StationModel station = PlayerMusicManagerTest.stations().getMusicStations().get(0);
        Radio radio = PlayerMusicManagerTest.radioOf(station, true);
        RadioMoreOptionsDialogModel model = new RadioMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), radio);
        // On a fresh account the first music station is expected not to be a favourite yet.
        assertEquals(false, answer(r -> model.requestIsFavorite(v -> r[0] = v, e -> r[0] = e)));
        // The toggle's own answer is ignored; it only has to arrive without an error.
        answer(r -> model.requestToggleFavorite(v -> r[0] = v, e -> r[0] = e));
        // The option answers at once from the favourites it holds; the server gets the toggle after.
        assertTrue(Host.idleUntil(() -> TrackMoreOptionsDialogModelTest.serverLists(
                "/api/favorites/list_radio/start/0/size/50/ct/MX", station.getStationId()), 10000));
        // A new model is built so the favourite state is asked for again, not taken from the first
        // model.
        RadioMoreOptionsDialogModel reopened = new RadioMoreOptionsDialogModel(RuntimeEnvironment.getApplication(),
                PlayerMusicManagerTest.radioOf(station, true));
        assertEquals(true, answer(r -> reopened.requestIsFavorite(v -> r[0] = v, e -> r[0] = e)));
    }
}
