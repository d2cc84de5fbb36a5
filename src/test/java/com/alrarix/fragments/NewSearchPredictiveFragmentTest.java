/*
 * Exercises the type-ahead search screen end to end against the host's backend. Each test opens
 * the main screen, types a term through search(), waits for the results, and often taps a result
 * to check what it opens. The opened screen is checked through ResponsiveUIState and the bundle
 * that state carries. firstRow and sectionList find a result section by the adapter class of its
 * nested list, scrolling the outer list of sections until that section is laid out. text reads
 * labels from the server metadata, so the assertions follow the served wording.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.ArtistAdapter;
import com.alrarix.adapters.PlaylistAdapter;
import com.alrarix.adapters.RadioSearchAdapter;
import com.alrarix.adapters.SearchPodcastAdapter;
import com.alrarix.adapters.UserSearchAdapter;
import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.dialogs.ShareDialog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.Podcast;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.services.Connectivity;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The type-ahead search of the search screen and what its results open. */
@RunWith(HostRunner.class)
public class NewSearchPredictiveFragmentTest {

    /**
     * The false argument sets the query without submitting it, so only the type-ahead path runs.
     */
    private static Fragment search(ResponsiveUIActivity activity, String term) {
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.SEARCH, null);
        ((SearchView) screen.getView().findViewById(R.id.search_view)).setQuery(term, false);
        return screen;
    }

    /** The first row of the results' section whose list has the adapter type, scrolled to once shown. */
    private static View firstRow(Fragment screen, Class<?> adapterType) {
        RecyclerView sections = screen.getView().findViewById(R.id.section_recycler);
        RecyclerView[] list = new RecyclerView[1];
        // Each poll searches the whole view tree for a nested list with the adapter type. While
        // none is found, the poll scrolls the outer section list down by 400 pixels so that later
        // sections get laid out. The poll succeeds only once the found list has at least one
        // child.
        assertTrue("a section of " + adapterType.getSimpleName(), Host.idleUntil(() -> {
            list[0] = sectionList(screen.getView(), adapterType);
            if (list[0] == null) {
                sections.scrollBy(0, 400);
            }
            return list[0] != null && list[0].getChildCount() > 0;
        }, 10000));
        // This returns the found list's first attached child view.
        return list[0].getChildAt(0);
    }

    /**
     * Searches depth first. The first RecyclerView whose adapter is an instance of the class wins,
     * so a subclass adapter matches too. A RecyclerView that does not match is still searched
     * through its children, and null comes back when nothing matches anywhere.
     */
    private static RecyclerView sectionList(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = sectionList(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(String key) {
        // Labels are read from the metadata the app holds, under the given key.
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    @Test
    public void typingATermShowsTheServersMatches() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "luna");
        // The catalogue's track "Puente" of Luna Ferrer, the first match of the term.
        assertTrue(MainScreen.shows(screen, "Puente", 10000));
        // The no-result title must be absent even though matches have shown.
        assertFalse(MainScreen.texts(screen).contains(text("title_no_result_search")));
    }

    @Test
    public void aSingleLetterSearchesNothingAndKeepsTheGenres() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "l");
        assertTrue(MainScreen.shows(screen, "Pop", 10000));
        // The result of this call is ignored. It is used only as a 1.5-second wait, so that a
        // search sent for the single letter would have time to show its matches before the next
        // check.
        MainScreen.shows(screen, "Puente", 1500);
        assertFalse(MainScreen.texts(screen).contains("Puente"));
        assertFalse(MainScreen.texts(screen).contains(text("title_no_result_search")));
    }

    /** A term nothing matches says so; the next term with matches shows them instead. */
    @Test
    public void aTermWithNoMatchSaysThereAreNoResults() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "zzqx");
        assertTrue(MainScreen.shows(screen, text("title_no_result_search"), 10000));
        assertTrue(MainScreen.texts(screen).contains(text("subtitle_no_result_search")));

        ((SearchView) screen.getView().findViewById(R.id.search_view)).setQuery("luna", false);
        // The new term must clear the no-result title first. A tracks section with rows must then
        // appear.
        assertTrue(Host.idleUntil(() -> !MainScreen.texts(screen).contains(text("title_no_result_search")), 10000));
        firstRow(screen, com.alrarix.adapters.TrackAdapter.class);
    }

    /** Offline, a term is looked up among the downloads alone: no search goes to the server. */
    @Test
    public void offlineATermSendsNoSearchToTheServer() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Connectivity.setOfflineMode(RuntimeEnvironment.getApplication(), true);
        List<String> queued = Collections.synchronizedList(new ArrayList<>());
        // Records the URL of every request the app's queue reports as queued. The list is
        // synchronized because these events are not guaranteed to arrive on the test's thread.
        RequestMusicManager.getInstance().getRequestQueue(activity).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(request.getUrl());
            }
        });
        Fragment screen = search(activity, "luna");
        // The no-result title shows that the local lookup finished empty.
        assertTrue(MainScreen.shows(screen, text("title_no_result_search"), 10000));
        // The extra idle gives a late request time to be queued before the recorded URLs are
        // checked. The URLs themselves serve as the failure message.
        Host.idleUntil(() -> false, 1500);
        assertFalse(queued.toString(), queued.toString().contains("search/newAutoComplete"));
    }

    /** A show's name finds the podcast, and its row opens the show. */
    @Test
    public void aShowsNameFindsThePodcastAndOpensIt() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "historias");
        assertTrue(MainScreen.shows(screen, "Historias del Faro", 10000));
        Host.tap(firstRow(screen, SearchPodcastAdapter.class));

        assertTrue(Host.idleUntil(() -> ResponsiveUIState.getState() == ResponsiveUIState.PODCAST_DETAIL, 5000));
        // The opened show is read from the state's bundle, under the key Podcast.getID() returns.
        Podcast show = ResponsiveUIState.PODCAST_DETAIL.getBundle().getParcelable(Podcast.getID());
        assertEquals("1001", show.getShowId());
    }

    /** In Brazil a station's name finds it under the Portuguese header "Rádios". */
    @Test
    public void inBrazilAStationIsFoundUnderThePortugueseRadiosHeader() throws Exception {
        Host.backend();
        Host.serveBindings();
        // Signs in through another test's Brazil helper, so that the account's responses come in
        // Portuguese. The fixed activity is then opened directly instead of through
        // MainScreen.open.
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        ResponsiveUIActivity activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        Fragment screen = search(activity, "praia");
        assertTrue(MainScreen.shows(screen, "Rádio Praia", 10000));
        assertTrue(MainScreen.texts(screen).toString(), MainScreen.texts(screen).contains("Rádios"));
    }

    /** A finger at a station's row plays the station; its three dots' options share it. */
    @Test
    public void aStationsRowPlaysItAndItsOptionsShareIt() throws Exception {
        MainScreen.onWifi();
        ResponsiveUIActivity activity = MainScreen.open();
        // Discarding the player first makes getInstance create a fresh one, to which heardPlaying
        // attaches its listener. The finally block stops and discards it again, so that playback
        // does not carry into other tests.
        PlayerMusicManager.killInstance();
        try {
            View row = firstRow(search(activity, "faro"), RadioSearchAdapter.class);
            // The row's menu stays closed: a finger at the row's centre meets the row, not one of the menu's entries.
            assertFalse(row.findViewById(R.id.menu_options).isShown());
            List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
            Host.tap(row);
            // Success means the station with id 7001 appears among the media the player was heard
            // playing.
            assertTrue("the station plays", RadioHomeFragmentTest.plays(heard, "7001"));

            Host.tap(row.findViewById(R.id.three_dot_menu));
            RadioMoreOptionsDialogFragment[] options = new RadioMoreOptionsDialogFragment[1];
            // Polls the activity's fragments until the station's options dialog is shown.
            assertTrue(Host.idleUntil(() -> (options[0] = RadioHomeFragmentTest.shown(activity.getSupportFragmentManager(),
                    RadioMoreOptionsDialogFragment.class)) != null, 5000));
            Host.tap(options[0].getDialog().findViewById(R.id.btn_alert_share));
            assertTrue(Host.idleUntil(() -> RadioHomeFragmentTest.shown(activity.getSupportFragmentManager(), ShareDialog.class) != null, 5000));
        } finally {
            PlayerMusicManager.getInstance().stop();
            PlayerMusicManager.killInstance();
        }
    }

    /** A user's name finds the user, whose row opens their profile. */
    @Test
    public void aUsersNameFindsTheUserAndOpensTheirProfile() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "leo");
        Host.tap(firstRow(screen, UserSearchAdapter.class));

        assertTrue(Host.idleUntil(() -> ResponsiveUIState.getState() == ResponsiveUIState.USER_OTHER_PROFILE, 5000));
        // The opened profile's id is read from the bundle key "idPerfil".
        assertEquals("9103", ResponsiveUIState.USER_OTHER_PROFILE.getBundle().getString("idPerfil"));
    }

    /** A playlist's name finds it; its row asks for the playlist's screen. */
    @Test
    public void aPlaylistsNameFindsItAndAsksForItsScreen() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment screen = search(activity, "noche latina");
        Host.tap(firstRow(screen, PlaylistAdapter.class));

        assertTrue(Host.idleUntil(() -> ResponsiveUIState.getState() == ResponsiveUIState.PLAYLIST_DETAIL, 5000));
        // The playlist's id travels in the bundle under "plId".
        assertEquals("5003", ResponsiveUIState.PLAYLIST_DETAIL.getBundle().getString("plId"));
    }

    /** Online, an artist's three dots open its options in the row; favourite keeps it. */
    @Test
    public void anArtistsThreeDotsOfferItsOptionsAndFavouriteKeepsIt() throws Exception {
        // Signs in a freshly registered account, so the favourite this test adds is stored on an
        // account of its own.
        ResponsiveUIActivity activity = MainScreen.open(TestAccounts.register(), TestAccounts.PASSWORD);
        Fragment screen = search(activity, "luna");
        View row = firstRow(screen, ArtistAdapter.class);
        Host.tap(row.findViewById(R.id.three_dot_menu));
        // The 300 ms idle lets the row's menu open before its visibility is read.
        Host.idleUntil(() -> false, 300);
        assertEquals(View.VISIBLE, row.findViewById(R.id.menu_options).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_list_item_share).getVisibility());

        Host.tap(row.findViewById(R.id.img_menu_favoritar));
        Host.idleUntil(() -> false, 300);
        // Polls the server's favourite-artist list as the app's account would request it. An
        // IOException is rethrown as an AssertionError because the lambda cannot throw checked
        // exceptions.
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.asApp("GET", "/api/favorites/list_artist/ct/MX", null).contains("Luna Ferrer");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }, 10000));
    }

    /** An artist opened from the search comes back in the history, whose three dots offer its options too. */
    @Test
    public void aSearchedArtistsThreeDotsInTheHistoryOfferItsOptions() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        // Opening an artist from the search is what later puts it into the history.
        Host.tap(firstRow(search(activity, "marea"), ArtistAdapter.class));
        assertTrue(Host.idleUntil(() -> ResponsiveUIState.getState() == ResponsiveUIState.ARTISTA_DETAIL, 5000));

        // The search screen shown again without a term lists the history and the genres.
        Fragment screen = MainScreen.show(activity, ResponsiveUIState.SEARCH, null);
        // The genres come under the history a moment later and the list is laid out anew, which drops a tap
        // on the way; a user taps once both show.
        firstRow(screen, com.alrarix.adapters.GenresAdapter.class);
        // The history row is found through the list that uses SearchMultiTypeAdapter.
        View row = firstRow(screen, com.alrarix.adapters.SearchMultiTypeAdapter.class);
        assertTrue(Host.texts(row).contains("Marea Roja"));
        Host.tap(row.findViewById(R.id.three_dot_menu));
        Host.idleUntil(() -> false, 300);
        assertEquals(View.VISIBLE, row.findViewById(R.id.menu_options).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_list_item_share).getVisibility());
    }
}
