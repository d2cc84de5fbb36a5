/*
 * Tests the home of the main container against the test backend. Each test signs in, adds state
 * such as a pin-code flag, a provision error, a cache flag or a stopped backend, and then opens
 * the container the way sign-in does. The helpers find text and dialogs on screen. row scrolls the
 * home's list of rows until it finds a titled row whose inner list has items. seen scrolls an item
 * fully into view before it is tapped. opened checks the fragment tagged with a state's name.
 * Tests that stop the backend restart it in a finally block.
 */
package com.fenrofen.presentation.home.new_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.fragments.FreeAccountDialogFragment;
import com.alrarix.fragments.PinCodeDialog;
import com.alrarix.fragments.UnlimitedAccountDialogFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.ProvisionPackError;
import com.alrarix.recommendation.model.Genre;
import com.alrarix.register_number.model.PinCodeRegisterModel;
import com.alrarix.repository.RecommendationsRepositoryImpl;
import com.alrarix.repository.db.RecommendedTrack;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.backend.Backend;
import com.draralor.imk.customviews.dialogs.DialogStartTutorial;
import com.fenrofen.domain.usecase.persistentdata.PersistentDataDiskUseCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The home of the main container (state HOME) with the server's catalogue. */
@RunWith(HostRunner.class)
public class HomeFragmentTest {

    /** The backend's newest album (electronica), first of the home's banners, and its newest rock album. */
    private static final String NEWEST_ALBUM = "Faro de Noche";
    private static final String NEWEST_ROCK_ALBUM = "Relámpago";

    @Before
    public void setUp() throws Exception {
        Host.backend();
        // Every test gets a running backend with its bindings served before it signs in.
        Host.serveBindings();
    }

