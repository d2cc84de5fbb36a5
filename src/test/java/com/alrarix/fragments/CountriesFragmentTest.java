/*
 * Opens the country picker on the main screen, waits for the server's stores to list "Brasil",
 * taps a row, and checks that the app switched to the home state with the chosen store in its
 * bundle.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.alrarix.models.StoreUrl;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Another country's catalogue. */
@RunWith(HostRunner.class)
public class CountriesFragmentTest {

    @Test
    public void theServersStoresAreListedAndChoosingOneOpensThatCountrysHome() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.COUNTRY, null);
        assertTrue(MainScreen.shows(screen, "Brasil", 10000));
        MainScreen.tapRow(screen, 0, 1);
        // The switch is checked right after the tap, with no wait, so it must happen synchronously
        // on the tap.
        assertSame(ResponsiveUIState.HOME, ResponsiveUIState.getState());
        // The chosen store travels to the home as a parcelable StoreUrl under "home_country".
        StoreUrl country = ResponsiveUIState.HOME.getBundle().getParcelable("home_country");
        assertEquals("BR", country.getIso_country_code());
    }
}
