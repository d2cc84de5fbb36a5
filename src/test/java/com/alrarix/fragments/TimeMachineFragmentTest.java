/*
 * Opens the main screen, switches it to the time machine state with no arguments, and asserts that
 * MainScreen.shows finds the text 2025 on the resulting fragment, allowing it up to 10000 ms.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The time machine's years, from the carousel document the remote config names. */
@RunWith(HostRunner.class)
public class TimeMachineFragmentTest {

    @Test
    public void theYearsOfTheCarouselDocumentAreShown() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.TIME_MACHINE, null);
        assertTrue(MainScreen.shows(screen, "2025", 10000));
    }
}
