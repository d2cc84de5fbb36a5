/*
 * Drives the main container as a user would and checks what it shows or starts: the more menu's
 * entries, the rate-us prompt, the merge offer, the genre playlists, the banner slot, the
 * background-restriction banner and the upsell ticker and triggers. Tests that need a real account
 * first start the local backend, serve its bindings and sign in; the others open the container
 * through MainScreen. Compose screens have no plain views to read, so composeTexts and
 * collectTexts read their semantics tree and composeTap sends a real down and up pair at a
 * control's centre. Started activities are read from the shadow application's queue, which each
 * read empties by one, so several tests drain it before the action they judge. The saved plan id
 * is reset after each test so a plan set by one test does not reach the next.
 */
package com.draralor.imk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alrarix.event_concerts.view.EventsConcertsView;
import com.alrarix.fragments.HeaderEnrichmentMergeDialogFragment;
import com.alrarix.headerenrichment.view.HeaderEnrichmentActivity;
import com.alrarix.utils.LoginHEUtil;
import com.alrarix.events.RateUsEvent;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.model.User;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.browse.MainScreen;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.model.MySubscription;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.RateUsHelperFactory;

/**
 * The main container: its banner slot, its background-restriction warning, its
 * upsell triggers, the bottom bar's "more" menu, the rate-us prompt and the
 * account-merge offer.
 */
@RunWith(HostRunner.class)
public class ResponsiveUIActivityTest {

