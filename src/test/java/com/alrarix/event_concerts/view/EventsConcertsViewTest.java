package com.alrarix.event_concerts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.model.EventDetail;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 2.10: the events list and an event's detail. */
@RunWith(HostRunner.class)
public class EventsConcertsViewTest {

    @Test
    public void theServersEventsAreListedAndAnArtistsEventOpensItsDetailOnTheArtist() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.EVENTS, null);
        assertTrue(MainScreen.shows(screen, "Luna Ferrer en concierto", 10000));
        MainScreen.tapRow(screen, R.id.recyclerview_events, 0);
        com.draralor.imk.Host.idleUntil(() -> ResponsiveUIState.getState() == ResponsiveUIState.ARTISTA_DETAIL, 10000);
        assertSame(ResponsiveUIState.ARTISTA_DETAIL, ResponsiveUIState.getState());
        // The event's detail (top/eventDetail) names the artist it is about, whom the server knows.
        EventDetail detail = (EventDetail) ResponsiveUIState.ARTISTA_DETAIL.getBundle().getSerializable(EventsConcertsView.EVENT_KEY);
        assertEquals("101", detail.getEntityID());
    }
}
