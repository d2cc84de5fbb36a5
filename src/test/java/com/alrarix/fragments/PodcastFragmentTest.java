package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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

/** The podcast home ("Más" → "Podcasts"): its titled groups of shows, whose shows open. */
@RunWith(HostRunner.class)
public class PodcastFragmentTest {

    @Test
    public void eachGroupOfThePodcastHomeShowsItsShowsAndAShowOpens() throws Exception {
        // On Wi-Fi: no mobile-data question before a show's feed.
        MainScreen.onWifi();
        ResponsiveUIActivity activity = MainScreen.open();
        for (int i = 0; i < 2; i++) {
            int group = i;
            Fragment home = MainScreen.show(activity, ResponsiveUIState.PODCAST, null);
            RecyclerView groups = home.getView().findViewById(R.id.recycler_group_podcast);
            // The server's two groups (the config's groupsOrder), each a row of shows.
            assertTrue(Host.idleUntil(() -> groups.getChildCount() == 2
                    && ((RecyclerView) groups.getChildAt(group).findViewById(R.id.podcast_group_recycler)).getChildCount() > 0, 10000));
            // Each row is titled with its group's text.
            assertEquals(new String[]{"Destacados", "Más escuchados"}[group],
                    ((TextView) groups.getChildAt(group).findViewById(R.id.podcast_group_title)).getText().toString());
            // The user scrolls the home down to the row.
            View row = groups.getChildAt(group);
            row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
            View show = ((RecyclerView) row.findViewById(R.id.podcast_group_recycler)).getChildAt(0);
            String title = Host.texts(show).get(0);
            Host.tap(show);
            Fragment[] detail = new Fragment[1];
            assertTrue(title, Host.idleUntil(() -> (detail[0] = activity.getSupportFragmentManager()
                    .findFragmentByTag(ResponsiveUIState.PODCAST_DETAIL.name())) != null && detail[0].getView() != null, 5000));
            assertTrue(title, MainScreen.shows(detail[0], title, 10000));
        }
    }
}
