package com.alrarix.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 3.1: the type-ahead search of the search screen. */
@RunWith(HostRunner.class)
public class NewSearchPredictiveFragmentTest {

    private static Fragment search(ResponsiveUIActivity activity, String term) {
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.SEARCH, null);
        ((SearchView) screen.getView().findViewById(R.id.search_view)).setQuery(term, false);
        return screen;
    }

    @Test
    public void typingATermShowsTheServersMatches() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "luna");
        // The catalogue's track "Puente" of Luna Ferrer, the first match of the term.
        assertTrue(MainScreen.shows(screen, "Puente", 10000));
    }

    @Test
    public void aSingleLetterSearchesNothingAndKeepsTheGenres() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "l");
        assertTrue(MainScreen.shows(screen, "Pop", 10000));
        MainScreen.shows(screen, "Puente", 1500);
        assertFalse(MainScreen.texts(screen).contains("Puente"));
    }
}
