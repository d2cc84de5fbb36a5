/*
 * Opens the main screen, shows the genre list, and on each of two passes taps genre 0 and then
 * genre 1. Each time it waits for the by-genre fragment whose argument names the tapped genre and
 * whose grid has rows. The two names read must match the expected Spanish names. After signing in
 * under another account, the first two texts of a freshly opened genre list must match the
 * Portuguese names.
 */
package com.alrarix.podcast.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.podcast.model.GenrePodcast;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The podcast genres, and a tapped genre's podcasts. */
@RunWith(HostRunner.class)
public class GenrePodcastFragmentTest {

    @Test
    public void aTappedGenreListsItsPodcasts() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Shown again on each pass, because the previous tap moved to that genre's podcasts.
            RecyclerView list = genres(activity);
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.text_view_title)).getText().toString();
            names.add(name);
            Host.tap(list.getChildAt(i).findViewById(R.id.linear_layout_container));
            Fragment[] byGenre = new Fragment[1];
            // The fragment is found by tag, using the state's name. Matching the argument's name
            // makes sure the screen for this tap is found, not one left over from the previous
            // pass.
            assertTrue(Host.idleUntil(() -> (byGenre[0] = activity.getSupportFragmentManager()
                    .findFragmentByTag(ResponsiveUIState.PODCAST_BY_GENRE.name())) != null && byGenre[0].getView() != null
                    && name.equals(((GenrePodcast) byGenre[0].getArguments().getParcelable(GenrePodcast.getID())).getName()), 5000));
            RecyclerView podcasts = byGenre[0].getView().findViewById(R.id.recyclerview_pgenres);
            assertTrue("the genre " + name + " lists podcasts", Host.idleUntil(() -> podcasts.getChildCount() > 0, 10000));
        }
        assertEquals(Arrays.asList("Historia", "Tecnología"), names);
        // In Brazil's store the genres are named in Portuguese.
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        // A new activity is opened, so the list is built under the new sign-in.
        RecyclerView list = genres((ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class)));
        assertEquals(Arrays.asList("História", "Tecnologia"), Host.texts(list).subList(0, 2));
    }

    /** The genres screen as the podcast menu opens it (afresh), once it lists genres. */
    private static RecyclerView genres(ResponsiveUIActivity activity) {
        // A new Bundle is built on each call, so every show gets its own arguments.
        Bundle fresh = new Bundle();
        fresh.putBoolean("cacheGenrePodcast", true);
        RecyclerView list = MainScreen.show(activity, ResponsiveUIState.GENRE_PODCAST, fresh).getView().findViewById(R.id.recyclerview_genres);
        // More than one row is needed, because the test reads and taps rows 0 and 1.
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 1, 10000));
        return list;
    }
}
