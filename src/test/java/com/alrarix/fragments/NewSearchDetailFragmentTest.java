/*
 * Checks the "see all" path from one section of the search results. After the term's matches show,
 * the test finds the section row whose header equals the server's tracks-tab label and taps that
 * row's secondary header. It then waits for the search-detail fragment, found by the state's name
 * as its tag. Finally it checks the fragment's type argument, its content, and that its heading
 * sits above its list.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** "see all" of one section of the search's results. */
@RunWith(HostRunner.class)
public class NewSearchDetailFragmentTest {

    @Test
    public void seeAllOfTheTracksSectionListsTheServersTracksForTheTerm() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment search = MainScreen.show(activity, ResponsiveUIState.SEARCH, null);
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("luna", false);
        assertTrue(MainScreen.shows(search, "Puente", 10000));

        // The header label comes from the metadata the app loaded from the server, so the match
        // follows the wording the backend serves rather than a literal.
        String tracks = ApaManager.getInstance().getMetadata().getString("tab_musicas");
        RecyclerView sections = search.getView().findViewById(R.id.section_recycler);
        View seeAll = null;
        // Only rows currently attached to the RecyclerView are scanned. If the tracks section is
        // not among them, seeAll stays null.
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            if (tracks.equals(((TextView) row.findViewById(R.id.main_header)).getText().toString())) {
                seeAll = row.findViewById(R.id.secondary_header);
            }
        }
        Host.tap(seeAll);

        // The one-element array lets the polling lambda pass the found fragment out, because
        // locals captured by a lambda must be effectively final.
        Fragment[] detail = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (detail[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(ResponsiveUIState.SEARCH_DETAIL.name())) != null && detail[0].getView() != null, 5000));
        // The tracks section is expected to open the detail with type 0 in its arguments.
        assertEquals(0, detail[0].getArguments().getInt("type"));
        assertTrue(MainScreen.shows(detail[0], "Puente", 10000));
        // The heading, the term and the section, above its list.
        TextView heading = detail[0].getView().findViewById(R.id.search_detail_title);
        assertTrue(heading.isShown() && heading.getText().toString().contains("luna"));
        // This compares layout coordinates. A heading whose bottom edge is at or above the list's
        // top edge is laid out above the list without overlapping it.
        assertTrue(heading.getBottom() <= detail[0].getView().findViewById(R.id.recycler).getTop());
    }
}
