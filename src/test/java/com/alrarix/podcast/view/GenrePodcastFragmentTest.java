package com.alrarix.podcast.view;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.podcast.model.GenrePodcast;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 9.2: the podcast genres, and a tapped genre's podcasts. */
@RunWith(HostRunner.class)
public class GenrePodcastFragmentTest {

    @Test
    public void aTappedGenreListsItsPodcasts() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        for (int i = 0; i < 2; i++) {
            Fragment genres = MainScreen.show(activity, ResponsiveUIState.GENRE_PODCAST, null);
            RecyclerView list = genres.getView().findViewById(R.id.recyclerview_genres);
            assertTrue(Host.idleUntil(() -> list.getChildCount() > 1, 10000));
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.text_view_title)).getText().toString();
            list.getChildAt(i).findViewById(R.id.linear_layout_container).performClick();
            Fragment[] byGenre = new Fragment[1];
            assertTrue(Host.idleUntil(() -> (byGenre[0] = activity.getSupportFragmentManager()
                    .findFragmentByTag(ResponsiveUIState.PODCAST_BY_GENRE.name())) != null && byGenre[0].getView() != null
                    && name.equals(((GenrePodcast) byGenre[0].getArguments().getParcelable(GenrePodcast.getID())).getName()), 5000));
            RecyclerView podcasts = byGenre[0].getView().findViewById(R.id.recyclerview_pgenres);
            assertTrue("the genre " + name + " lists podcasts", Host.idleUntil(() -> podcasts.getChildCount() > 0, 10000));
        }
    }
}