    @Test
    public void theMoreItemListsTheServersMoreMenuWhoseEntriesOpenTheirScreens() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        PopupMenu more = MainScreen.tapMore(activity);
        // The count depends on the server's more-menu answer for this user, not on the app's
        // layout.
        assertEquals(12, more.getMenu().size());
        assertEquals("Eventos", more.getMenu().findItem(22).getTitle().toString());
        // performIdentifierAction with flag 0 runs the item's action as a tap would, without
        // drawing the popup.
        more.getMenu().performIdentifierAction(22, 0);
        assertTrue(MainScreen.await(activity, ResponsiveUIState.EVENTS) instanceof EventsConcertsView);
        // The menu is opened again for the second entry, id 8, from the events screen.
        MainScreen.tapMore(activity).getMenu().performIdentifierAction(8, 0);
        assertTrue(MainScreen.shows(MainScreen.await(activity, ResponsiveUIState.TIME_MACHINE), "2025", 10000));
    }

    @Test
    public void whenTheUseTimerEndsTheRateUsPromptAsksAndRatingOpensTheStorePage() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        // What MyApplication's use timer posts once the app has been used the configured time
        // (rateUsConfig, 15 minutes); the timer itself starts with the process.
        BusProvider.getInstance().post(new RateUsEvent());
        // A one-slot array lets the lambda keep the fragment it finds, since a lambda can only
        // capture effectively final locals.
        DialogFragment[] prompt = new DialogFragment[1];
        // Waits for both the fragment under its tag and its view, because the texts and the button
        // read below need the view.
        assertTrue(Host.idleUntil(() -> (prompt[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("RateUsDialogFragment")) != null && prompt[0].getView() != null, 10000));
        // Host.texts gives the prompt's texts in order: the question, the rate button, then the
        // later button.
        assertEquals(java.util.Arrays.asList("¿Te gusta la app? Califícala en la tienda.", "Calificar la app", "Más tarde"),
                Host.texts(prompt[0].getView()));
        Host.tap(prompt[0].getView().findViewById(R.id.rate_us_positive));
        // The short idle lets the main looper run the work the tap posts before the started
        // activity is read.
        Host.idleUntil(() -> false, 300);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store intent carries a market details link built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(RateUsHelperFactory.getRateUsHelper().userAlreadyRated());
    }

    @Test
    public void aPhoneUserTappingTheProfileIsOfferedTheMergeWhoseButtonOpensIt() throws Exception {
        Host.backend();
        Host.serveBindings();
        // A fresh account keeps this test's changes to the server apart from every other test.
        TestAccounts.signInFresh();
        Application app = RuntimeEnvironment.getApplication();
        // What a phone-number sign-in leaves: that login method, no e-mail, the merge offer pending.
        LoginRegisterReq.setLoginMethod(app, "MSISDN");
        // The saved user is loaded, its e-mail blanked and saved back, so the container sees an
        // account with no e-mail.
        User user = User.loadSharedPreference(app);
        user.setEmail("");
        user.saveSharedPreference(app);
        LoginHEUtil.saveStatus(app, 2);
        // Opened only after the preferences are written, so the container reads the phone-login
        // state from its start.
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.open(new Intent(app, ResponsiveUIFixedActivity.class));
        Host.leaveTutorial(main, 10000);
        Host.click(main, R.id.profile_icon);
        DialogFragment[] offer = new DialogFragment[1];
        // The offer is a dialog fragment under the merge fragment's TAG; its view is needed before
        // the accept button can be tapped.
        assertTrue(Host.idleUntil(() -> (offer[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HeaderEnrichmentMergeDialogFragment.TAG)) != null && offer[0].getView() != null, 10000));
        Host.tap(offer[0].getView().findViewById(R.id.accept));
        Host.idleUntil(() -> false, 300);
        // getNextStartedActivity also removes the intent it returns from the shadow's queue.
        assertEquals(HeaderEnrichmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The more menu's playlists entry (goto 59) opens the genre playlists on the first genre;
     * with a genre chosen, the ribbon's "Más géneros" opens the genre list, whose pick filters them.
     */
    @Test
    public void theMoreMenusPlaylistsEntryShowsTheFirstGenresPlaylistsAndAChosenGenresListFilters() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        // After the genres, titled so: the screen draws its own title, the container none.
        Fragment genres = MainScreen.show(activity, ResponsiveUIState.HOME_GENRES, null);
        // The container's title view is kept so its visibility can be compared before and after
        // the genre playlists open.
        View title = activity.findViewById(R.id.title_view);
        // The genres screen counts as ready once the title shows and its recycler holds at least
        // one row.
        assertTrue(Host.idleUntil(() -> title.isShown() && ((ViewGroup) genres.getView().findViewById(R.id.recyclerview_genres)).getChildCount() > 0, 10000));
        PopupMenu more = MainScreen.tapMore(activity);
        assertEquals("Playlists", more.getMenu().findItem(59).getTitle().toString());
        more.getMenu().performIdentifierAction(59, 0);
        Fragment screen = MainScreen.await(activity, ResponsiveUIState.GENRE_PLAYLISTS);
        assertTrue(screen instanceof com.fenrofen.presentation.fragments.listplaylists.GenrePlaylistListFragment);
        // The playlists screen is Compose, so its texts come from semantics, polled until the
        // first genre's playlists load.
        assertTrue(Host.idleUntil(() -> composeTexts(screen.getView()).contains("Éxitos del Momento"), 10000));
        assertTrue(composeTexts(screen.getView()).contains("Playlists"));
        // The container's title is hidden because the screen draws its own Playlists header,
        // checked just above.
        assertTrue(!title.isShown());
        composeTap(screen, "Rock");
        assertTrue(Host.idleUntil(() -> composeTexts(screen.getView()).contains("Rock de Carretera"), 10000));
        composeTap(screen, "Más géneros");
        // ShadowAlertDialog gives the last alert dialog built, here the genre list the ribbon's
        // button opened.
        android.app.AlertDialog list = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list != null && list.isShowing());
        assertEquals(java.util.Arrays.asList("Más géneros", "Pop", "Rock", "Latino", "Electrónica", "Jazz", "Urbano"),
                Host.texts(list.getWindow().getDecorView()));
        // Child 4 is Jazz: after the heading Más géneros the rows run Pop 0, Rock 1, Latino 2,
        // Electrónica 3, Jazz 4.
        Host.tap(list.getListView().getChildAt(4));
        // The list acts on a row once the row has shown pressed a moment, as on a device.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(Host.idleUntil(() -> composeTexts(screen.getView()).contains("Jazz de Medianoche"), 10000));
        // The pick closes the list and replaces the Rock playlists, so the filter follows the last
        // genre chosen.
        assertTrue(!list.isShowing() && !composeTexts(screen.getView()).contains("Rock de Carretera"));
    }

    /** A finger's tap at the centre of the Compose control that shows the text, through the screen's window. */
    private static void composeTap(Fragment screen, String text) {
        // The fragment view's first child is taken as the Compose host; ViewRootForTest gives
        // layout and semantics to tests.
        androidx.compose.ui.platform.ViewRootForTest root = (androidx.compose.ui.platform.ViewRootForTest) ((ViewGroup) screen.getView()).getChildAt(0);
        // Layout first, so the semantics tree and its bounds match the current state of the
        // screen.
        root.measureAndLayoutForTest();
        // The list doubles as a breadth-first queue: index i walks it while each visited node
        // appends its children, so the match found is the one nearest the root.
        java.util.List<androidx.compose.ui.semantics.SemanticsNode> nodes = new java.util.ArrayList<>();
        nodes.add(root.getSemanticsOwner().getUnmergedRootSemanticsNode());
        androidx.compose.ui.semantics.SemanticsNode node = null;
        // The loop ends only on a match: a text absent from the screen runs i past the list's end
        // and throws IndexOutOfBoundsException.
        for (int i = 0; node == null; i++) {
            nodes.addAll(nodes.get(i).getChildren());
            androidx.compose.ui.semantics.SemanticsConfiguration config = nodes.get(i).getConfig();
            // Only the node's first AnnotatedString is compared, and for exact equality.
            if (config.contains(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText())
                    && config.get(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText()).get(0).getText().equals(text)) {
                node = nodes.get(i);
            }
        }
        // A label need not carry the click action itself, so the search climbs parents to the
        // nearest node that does, such as the chip around the text.
        while (!node.getConfig().contains(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick())) {
            node = node.getParent();
        }
        // Window bounds match the coordinates the root view's dispatchTouchEvent takes.
        androidx.compose.ui.geometry.Rect box = node.getBoundsInWindow();
        // The centre of the box, for example left 100 and right 300 give x 200.
        float x = (box.getLeft() + box.getRight()) / 2, y = (box.getTop() + box.getBottom()) / 2;
        // The events go to the window's root so they pass down the view hierarchy to the Compose
        // host, as a finger's would.
        View window = screen.getView().getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock moves by the same 60 ms as the up event's time, so the gesture reads as a
        // short tap rather than a long press.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(60));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the work the click posts run before the caller reads the screen.
        Host.idleUntil(() -> false, 300);
    }

    /** The texts a Compose screen draws, from its semantics (laid out first, as a frame on a device does). */
    private static java.util.List<String> composeTexts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // A Compose host is laid out and its semantics read; any other ViewGroup is searched child
        // by child; a plain view adds nothing, so a TextView's text is not collected.
        if (view instanceof androidx.compose.ui.platform.ViewRootForTest) {
            ((androidx.compose.ui.platform.ViewRootForTest) view).measureAndLayoutForTest();
            // The unmerged tree keeps each text on its own node instead of folding it into a
            // clickable parent.
            collectTexts(((androidx.compose.ui.platform.ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(composeTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Depth-first and pre-order: a node's own texts come before its children's, in the semantics
     * child order.
     */
    private static void collectTexts(androidx.compose.ui.semantics.SemanticsNode node, java.util.List<String> texts) {
        androidx.compose.ui.semantics.SemanticsConfiguration config = node.getConfig();
        if (config.contains(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText())) {
            // One Text property can hold several AnnotatedStrings, and each is added.
            for (androidx.compose.ui.text.AnnotatedString text : config.get(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText())) {
                texts.add(text.getText());
            }
        }
        for (androidx.compose.ui.semantics.SemanticsNode child : node.getChildren()) {
            collectTexts(child, texts);
        }
    }

    @Test
    public void aScreenAskingForABannerGetsNoAdAndTheSlotCollapses() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        ViewGroup slot = activity.findViewById(R.id.adView);
        // The slot starts visible, before any screen asks for an ad.
        assertEquals(View.VISIBLE, slot.getVisibility());
        // The podcast genre screen asks for its banner; the server's programmaticAdsConfig is off,
        // so the free user's config names no ad unit.
        MainScreen.show(activity, ResponsiveUIState.PODCAST_BY_GENRE, null);
        // Polled, since the slot collapses only once the ad request has run its course.
        assertTrue(Host.idleUntil(() -> slot.getVisibility() == View.GONE, 5000));
        // No ad view is left inside the collapsed slot.
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void aBackgroundRestrictedAppShowsTheRestrictionBanner() throws Exception {
        Host.backend();
        Host.serveBindings();
        TestAccounts.signInFresh();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow makes the ActivityManager report background restriction, the state the
        // container shows the banner for.
        shadowOf(am).setBackgroundRestricted(true);
        // Opened after the flag is set, so the container sees the restriction from its start.
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        Host.leaveTutorial(main, 10000);
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.banner_restriction).getVisibility() == View.VISIBLE, 10000));
        String message = com.alrarix.managers.ApaManager.getInstance().getMetadata().getString("banner_restriction_message");
        // The message comes from the server's metadata; it must be non-empty and appear among the
        // banner's texts.
        assertTrue(!message.isEmpty() && Host.texts(main.findViewById(R.id.banner_restriction)).contains(message));
        Host.tap(main.findViewById(R.id.banner_restriction));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap opens the app's details page in the system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /**
     * Runs after every test: a plan id saved by one test, like the monthly plan below, is written
     * back to 0 before the next.
     */
    @After
    public void forgetThePlan() {
        MySubscription.savePlanId("0");
    }

    /** The next activity the app started, waiting for it (or null). */
    static Intent started(long timeoutMillis) {
        // Polls the started-activity queue until an intent comes or the timeout passes; the
        // one-slot array carries it out of the lambda, and it stays null on timeout.
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    @Test
    public void aFreeUserOpeningTheAppAgainSeesTheUpsellTickerWhoseTapOpensThePlans() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        // The app opened again with the account kept: no sign-in in this session.
        MyApplication.setSessionActive(false);
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        // The ticker's text comes from the server metadata under ticker_upsell.
        String ticker = ApaManager.getInstance().getMetadata().getString("ticker_upsell");
        ViewGroup container = activity.findViewById(R.id.ticker_container);
        assertTrue(Host.idleUntil(() -> Host.texts(container).contains(ticker), 10000));
        // The cast is needed since Host.open gives a plain Activity here.
        Host.leaveTutorial((androidx.fragment.app.FragmentActivity) activity, 10000);
        // Each call removes one started intent, so after the loop only what the tap starts is left
        // to read.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start opened before
        }
        Host.tap(container.findViewById(R.id.container_info));
        assertEquals(UpsellActivity.class.getName(), started(5000).getComponent().getClassName());
    }

    /** The ticker shown again (as another screen does) stays its 8 seconds from then, not from the first showing. */
    @Test
    public void aTickerShownAgainStaysItsFullTimeFromTheNewShowing() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        MyApplication.setSessionActive(false);
        ResponsiveUIActivity activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        String ticker = ApaManager.getInstance().getMetadata().getString("ticker_upsell");
        ViewGroup container = activity.findViewById(R.id.ticker_container);
        // The ticker's first showing is taken as time 0.
        assertTrue(Host.idleUntil(() -> Host.texts(container).contains(ticker), 10000));
        // 5 s of its 8 s pass.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Shown again at 5 s; a timer kept from the first showing would hide it at 8 s.
        com.draralor.imk.controller.ControllerUpsellMapping.getInstance().showTickerIfAny(activity);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // At 10 s, past the first showing's 8 s but only 5 s into the new one, it must still show.
        assertTrue(Host.texts(container).contains(ticker));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // At 14 s, 9 s into the new showing, the 8 s are over; the poll gives the hiding up to 5 s
        // more to run.
        assertTrue(Host.idleUntil(() -> !Host.texts(container).contains(ticker), 5000));
    }

    @Test
    public void aFreeUsersPlansItemOpensTheUpsellTheServerAssigns() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        // A second of idling lets the start open its own screens, so the drain below removes them
        // before the item is chosen.
        Host.idleUntil(() -> false, 1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start opened before
        }
        // Item 15 is the plans item; for the free user the server's assigned trigger leads to the
        // upsell.
        activity.redirectMenuItem(15);
        assertEquals(UpsellActivity.class.getName(), started(5000).getComponent().getClassName());
    }

    @Test
    public void withNoTriggerAssignedToThePlanTheUpsellItemStillOpensThePlans() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Host.idleUntil(() -> false, 1000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start opened before
        }
        // The server assigns triggers to free users only; the monthly plan is set here, as a purchase would.
        MySubscription.savePlanId("39");
        // Item 46 is the upsell item; with plan 39 saved the test checks that the plans still
        // open.
        activity.redirectMenuItem(46);
        assertEquals(UpsellActivity.class.getName(), started(5000).getComponent().getClassName());
    }
}
