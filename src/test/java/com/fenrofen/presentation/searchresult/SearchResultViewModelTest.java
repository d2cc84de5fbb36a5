/*
 * Drives SearchResultViewModel, taken from the main screen's activity, with two queries: a name
 * that matches an artist and a string that matches nothing. It then reads the search state the
 * model publishes. Each test waits through Host.idleUntil until that state stops loading before it
 * reads the results.
 */
package com.fenrofen.presentation.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The Compose search's results: its model, made by the container's graph, asking the server. */
@RunWith(HostRunner.class)
public class SearchResultViewModelTest {

    @Test
    public void typingAnArtistsNameShowsTheArtistAndTheirSongs() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        SearchResultViewModel model = new ViewModelProvider(main).get(SearchResultViewModel.class);

        model.onQueryChange("Luna Ferrer");
        // onQueryChange must already have set the loading state by the time it returns.
        assertTrue(model.getSearchData().getValue().isLoading());
        assertTrue(Host.idleUntil(() -> !model.getSearchData().getValue().isLoading(), 10000));

        NewSearchPredictiveResults results = model.getSearchData().getValue().getResults();
        List<String> artists = new ArrayList<>();
        for (ArtistVO a : results.getArtists()) {
            artists.add(a.getName());
        }
        // Only the first artist is checked; other artists may follow it.
        assertEquals("Luna Ferrer", artists.get(0));
        assertTrue(results.getTracks().size() > 0);
        for (TrackVO t : results.getTracks()) {
            // Every track's first artist must be the one searched for, and the track's name labels
            // the assertion if it fails.
            assertEquals(t.getName(), "Luna Ferrer", t.getArtistName().get(0));
        }
    }

    @Test
    public void aSearchThatFindsNothingShowsTheNoResultsText() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        SearchResultViewModel model = new ViewModelProvider(main).get(SearchResultViewModel.class);

        model.onQueryChange("zzqxw");
        assertTrue(Host.idleUntil(() -> !model.getSearchData().getValue().isLoading(), 10000));

        // A query with no matches leaves the results null rather than empty.
        assertNull(model.getSearchData().getValue().getResults());
        String text = ApaManager.getInstance().getMetadata().getString("title_no_result_search");
        // Keeps the equality below from passing when both strings are empty.
        assertFalse(text.isEmpty());
        assertEquals(text, model.getSearchData().getValue().getMessage());
    }
}
