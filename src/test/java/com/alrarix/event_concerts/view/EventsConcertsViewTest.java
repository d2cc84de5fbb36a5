/*
 * Drives the main screen through the events list: an event opens its artist's page showing that
 * event, a status chosen from a popup becomes the button's readable text, the share opens a
 * chooser with the server's share text, and a second event's artist page plays the artist's songs
 * on shuffle. Each page is reached through artistWithEvent, which waits for the artist detail
 * fragment by its tag and returns it only once it has a view and is not being removed. Every wait
 * goes through Host.idleUntil with a timeout in milliseconds, and the assertion fails if the
 * condition is not met in time.
 */
package com.alrarix.event_concerts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.common.view.ShareIntentTest;
import com.alrarix.fragments.EventArtistDetailFragment;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.mvp.models.Server;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.Host;

import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.model.EventDetail;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The events list, an event on its artist's page, attendance, its share. */
@RunWith(HostRunner.class)
public class EventsConcertsViewTest {

    @Test
    public void anArtistsEventOpensTheArtistWithTheEventAndAttendanceIsSaved() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.EVENTS, null);
        assertTrue(MainScreen.shows(screen, "Luna Ferrer en concierto", 10000));
        // Taps the first row, the event checked just above.
        MainScreen.tapRow(screen, R.id.recyclerview_events, 0);
        Fragment event = artistWithEvent(activity);
        // The event's detail (top/eventDetail) names the artist it is about, whom the server knows.
        assertEquals("101", ((EventDetail) event.getArguments().getSerializable(EventsConcertsView.EVENT_KEY)).getEntityID());
        assertTrue(MainScreen.shows(event, "Auditorio Central, Ciudad de México", 10000));
        // "Asistiré": the popup of the status button, its first choice.
        Host.tap(event.getView().findViewById(R.id.button_status));
        // The popup opened by the status button is the latest one Robolectric recorded; its
        // content is the list of choices.
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Waits for exactly these three choices in this order, so index 0 is "Asistiré".
        assertTrue(Host.idleUntil(() -> java.util.Arrays.asList("Asistiré", "Tal vez", "No asistiré").equals(Host.texts(choices)), 5000));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        // The server took it: the button names the status chosen.
        TextView status = event.getView().findViewById(R.id.button_status);
        assertTrue(Host.idleUntil(() -> "Asistiré".contentEquals(status.getText()), 10000));
        // Its word reads: the code's black on the white it gives the button, no tint over it.
        android.content.res.ColorStateList tint = status.getBackgroundTintList();
        // The colour behind the text is the tint for the button's current state when a tint is
        // set, otherwise the colour of the current background GradientDrawable; 4.5 is the WCAG AA
        // contrast minimum for normal text, and the hex colour is the failure message.
        int drawn = tint != null ? tint.getColorForState(status.getDrawableState(), 0)
                : ((android.graphics.drawable.GradientDrawable) status.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(Integer.toHexString(drawn), androidx.core.graphics.ColorUtils.calculateContrast(status.getCurrentTextColor(), drawn) >= 4.5);
        // Its share, then the share dialog's "more": the chooser with the event's link from the server.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities opened before
        }
        // Earlier started activities were drained just before, so the next one recorded after the
        // share is the chooser.
        Host.tap(event.getView().findViewById(R.id.btn_artist_share));
        ShareIntentTest.tapShare(activity, R.id.share_more);
        Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The expected text is built from the server's own share data for this event id:
        // description, CRLF, then short URL.
        JsonObject share = Server.get("event/share/id/" + ((EventDetail) event.getArguments().getSerializable(EventsConcertsView.EVENT_KEY)).getEventId()
                + "/socialNetwork/facebook/std").getAsJsonObject();
        assertEquals(share.get("description").getAsString() + "\r\n" + share.get("shortUrl").getAsString(),
                ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The other event, of another artist.
        Fragment list = MainScreen.show(activity, ResponsiveUIState.EVENTS, null);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview_events);
        // At least two rows must exist before scrolling to the second.
        assertTrue(Host.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1, 10000));
        rows.scrollToPosition(1);
        // Scrolling alone does not bind the row; the wait lasts until position 1 has a view holder
        // to tap.
        assertTrue(Host.idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null, 5000));
        Host.tap(rows.findViewHolderForAdapterPosition(1).itemView);
        Fragment other = artistWithEvent(activity);
        assertTrue(MainScreen.shows(other, "Arena Norte, Monterrey", 10000));
        // The artist's shuffle, its icon and word on the page, plays the artist's songs.
        PlayerMusicManager.killInstance();
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        Host.tap(other.getView().findViewById(R.id.btn_playlist_shuffle));
        try {
            assertTrue(PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        } finally {
            PlayerMusicManager.getInstance().stop();
            PlayerMusicManager.killInstance();
        }
    }

    private static Fragment artistWithEvent(ResponsiveUIActivity activity) {
        Fragment[] shown = new Fragment[1];
        // The artist page is found by its tag and must be an EventArtistDetailFragment with a view
        // that is not being removed; the array cell hands the match out of the lambda.
        assertTrue(Host.idleUntil(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag("ARTISTA_DETAIL")) instanceof EventArtistDetailFragment
                && shown[0].getView() != null && !shown[0].isRemoving(), 10000));
        return shown[0];
    }
}
