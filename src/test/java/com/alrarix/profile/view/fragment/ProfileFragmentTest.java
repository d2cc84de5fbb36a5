/*
 * Drives the signed-in user's own profile, reached from the profile icon through the account menu.
 * It covers renaming with an empty name refused, a new game level celebrated once with readable
 * contrast in a Portuguese store, and the activity tab listing a favourite or a heard song under
 * "Mi actividad". openOwnProfile carries the menu's result back to the main activity by hand and
 * then waits for the fragment tagged with the USER_PROFILE state's name. Tests that play music
 * create the player anew and tear it down, so no player state is carried across tests.
 */
package com.alrarix.profile.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.managers.ApaManager;
import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.profile.view.dialog.DialogGameLevel;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.repository.MusicMetricsRepositoryImplTest;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.fenrofen.presentation.home.new_home.HomeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The signed-in user's own social profile, opened from the account menu's "my profile". */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start's
public class ProfileFragmentTest {

    /** The main container's profile icon, then the menu's "my profile" row. */
    private static Fragment openOwnProfile(ResponsiveUIActivity main) {
        // Host.follow returns the activity the click started, which must be the account menu.
        Host.click(main, R.id.profile_icon);
        Activity menu = Host.follow(main, 5000);
        assertTrue(menu instanceof ProfileMenuActivity);
        Host.click(menu, R.id.linearlayout_myprofile);
        // Choosing "my profile" must finish the menu; its result is then passed back below.
        assertTrue(menu.isFinishing());
        // The menu's result intent is handed back to main by hand, because the test has to deliver
        // it itself.
        shadowOf(main).receiveResult(new Intent(main, ProfileMenuActivity.class), Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        Fragment[] shown = new Fragment[1];
        // The predicate stores the found fragment as it checks it. The wait's result is not
        // asserted: a timeout leaves null, which fails the instanceof check.
        Host.idleUntil(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag(ResponsiveUIState.USER_PROFILE.name())) != null
                && shown[0].getView() != null, 5000);
        assertTrue(shown[0] instanceof ProfileFragment);
        return shown[0];
    }

