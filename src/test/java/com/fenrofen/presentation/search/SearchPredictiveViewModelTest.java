/*
 * Runs an artist search through SearchResultViewModel and picks its first artist so that the
 * history holds an entry. It then gets SearchPredictiveViewModel from the same activity and checks
 * the genre grid and that history. Both models come from one ViewModelProvider over the activity,
 * so they share its store.
 */
package com.fenrofen.presentation.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.alrarix.models.ArtistVO;
import com.alrarix.models.Genre;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.browse.MainScreen;
import com.fenrofen.presentation.searchresult.SearchResultViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Compose search before typing: the genres grid and the history, made by the container's graph. */
@RunWith(HostRunner.class)
public class SearchPredictiveViewModelTest {

    @Test
    public void opensOnTheServersGenresAndTheArtistChosenInAnEarlierSearch() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        SearchResultViewModel results = new ViewModelProvider(main).get(SearchResultViewModel.class);
        results.onQueryChange("Luna Ferrer");
        assertTrue(Host.idleUntil(() -> !results.getSearchData().getValue().isLoading(), 10000));
        ArtistVO artist = results.getSearchData().getValue().getResults().getArtists().get(0);
        // Picking the first artist found (position 0, artists section) together with the typed
        // query is what the history check at the end expects to find.
        results.onItemClick(false, artist, SearchResultViewModel.SECTION_ARTISTS, artist.getArtistId(), artist.getName(), 0, "Luna Ferrer");

        SearchPredictiveViewModel model = new ViewModelProvider(main).get(SearchPredictiveViewModel.class);
        model.getGenres();
        assertTrue(Host.idleUntil(() -> !model.getListGenres().getValue().isEmpty(), 10000));
        List<String> grid = new ArrayList<>();
        for (Genre g : model.getListGenres().getValue()) {
            grid.add(g.getGenreName());
        }
        // These are genre names rather than aliases: six of them, in the server's order.
        assertEquals(Arrays.asList("Pop", "Rock", "Latino", "Electrónica", "Jazz", "Urbano"), grid);

        // The history is written in the background: ask again until it holds the choice.
        assertTrue(Host.idleUntil(() -> {
            if (model.getSearchHistory().getValue().isEmpty()) {
                // Asks the model to load the history again; returning false keeps the wait going
                // until a reload finds an entry.
                model.getSearchHistory(false);
                return false;
            }
            return true;
        }, 10000));
        // The first entry must be the artist picked above, held as an ArtistVO.
        Object first = model.getSearchHistory().getValue().get(0);
        assertTrue(first instanceof ArtistVO);
        assertEquals("Luna Ferrer", ((ArtistVO) first).getName());
    }
}
