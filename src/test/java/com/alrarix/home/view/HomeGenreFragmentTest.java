/*
 * Opens the genre grid, taps the second row of recyclerview_genres (index 1, since rows count from
 * 0), and checks that the shared ResponsiveUIState moved to HOME. That state's bundle must carry
 * the tapped genre as a Parcelable under home_genre. The cast on show's result fails at once if
 * the grid state is not backed by a HomeGenreFragment.
 */
package com.alrarix.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alrarix.recommendation.model.Genre;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The genre grid (bottom item "genres") and a genre's home. */
@RunWith(HostRunner.class)
public class HomeGenreFragmentTest {

    @Test
    public void tappingAGenreOfTheServersListOpensTheHomeOfThatGenre() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        HomeGenreFragment screen = (HomeGenreFragment) MainScreen.show(activity, ResponsiveUIState.HOME_GENRES, null);
        MainScreen.tapRow(screen, R.id.recyclerview_genres, 1);
        assertSame(ResponsiveUIState.HOME, ResponsiveUIState.getState());
        Genre genre = ResponsiveUIState.HOME.getBundle().getParcelable("home_genre");
        // The server's second genre (top/listGenres), with its image (top/genreImages).
        assertEquals("rock", genre.getId());
    }
}
