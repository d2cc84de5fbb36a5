/*
 * Opens the main screen, gets the genre playlists model from the activity's ViewModelProvider and
 * checks what it loads from the server: the genre filters, the selected genre and the playlists of
 * that genre. The paged playlists are fed into Grid, a PagingDataAdapter whose snapshot gives
 * their titles. Every asynchronous step is waited for with Host.idleUntil, and its result is
 * asserted, so a wait that runs past its 10000 limit fails the test.
 */
package com.fenrofen.presentation.listplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.models.Genre;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The genre playlists list (Compose): its model, made by the container's graph, with the server's catalogue. */
@RunWith(HostRunner.class)
public class GenrePlaylistListViewModelTest {

    /** What the screen's grid shows of the paged playlists. */
    private static final class Grid extends PagingDataAdapter<PlaylistVO, RecyclerView.ViewHolder> {
        Grid() {
            // Both callbacks compare only ids, so a playlist that comes back with the same id
            // counts as the same item with unchanged contents.
            super(new DiffUtil.ItemCallback<PlaylistVO>() {
                @Override
                public boolean areItemsTheSame(@NonNull PlaylistVO a, @NonNull PlaylistVO b) {
                    return a.getId() == b.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull PlaylistVO a, @NonNull PlaylistVO b) {
                    return a.getId() == b.getId();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder wraps a blank View, because the test reads items through snapshot() and
            // not through bound views.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        List<String> titles() {
            List<String> titles = new ArrayList<>();
            // snapshot() holds only the items loaded so far, in list order, so the titles show
            // whatever pages arrived before the call.
            for (PlaylistVO p : snapshot().getItems()) {
                titles.add(p.getTitle());
            }
            return titles;
        }
    }

    @Test
    public void opensOnTheFirstGenreWithItsPlaylistsAndTheFirstFourGenresAsFilters() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        GenrePlaylistListViewModel model = new ViewModelProvider(main).get(GenrePlaylistListViewModel.class);
        // Kept before initValues so that the later wait can tell a newly posted PagingData from
        // this first value by reference.
        Object none = model.getPlaylists().getValue();
        model.initValues(false);
        model.getGenres();

        assertTrue(Host.idleUntil(() -> !model.getListGenres().getValue().isEmpty(), 10000));
        List<String> filters = new ArrayList<>();
        for (Genre g : model.getListGenres().getValue()) {
            filters.add(g.getGenreAlias());
        }
        // Four genre aliases and then a fifth entry, genre_more, in exactly this order.
        assertEquals(Arrays.asList("pop", "rock", "latino", "electronica", "genre_more"), filters);
        assertEquals("pop", model.getGenreSelected().getValue().getGenreAlias());

        Grid grid = new Grid();
        assertTrue(Host.idleUntil(() -> model.getPlaylists().getValue() != none, 10000));
        // This submitData does not suspend, so loading goes on by itself and the item count has to
        // be waited for next.
        grid.submitData(main.getLifecycle(), model.getPlaylists().getValue());
        assertTrue(Host.idleUntil(() -> grid.getItemCount() > 0, 10000));
        // Exactly these two titles, in this order, must be loaded for the first genre, pop.
        assertEquals(Arrays.asList("Éxitos del Momento", "Domingo Tranquilo"), grid.titles());
    }
}