    private static String name(String email) throws Exception {
        // Reads the stored name as the server returns it, taking the last "user_name" value in the
        // body.
        return TestAccounts.as(email, "GET", "/api/social/user/ct/MX", null).replaceAll("(?s).*\"user_name\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void theOwnProfileShowsTheUserAndRenamesThemRefusingAnEmptyName() throws Exception {
        String email = TestAccounts.register();
        ResponsiveUIActivity main = MainScreen.open(email, TestAccounts.PASSWORD);
        Fragment profile = openOwnProfile(main);
        assertTrue(MainScreen.shows(profile, TestAccounts.NAME, 10000));
        // The follow button is hidden on the user's own profile.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.btnFollow).getVisibility());
        // Checks the Spanish label of the Facebook button.
        assertEquals("Continuar con Facebook", ((android.widget.TextView) profile.getView().findViewById(R.id.buttonFacebook)).getText().toString());
        View edit = profile.getView().findViewById(R.id.root_edit_name);
        android.widget.EditText field = profile.getView().findViewById(R.id.edt_name);

        // The first tap on the edit control, then a second with the field emptied, must bring up
        // the refusal alert, read from its metadata key.
        Host.tap(edit);
        field.setText("");
        Host.tap(edit);
        String refused = ApaManager.getInstance().getMetadata().getString("alert_perfil_no_name");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused), 5000));
        // Dismissed so the rename below is not blocked by the open alert.
        ShadowDialog.getLatestDialog().dismiss();

        field.setText("Marta Luz");
        Host.tap(edit);
        assertTrue(Host.idleUntil(() -> {
            try {
                // Only the start of the stored name is compared, so the server may keep more after
                // it.
                return name(email).startsWith("Marta Luz");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void reachingANewLevelIsCelebratedOnceOnTheOwnProfile() throws Exception {
        String email = TestAccounts.register();
        // Three follows are three activities, 30 points: the second level.
        for (int i = 0; i < 3; i++) {
            String other = TestAccounts.register();
            String id = TestAccounts.as(other, "GET", "/api/social/user/ct/MX", null).replaceAll("(?s).*\"userId\":(\\d+).*", "$1");
            TestAccounts.as(email, "POST", "/api/social/follow/ct/MX", "id_user_follow=" + id);
        }
        // In Brazil's store: the page and the pop-up speak Portuguese.
        Host.backend();
        Host.serveBindings();
        AddonsUpsellChooserModelTest.signInInBrazil(email, TestAccounts.PASSWORD);
        // The fixed variant is opened directly and cast to the responsive type that openOwnProfile
        // takes.
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        Host.leaveTutorial(main, 10000);
        Fragment profile = openOwnProfile(main);
        assertEquals("Continuar com o Facebook", ((android.widget.TextView) profile.getView().findViewById(R.id.buttonFacebook)).getText().toString());
        // The level dialog is found as the latest shown dialog and must be open, not just created.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogGameLevel
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first four texts in the dialog's window, in layout order: greeting, level number,
        // level name and hint, all in Portuguese.
        assertEquals(Arrays.asList("Parabéns!", "Nível 2", "\"Fã\"", "Continue assim! Some pontos com sua atividade para chegar ao próximo nível."),
                Host.texts(dialog.getWindow().getDecorView()).subList(0, 4));
        // On its opaque card, whatever lies behind the transparent window: the texts read on the card's colour.
        TextView level = dialog.findViewById(R.id.txt_level_number);
        View card = (View) level.getParent();
        // The card's background must be a GradientDrawable with a colour; that colour is the
        // surface the level number is read against.
        int surface = ((android.graphics.drawable.GradientDrawable) card.getBackground()).getColor().getDefaultColor();
        // Text contrast of at least 4.5:1 is the WCAG level for normal text. For example, black on
        // white gives 21.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(level.getCurrentTextColor(), surface) >= 4.5);
        Host.tap(dialog.findViewById(R.id.btn_ok));
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        openOwnProfile(main);
        // The condition is never true, so the looper just runs for the full wait, letting any
        // second dialog appear.
        Host.idleUntil(() -> false, 2000);
        // The level is celebrated once: no second level dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogGameLevel).count());
    }

    /** A song the user marked a favourite shows under "Mi actividad"; a finger on its picture leaves the profile open. */
    @Test
    public void tappingAFavouriteSongsPictureUnderMyActivityKeepsTheProfile() throws Exception {
        String email = TestAccounts.register();
        // The song is marked a favourite on the server before the app opens, so it is already in
        // the feed.
        TestAccounts.as(email, "POST", "/api/favorites/toggle_phonogram_favorite/ct/MX", "phonogramId=30001");
        ResponsiveUIActivity main = MainScreen.open(email, TestAccounts.PASSWORD);
        Fragment profile = openOwnProfile(main);
        ViewPager pager = profile.getView().findViewById(R.id.view_pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertTrue(Host.idleUntil(() -> tabs.getChildCount() == 4 && pager.getHeight() > 0, 5000));
        // The second tab holds the activity page.
        Host.tap(tabs.getChildAt(1));
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ViewGroup activities = page.findViewById(R.id.viewActivities);
        // Waits until the activities list exists and has at least one row.
        assertTrue(Host.idleUntil(() -> activities.findViewById(R.id.recyclerView) != null
                && ((ViewGroup) activities.findViewById(R.id.recyclerView)).getChildCount() > 0, 10000));
        Rect shown = new Rect();
        // Waits until the page is fully on screen, so the tap below lands on it.
        assertTrue(Host.idleUntil(() -> {
            pager.computeScroll();
            return page.getGlobalVisibleRect(shown) && shown.width() == page.getWidth();
        }, 5000));
        page.scrollTo(0, page.findViewById(R.id.title_activities).getTop());
        // Taps the picture of the first activity row.
        Host.tap(((ViewGroup) activities.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.image_element));
        // After the tap, the same profile fragment must still be added and tagged under the
        // USER_PROFILE state's name.
        assertTrue(profile.isAdded() && main.getSupportFragmentManager().findFragmentByTag(ResponsiveUIState.USER_PROFILE.name()) == profile);
    }

    /**
     * A song the user hears from the home's top songs shows on the own profile's activity
     * tab, under "Mi actividad", which stands below the recently heard list, in view.
     */
    @Test
    public void aSongHeardShowsUnderMyActivityBelowTheRecentlyHeard() throws Exception {
        String email = TestAccounts.register();
        ResponsiveUIActivity main = MainScreen.open(email, TestAccounts.PASSWORD);
        // The player is discarded and created anew, so this test starts without another test's
        // playback state.
        PlayerMusicManager.killInstance();
        PlayerMusicManager player = PlayerMusicManager.getInstance();
        // Taps the first song in the home row whose heading is the metadata's top-songs title.
        Host.tap(HomeFragmentTest.row((RecyclerView) Host.await(main, R.id.home_rows, 15000),
                ApaManager.getInstance().getMetadata().getString("home_tracks_title")).getChildAt(0));
        // Heard long enough to count; the player let go reports it.
        MusicMetricsRepositoryImplTest.counted(player);
        player.release();
        PlayerMusicManager.killInstance();
        // The play must reach the server's play_track activities before the profile is opened, or
        // the tab could load before it exists.
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.as(email, "GET", "/api/social/activities/skip/0/limit/50/type/play_track/ct/MX", null).contains("play_track");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        Fragment profile = openOwnProfile(main);
        ViewPager pager = profile.getView().findViewById(R.id.view_pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertTrue(Host.idleUntil(() -> tabs.getChildCount() == 4 && pager.getHeight() > 0, 5000));
        Host.tap(tabs.getChildAt(1));
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        View recents = page.findViewById(R.id.viewRecents);
        View heading = page.findViewById(R.id.title_activities);
        ViewGroup activities = page.findViewById(R.id.viewActivities);
        // The heading of the activities section must read "Mi actividad".
        assertEquals("Mi actividad", ((TextView) heading.findViewById(R.id.title)).getText().toString());
        assertTrue(Host.idleUntil(() -> recents.findViewById(R.id.recyclerView) != null && activities.findViewById(R.id.recyclerView) != null
                && ((ViewGroup) activities.findViewById(R.id.recyclerView)).getChildCount() > 0, 10000));
        // Each heading above its own list: the recently heard list ends before "Mi actividad" starts.
        assertTrue(recents.getHeight() > 0 && recents.getBottom() <= heading.getTop() && heading.getBottom() <= activities.getTop());
        // The pager slides the page in as the screen draws its frames.
        Rect shown = new Rect();
        // Positions are measured only once the page has slid fully into view, so they match what
        // is on screen.
        assertTrue(Host.idleUntil(() -> {
            pager.computeScroll();
            return page.getGlobalVisibleRect(shown) && shown.width() == page.getWidth();
        }, 5000));
        // Scrolled down to the heading, the user sees it and under it the first item, as far as the page has room.
        page.scrollTo(0, heading.getTop());
        View item = ((ViewGroup) activities.findViewById(R.id.recyclerView)).getChildAt(0);
        Rect title = new Rect();
        Rect seen = new Rect();
        assertTrue(heading.getGlobalVisibleRect(title) && item.getGlobalVisibleRect(seen));
        // The visible part of the first item must start below the heading and be the item's full
        // height, or all the room left below the item's top. For example, an item 200 high with
        // 100 pixels left shows 100. It must also be taller than the heading.
        assertTrue(title.bottom <= seen.top && seen.height() == Math.min(item.getHeight(), shown.bottom - seen.top) && seen.height() > title.height());
        // A finger on the row (its root holds the picture and the texts) plays the song again.
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        Host.tap(item.findViewById(R.id.root));
        // The player is stopped and discarded even if the wait fails, so no playback leaks into
        // later tests.
        try {
            assertTrue(PlayerMusicManagerTest.run(() -> !heard.isEmpty(), 15000));
        } finally {
            PlayerMusicManager.getInstance().stop();
            PlayerMusicManager.killInstance();
        }
    }
}