    /** The main container as the app opens it after sign-in (Connectivity.goResponsiveUIActivity). */
    private static Activity openMainContainer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyApplication.getResponsiveClass());
        // These flags clear the back stack and start a new task, as after sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        return Host.open(intent);
    }

    private static List<String> screen(Activity activity) {
        // Collects all texts under the window's decor view, dialogs in other windows excluded.
        return Host.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void theHomeAfterSignInShowsTheServersCatalogue() {
        Host.signIn("test@example.com", "secret123");
        Activity main = openMainContainer();
        assertTrue(main instanceof ResponsiveUIActivity);
        // The newest album appears once the catalogue has loaded; the banners title is checked
        // only after that.
        assertTrue(Host.idleUntil(() -> screen(main).contains(NEWEST_ALBUM), 15000));
        assertTrue(screen(main).contains(ApaManager.getInstance().getMetadata().getString("home_banners_title")));
    }

    /** What the user played lately (saved on the server) makes the home's recent row. */
    @Test
    public void theHomeShowsWhatTheUserPlayedLately() throws Exception {
        String email = com.draralor.imk.TestAccounts.register();
        // Saves playlist 5001 as lately played on the server, as an URL-encoded JSON form field,
        // before the account signs in.
        com.draralor.imk.TestAccounts.as(email, "POST", "/api/social/addLastPlayedContent/ct/MX", "contentList="
                + java.net.URLEncoder.encode("[{\"type\":\"playlist\",\"id\":\"5001\"}]", "UTF-8"));
        Host.signIn(email, com.draralor.imk.TestAccounts.PASSWORD);
        Activity main = openMainContainer();
        String recent = ApaManager.getInstance().getMetadata().getString("home_recent_title");
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) Host.await(main, R.id.home_rows, 15000);
        // The rows down to the recent one (the music section's first), scrolled to in turn.
        assertTrue(Host.idleUntil(() -> {
            // Scans the rows from the top, 20 ms each; the outer wait repeats the whole scan until
            // the recent row is found or 15000 ms pass.
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
                rows.scrollToPosition(i);
                Host.idleUntil(() -> false, 20);
                List<String> seen = Host.texts(rows);
                if (seen.contains(recent)) {
                    // The text right after the recent row's title must be the played playlist's
                    // title.
                    return seen.get(seen.indexOf(recent) + 1).equals("Éxitos del Momento");
                }
            }
            return false;
        }, 15000));
    }

    /**
     * The rows of the backend's home config, down to the artists recommended
     * from a song the user played (the seed kept while playing); an artist, a release and two concerts open.
     */
    @Test
    public void theHomeShowsEveryRowOfItsConfigAndTheirItemsOpenTheirScreens() throws Exception {
        Host.signIn("test@example.com", "secret123");
        // Stores a played track locally before the home opens, so the recommendations row has a
        // seed.
        new RecommendationsRepositoryImpl(RuntimeEnvironment.getApplication()).insertTrack(new RecommendedTrack("30001", "101"));
        ResponsiveUIActivity main = (ResponsiveUIActivity) openMainContainer();
        // Dismisses the welcome tutorial first, so it cannot cover the rows that are tapped.
        Host.leaveTutorial(main, 15000);
        ApaMetadata texts = ApaManager.getInstance().getMetadata();
        RecyclerView rows = (RecyclerView) Host.await(main, R.id.home_rows, 15000);
        for (String key : new String[]{"home_highlights_title", "home_singles_title", "home_moods_title", "home_radios_title", "home_podcast_title"}) {
            // row returns null when no row with that title shows items, so each key needs a filled
            // row.
            assertNotNull(key, row(rows, texts.getString(key)));
        }
        assertTrue(Host.texts(row(rows, texts.getString("home_events_title"))).contains("Luna Ferrer en concierto"));
        RecyclerView artists = row(rows, texts.getString("home_recommendations_title"));
        // The played song is pop: the two pop artists.
        assertEquals(2, artists.getAdapter().getItemCount());
        assertTrue(Host.texts(artists).contains("Luna Ferrer"));
        // The artist is brought fully into view before the tap, as a user would scroll to it.
        Host.tap(seen(artists.getChildAt(0)));
        assertTrue(Host.idleUntil(() -> opened(main, ResponsiveUIState.ARTISTA_DETAIL, "Luna Ferrer"), 15000));

        // Opens the home again with an empty bundle; the wait below needs a new home_rows view,
        // not the old one.
        main.alteraEstadoEExecuta(ResponsiveUIState.HOME.setBundle(new Bundle()));
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.home_rows) != rows && main.findViewById(R.id.home_rows) != null, 15000));
        RecyclerView releases = row(main.findViewById(R.id.home_rows), texts.getString("home_releases_title"));
        // The release's first text is taken as its title and looked for on the album screen.
        String release = Host.texts(releases.getChildAt(0)).get(0);
        Host.tap(seen(releases.getChildAt(0)));
        assertTrue(Host.idleUntil(() -> opened(main, ResponsiveUIState.ALBUM_DETAIL, release), 15000));

        // Two concerts of the events row, each on its artist's page with the event; the
        // second tapped first with the server unreachable, which offers the retry.
        Backend backend = Host.backend();
        // Pass 0 taps the first concert normally; pass 1 taps the second with the server stopped.
        for (int i = 0; i < 2; i++) {
            View before = main.findViewById(R.id.home_rows);
            main.alteraEstadoEExecuta(ResponsiveUIState.HOME.setBundle(new Bundle()));
            assertTrue(Host.idleUntil(() -> main.findViewById(R.id.home_rows) != before && main.findViewById(R.id.home_rows) != null, 15000));
            RecyclerView events = row(main.findViewById(R.id.home_rows), texts.getString("home_events_title"));
            // An effectively final copy of i for the lambdas.
            int event = i;
            events.scrollToPosition(event);
            // Waits for the holder at that position to be bound after the scroll.
            assertTrue(Host.idleUntil(() -> events.findViewHolderForAdapterPosition(event) != null, 5000));
            View item = seen(events.findViewHolderForAdapterPosition(event).itemView);
            String headline = Host.texts(item).get(0);
            if (i == 1) {
                backend.stop();
                try {
                    Host.tap(item);
                    assertTrue(Host.idleUntil(() -> main.findViewById(R.id.home_retry) != null && main.findViewById(R.id.home_retry).isShown(), 15000));
                } finally {
                    // The backend is restarted even if the retry never showed, so later steps and
                    // tests have a server.
                    backend.start(Backend.DEFAULT_PORT);
                }
                // The retry is tapped only after the restart, so it loads the artist page.
                Host.tap(main.findViewById(R.id.home_retry));
            } else {
                Host.tap(item);
            }
            // The artist screen must hold the headline and be an EventArtistDetailFragment, the
            // event-showing variant.
            assertTrue(headline, Host.idleUntil(() -> opened(main, ResponsiveUIState.ARTISTA_DETAIL, headline)
                    && main.getSupportFragmentManager().findFragmentByTag("ARTISTA_DETAIL") instanceof com.alrarix.fragments.EventArtistDetailFragment, 15000));
        }
    }

    /** The items of the home row with the title, scrolled down to; null when no such row shows items. */
    public static RecyclerView row(RecyclerView rows, String title) {
        RecyclerView[] items = new RecyclerView[1];
        Host.idleUntil(() -> {
            // Rescans from position 0 on each poll and stops early once a match is stored.
            for (int i = 0; items[0] == null && rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
                rows.scrollToPosition(i);
                Host.idleUntil(() -> false, 20);
                for (int c = 0; c < rows.getChildCount(); c++) {
                    View row = rows.getChildAt(c);
                    RecyclerView list = row.findViewById(R.id.row_items);
                    // A row matches only if its title equals the asked title and its row_items
                    // list already has children.
                    if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString()) && list.getChildCount() > 0) {
                        items[0] = list;
                    }
                }
            }
            return items[0] != null;
        }, 15000);
        // Null when no match appeared within 15000 ms.
        return items[0];
    }

    /** The item, the home scrolled as a user does until it shows whole. */
    private static View seen(View item) {
        // Asks the item's ancestors to scroll its whole rectangle into view at once (immediate =
        // true), then gives the layout 100 ms.
        item.requestRectangleOnScreen(new android.graphics.Rect(0, 0, item.getWidth(), item.getHeight()), true);
        Host.idleUntil(() -> false, 100);
        return item;
    }

    /** Whether the container shows the state's screen, with the text in one of its texts. */
    private static boolean opened(ResponsiveUIActivity main, ResponsiveUIState state, String text) {
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(state.name());
        // A substring match, so a text that only contains the name, such as a headline with more
        // words, still counts.
        return screen != null && screen.getView() != null && Host.texts(screen.getView()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void scrollingTheHomeDownReachesTheRecommendedPlaylistsRow() {
        Host.signIn("test@example.com", "secret123");
        Activity main = openMainContainer();
        assertTrue(Host.idleUntil(() -> screen(main).contains(NEWEST_ALBUM), 15000));
        RecyclerView rows = main.findViewById(R.id.home_rows);
        String title = ApaManager.getInstance().getMetadata().getString("home_recommended_playlists_title");
        assertTrue(Host.idleUntil(() -> {
            // Every poll jumps to the last row, so rows added as the home loads further are
            // reached too.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return screen(main).contains(title);
        }, 15000));
        // Its card's picture lies right under the title, no blank between them.
        RecyclerView items = row(rows, title);
        View heading = ((View) items.getParent()).findViewById(R.id.title);
        int[] headingAt = new int[2];
        int[] pictureAt = new int[2];
        heading.getLocationInWindow(headingAt);
        items.getChildAt(0).findViewById(R.id.image).getLocationInWindow(pictureAt);
        // The gap between the heading's bottom and the picture's top must be at most 8 dp in
        // pixels; at density 2, that is 16 px.
        assertTrue(pictureAt[1] + " " + headingAt[1], pictureAt[1] - headingAt[1] - heading.getHeight() <= 8 * main.getResources().getDisplayMetrics().density);
    }

    @Test
    public void aPinCodeRedeemedAtSignInIsConfirmedByThePopUpOnTheHome() {
        Host.signIn("ana@example.com", "musica456");
        // Saves the PROVISION flag that a pin code redeemed at sign-in leaves for the home.
        new PinCodeRegisterModel(RuntimeEnvironment.getApplication(), true, "ANALYTICS_KEY_ORIGIN_LOGIN", "email")
                .savePinCodeFlagSubscriptionDialog(PinCodeDialog.Type.PROVISION);
        FragmentActivity main = (FragmentActivity) openMainContainer();
        PinCodeDialog[] dialog = new PinCodeDialog[1];
        // The dialog is looked up in the home fragment's child fragments and must have its view
        // before its texts are read.
        assertTrue(Host.idleUntil(() -> (dialog[0] = pinCodeDialog(main)) != null && dialog[0].getView() != null, 15000));
        String message = ApaManager.getInstance().getMetadata().getString("dialog_pincode_provision");
        assertTrue(Host.texts(dialog[0].getView()).contains(message));
        Host.tap(dialog[0].getView().findViewById(R.id.accept));
        Host.idleUntil(() -> false, 300);
        // After accept, the cached value under the dialog's tag reads 0.
        assertEquals(0, MemCacheHelper.getInstance().getMemCache(PinCodeDialog.TAG, 0));
        assertTrue(pinCodeDialog(main) == null);
    }

    private static PinCodeDialog pinCodeDialog(FragmentActivity main) {
        return (PinCodeDialog) homeDialog(main, PinCodeDialog.TAG);
    }

    public static Fragment homeDialog(FragmentActivity main, String tag) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Null when content_frame holds no fragment; dialogs are found in the home's child
        // fragment manager, not the activity's.
        return home == null ? null : home.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The shown dialog of the home under tag, once its view is there. */
    public static View awaitHomeDialog(FragmentActivity main, String tag) {
        // Fails the test if the dialog or its view is missing after 15000 ms.
        assertTrue(Host.idleUntil(() -> homeDialog(main, tag) != null && homeDialog(main, tag).getView() != null, 15000));
        return homeDialog(main, tag).getView();
    }

    /** A new user's first home shows the tutorial's welcome; "understood" ends it for good. */
    @Test
    public void theFirstHomeWelcomesWithTheTutorialAndUnderstoodEndsIt() {
        Host.signIn("test@example.com", "secret123");
        FragmentActivity main = (FragmentActivity) openMainContainer();
        View welcome = awaitHomeDialog(main, DialogStartTutorial.TAG);
        assertTrue(Host.texts(welcome).contains(ApaManager.getInstance().getMetadata().getString("tutorial_wellcome_title")));
        assertTrue(Host.texts(welcome).contains(ApaManager.getInstance().getMetadata().getString("understood_btn_tutorial")));
        Host.tap(welcome.findViewById(R.id.btn_next));
        Host.idleUntil(() -> false, 300);
        assertTrue(homeDialog(main, DialogStartTutorial.TAG) == null);
        // Understood stores that the tutorial was shown, so it must survive a new container.
        assertTrue(new PersistentDataDiskUseCase().isTutorialShown(main));
        FragmentActivity again = (FragmentActivity) openMainContainer();
        assertTrue(Host.idleUntil(() -> screen(again).contains(NEWEST_ALBUM), 15000));
        // An extra 500 ms gives a late dialog time to appear before its absence is asserted.
        Host.idleUntil(() -> false, 500);
        assertTrue(homeDialog(again, DialogStartTutorial.TAG) == null);
    }

    /** The carrier found the plan already active at sign-in; the home says so once. */
    @Test
    public void aProvisionErrorLeftBySignInIsShownOnTheHomeOnce() {
        Host.signIn("test@example.com", "secret123");
        ProvisionPackError.shouldSavePackError("SUBSCRIPTION_ALREADY_EXIST", RuntimeEnvironment.getApplication());
        // The expected message is read from the error saved just before, ahead of the home that
        // clears it.
        String message = ProvisionPackError.getAPAProvisionErrorMessage(RuntimeEnvironment.getApplication());
        FragmentActivity main = (FragmentActivity) openMainContainer();
        // The alert is a plain Dialog, found as the latest shown one with tv_message and the
        // message.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message), 15000));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Confirming clears the saved error, so the alert shows only once; the tutorial must not
        // replace it.
        assertEquals(null, ProvisionPackError.getProvisionPackError(main));
        assertTrue(homeDialog(main, DialogStartTutorial.TAG) == null);
    }

    /** A provision error other than "already active" is not the home's alert; the tutorial comes instead. */
    @Test
    public void anotherProvisionErrorLeavesTheHomeToTheTutorial() {
        Host.signIn("test@example.com", "secret123");
        ProvisionPackError.shouldSavePackError("INVALID_PACK", RuntimeEnvironment.getApplication());
        FragmentActivity main = (FragmentActivity) openMainContainer();
        awaitHomeDialog(main, DialogStartTutorial.TAG);
        // The other error is left saved, since this home neither shows nor clears it.
        assertEquals("INVALID_PACK", ProvisionPackError.getProvisionPackError(main));
    }

    /** After a sign-out (which leaves the flag) the next home tells a free user the account type. */
    @Test
    public void theHomeAfterASignOutTellsAFreeUserTheAccountType() throws Exception {
        Host.signIn("test@example.com", "secret123");
        // The string "true" stands for the flag a sign-out leaves; accepting the dialog turns it
        // into "false".
        MemCacheHelper.getInstance().addMemCache("SETUP_ACCOUNT_DIALOG", "true");
        FragmentActivity main = (FragmentActivity) openMainContainer();
        View dialog = awaitHomeDialog(main, FreeAccountDialogFragment.class.getName());
        assertTrue(Host.texts(dialog).contains(ApaManager.getInstance().getMetadata().getString("free_account_title")));
        Host.tap(dialog.findViewById(R.id.accept));
        Host.idleUntil(() -> false, 300);
        assertEquals("false", MemCacheHelper.getInstance().getMemCache("SETUP_ACCOUNT_DIALOG"));
        assertTrue(homeDialog(main, FreeAccountDialogFragment.class.getName()) == null);

        // A paying user is told the plan: its texts, then the button below them.
        Host.backend().subscriptions().put("test@example.com", List.of(39));
        Host.signIn("test@example.com", "secret123");
        MemCacheHelper.getInstance().addMemCache("SETUP_ACCOUNT_DIALOG", "true");
        FragmentActivity again = (FragmentActivity) openMainContainer();
        View unlimited = awaitHomeDialog(again, UnlimitedAccountDialogFragment.class.getName());
        View accept = unlimited.findViewById(R.id.accept);
        int[] welcome = new int[2];
        int[] button = new int[2];
        unlimited.findViewById(R.id.txt_welcome).getLocationInWindow(welcome);
        accept.getLocationInWindow(button);
        // The welcome text's bottom must lie at or above the button's top, so the texts never
        // overlap it.
        assertTrue(welcome[1] + unlimited.findViewById(R.id.txt_welcome).getHeight() <= button[1]);
        Host.tap(accept);
        assertTrue(homeDialog(again, UnlimitedAccountDialogFragment.class.getName()) == null);
    }

    @Test
    public void aGenresHomeShowsThatGenresCatalogueOnly() {
        Host.signIn("test@example.com", "secret123");
        ResponsiveUIActivity main = (ResponsiveUIActivity) openMainContainer();
        Host.leaveTutorial(main, 15000);
        assertTrue(Host.idleUntil(() -> screen(main).contains(NEWEST_ALBUM), 15000));
        // From the genres, titled so, a genre's home shows no title of theirs; nor the home after it.
        main.alteraEstadoEExecuta(ResponsiveUIState.HOME_GENRES.setBundle(new Bundle()));
        TextView title = main.findViewById(R.id.title_view);
        assertTrue(Host.idleUntil(() -> title.isShown() && title.getText().toString().equals(
                ApaManager.getInstance().getMetadata().getString("top_menu_genres")), 5000));
        Bundle bundle = new Bundle();
        // A Genre under the home_genre key makes the next home show that genre's catalogue only.
        bundle.putParcelable("home_genre", new Genre("rock", "Rock", ""));
        main.alteraEstadoEExecuta(ResponsiveUIState.HOME.setBundle(bundle));
        assertTrue(Host.idleUntil(() -> screen(main).contains(NEWEST_ROCK_ALBUM), 15000));
        assertFalse(screen(main).contains(NEWEST_ALBUM));
        // The genre's home hides the genres title, which shows again on the genres list.
        assertFalse(title.isShown());
        main.alteraEstadoEExecuta(ResponsiveUIState.HOME_GENRES.setBundle(new Bundle()));
        assertTrue(Host.idleUntil(() -> title.isShown() && ((ViewGroup) main.findViewById(R.id.recyclerview_genres)).getChildCount() > 0, 10000));
        // Bar item 1 leads back to the full home, where the newest album must reappear without the
        // title.
        MainScreen.tapBarItem(main, 1);
        assertTrue(Host.idleUntil(() -> screen(main).contains(NEWEST_ALBUM), 15000));
        assertFalse(title.isShown());
    }

    /** The shown notice that the app is offline, or null. */
    private static android.app.Dialog offlineNotice() {
        // Returns the first shown ErrorConnectionDialog that is still showing, out of all the
        // dialogs shown so far.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof com.alrarix.dialogs.ErrorConnectionDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aHomeWhoseTopsFailShowsTheErrorAndItsRetryLoadsThem() throws Exception {
        Host.signIn("test@example.com", "secret123");
        Backend backend = Host.backend();
        Activity main;
        // The backend is stopped before the container opens, so the home's first requests fail.
        backend.stop();
        try {
            main = openMainContainer();
            assertTrue(Host.idleUntil(() -> main.findViewById(R.id.home_retry) != null && main.findViewById(R.id.home_retry).isShown(), 15000));
            assertTrue(screen(main).contains(ApaManager.getInstance().getMetadata().getString("error_request_server")));
            // A free user is also told the app is offline (its one button closes the app).
            assertTrue(Host.idleUntil(() -> offlineNotice() != null, 15000));
        } finally {
            backend.start(Backend.DEFAULT_PORT);
        }
        // The user leaves the welcome, goes back from the offline notice, and retries.
        Host.leaveTutorial((FragmentActivity) main, 5000);
        // Back closes the offline notice without using its button.
        offlineNotice().onBackPressed();
        Host.tap(main.findViewById(R.id.home_retry));
        assertTrue(Host.idleUntil(() -> screen(main).contains(NEWEST_ALBUM), 15000));
        // After a successful retry the error view is GONE, not just hidden under the rows.
        assertEquals(View.GONE, main.findViewById(R.id.home_error).getVisibility());
    }
}
