/*
 * Drives RadioHomeModel with a proxy presenter and the app's event bus. It loads the country
 * filters, finds the entry whose code is MX, and asks for that country's radios. It then checks
 * both the label sent to the presenter and the MusicRadiosEvent posted on the bus. The test
 * registers itself on BusProvider in setUp and unregisters in tearDown, so onEvent collects events
 * only while a test runs.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.events.MusicRadiosEvent;
import com.alrarix.interfaces.mvp.RadioHomeMVP;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.beans.RadioFilter;
import com.draralor.imk.events.BusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The radio home: the country filter from the server, then the stations of the chosen country. */
@RunWith(HostRunner.class)
public class RadioHomeModelTest {

    /**
     * Filled by onEvent from bus deliveries; the test polls until it is non-empty.
     */
    private final List<MusicRadiosEvent> shown = new ArrayList<>();
    /**
     * Filled by the proxy with each string passed to updateCountryButtonLabel, in call order.
     */
    private final List<String> labels = new ArrayList<>();

    @Subscribe
    public void onEvent(MusicRadiosEvent event) {
        shown.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Every presenter method returns null and only updateCountryButtonLabel is recorded. A
     * presenter method with a primitive return type would therefore throw when the model calls it.
     */
    private RadioHomeMVP.Presenter presenter() {
        return (RadioHomeMVP.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RadioHomeMVP.Presenter.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("updateCountryButtonLabel")) {
                        labels.add((String) args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void choosingACountryShowsItsMusicStations() {
        RadioHomeModel model = new RadioHomeModel(RuntimeEnvironment.getApplication(), presenter());
        boolean[] loaded = new boolean[1];
        // On success the flag polled on the next line is set; a failed load throws from the error
        // callback.
        model.loadRadioFilters(() -> loaded[0] = true, e -> {
            throw new AssertionError(e);
        });
        assertTrue(Host.idleUntil(() -> loaded[0], 10000));
        List<RadioFilter> countries = model.getCountriesListForPopup();
        int mx = -1;
        // Keeps the last index whose code matches MX ignoring case, and leaves -1 when none
        // matches.
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).countryCode.equalsIgnoreCase("MX")) {
                mx = i;
            }
        }
        assertTrue("the filter lists Mexico", mx >= 0);
        model.getRadiosByCountry(mx);
        assertTrue(Host.idleUntil(() -> !shown.isEmpty(), 10000));
        // The first label the presenter received must be the chosen filter's country name.
        assertEquals(countries.get(mx).country, labels.get(0));
        assertEquals("MX", shown.get(0).getCountryCode());
        assertFalse(shown.get(0).getMusicStations().isEmpty());
    }
}
