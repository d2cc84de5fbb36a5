/*
 * Checks that an artist opened from search results is listed among the recent searches when search
 * is opened again. The test first waits for the search screen without a query (Pop shown, the
 * artist absent). It then sets the query luna and walks the section list with rowShowing,
 * scrolling 400 px at a time up to ten times until the artist's row is bound. Finally it taps that
 * row and reopens search to look for the name.
 */
package com.alrarix.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** What the user opened from a search is listed as a recent search. */
@RunWith(HostRunner.class)
public class SearchPredictiveHistoryTest {

    /** The list row that shows the text. */
    private static View rowShowing(View view, String text) {
        // Depth-first search: a TextView whose text equals the wanted string is the match, and
        // contentEquals compares any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs to the child of the nearest RecyclerView ancestor, the whole row a tap should
            // go to; if no RecyclerView is above, it stops at the root view.
            while (row.getParent() != null && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under this view shows the text, as with a row scrolled out and not
        // bound.
        return null;
    }

    @Test
    public void anArtistOpenedFromTheResultsIsShownAmongTheRecentSearches() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment search = MainScreen.show(activity, ResponsiveUIState.SEARCH, null);
        assertTrue(MainScreen.shows(search, "Pop", 10000));
        // Baseline: the artist must be absent before the tap, or the final check would prove
        // nothing.
        assertFalse(MainScreen.texts(search).contains("Luna Ferrer"));

        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("luna", false);
        assertTrue(MainScreen.shows(search, "Puente", 10000));
        // The artists' section, below the tracks: scrolled to.
        RecyclerView sections = search.getView().findViewById(R.id.section_recycler);
        View artist = null;
        // Stops as soon as the row is found; after ten scrolls (up to 4000 px) without it, artist
        // stays null.
        for (int i = 0; i < 10 && (artist = rowShowing(sections, "Luna Ferrer")) == null; i++) {
            sections.scrollBy(0, 400);
            // With a condition that never holds, this call only waits out its 100 ms, giving the
            // list time to bind the rows scrolled in.
            Host.idleUntil(() -> false, 100);
        }
        Host.tap(artist);
        assertTrue(ResponsiveUIState.getState() == ResponsiveUIState.ARTISTA_DETAIL);

        Fragment again = MainScreen.show(activity, ResponsiveUIState.SEARCH, null);
        assertTrue(MainScreen.shows(again, "Luna Ferrer", 10000));
    }
}
