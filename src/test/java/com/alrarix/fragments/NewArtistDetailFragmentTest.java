/*
 * Opens an artist page and checks its section titles, its albums link and the way back for a user
 * signed in in Brazil. It also checks what the radio button does: for a free user it shows an
 * alert that leads to the upsell activity without playing, and for a paying user the player
 * starts. The artist helper sets the plan locally, waits for the page to load, and drains the
 * activities started so far. Because of that drain, the next started activity a test reads comes
 * from the radio tap.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.model.MySubscription;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

/** An artist's radio: the upsell the remote config assigns for a free user, the radio for a paying one. */
@RunWith(HostRunner.class)
public class NewArtistDetailFragmentTest {

    /**
     * The player and subscription are singletons. Stopping and discarding them keeps a plan or a
     * playing state from one test out of the next.
     */
    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
        MySubscription.resetInstance();
    }

    /**
     * When paying is true, the subscription is marked as not a preview and saved to shared
     * preferences before the page opens. The radio tap then sees a paid plan although the server's
     * billing stays unpaid.
     */
    private static Fragment artist(boolean paying, String id, String name) throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        PlayerMusicManager.killInstance();
        if (paying) {
            // Billing stays unpaid on the server: the plan is set here as a purchase would set it.
            Application app = RuntimeEnvironment.getApplication();
            MySubscription paid = MySubscription.getInstance(app);
            paid.setPreview(false);
            paid.saveSharedPreference(app);
        }
        Bundle bundle = new Bundle();
        bundle.putString("artistId", id);
        Fragment artist = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, bundle);
        // The page builds asynchronously, so the test waits up to 10 s for the radio button to be
        // shown before tapping it.
        assertTrue(Host.idleUntil(() -> artist.getView().findViewById(R.id.btn_radio).isShown(), 10000));
        assertTrue(MainScreen.shows(artist, name, 10000)); // the artist has loaded, as when its loading closes for a user
        // The empty loop pops each queued started activity. Afterwards the queue holds only
        // activities started from the radio tap on.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start opened before
        }
        // The radio is tapped here, and each caller checks the result.
        Host.tap(artist.getView().findViewById(R.id.btn_radio));
        return artist;
    }

    /** A Brazilian user's artist page titles its songs, albums and similar artists, each with its "see more"; its radio button reads "Rádio". */
    @Test
    public void theArtistsSectionsAreTitledWithTheirSeeMore() throws Exception {
        Host.backend();
        Host.serveBindings();
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        // The fixed activity is opened directly, after the Brazilian sign-in, rather than through
        // the main screen helper.
        ResponsiveUIActivity activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("artistId", "102");
        Fragment artist = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, bundle);
        assertTrue(MainScreen.shows(artist, "Los Faroles", 10000));
        // The two arrays pair by index: for example, index 1 pairs the albums link with the title
        // "Álbuns".
        int[] links = {R.id.txt_see_songs, R.id.txt_see_albums, R.id.txt_see_artists};
        String[] titles = {"Top músicas", "Álbuns", "Semelhantes"};
        for (int i = 0; i < links.length; i++) {
            String title = titles[i];
            View link = artist.getView().findViewById(links[i]);
            assertTrue(title, Host.idleUntil(link::isShown, 10000));
            // The parent's texts are narrowed to the title and "Ver mais". They must equal exactly
            // that pair in that order, so each appears once and the title comes first.
            assertEquals(Arrays.asList(title, "Ver mais"), Host.texts((View) link.getParent()).stream()
                    .filter(t -> t.equals(title) || t.equals("Ver mais")).collect(Collectors.toList()));
        }
        assertEquals("Rádio", ((TextView) artist.getView().findViewById(R.id.btn_radio)).getText().toString());

        // The albums' "Ver mais", scrolled to as a user does, opens the artist's albums.
        View albums = artist.getView().findViewById(R.id.content_albums);
        ((androidx.core.widget.NestedScrollView) artist.getView().findViewById(R.id.scroller)).scrollTo(0, albums.getTop());
        // The 300 ms idle lets the scroll settle before the link is tapped.
        Host.idleUntil(() -> false, 300);
        Host.tap(artist.getView().findViewById(R.id.txt_see_albums));
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ArtistAlbumsFragment, 5000));
        // Back returns to the artist's page.
        activity.onBackPressed();
        // A one-element array holds the fragment because the lambda can only capture effectively
        // final variables; the fragment found is used after the wait.
        Fragment[] back = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (back[0] = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                instanceof NewArtistDetailFragment && back[0].getView() != null, 5000));
        assertTrue(MainScreen.shows(back[0], "Los Faroles", 10000));
    }

    @Test
    public void aFreeUsersArtistRadioExplainsThePlanAndOpensTheUpsell() throws Exception {
        Fragment artist = artist(false, "101", "Luna Ferrer");
        // Unlike the Brazilian user's "Rádio", this user's button reads "Radio".
        assertEquals("Radio", ((TextView) artist.getView().findViewById(R.id.btn_radio)).getText().toString());
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(alert.getWindow().getDecorView()).contains(ApaManager.getInstance().getMetadata().getString("alert_start_radio")));
        Host.tap(alert.findViewById(R.id.btn_alert_confirm));
        Intent[] next = new Intent[1];
        // The queue was drained in the artist helper, so the first activity started after the
        // confirm tap is the one checked.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        assertEquals(UpsellActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(!PlayerMusicManager.getInstance().isPlaying());
    }

    @Test
    public void aPayingUsersArtistRadioPlays() throws Exception {
        artist(true, "102", "Los Faroles");
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        // The player starts asynchronously, so isPlaying is polled for up to 15 s.
        assertTrue(PlayerMusicManagerTest.run(player::isPlaying, 15000));
    }
}
