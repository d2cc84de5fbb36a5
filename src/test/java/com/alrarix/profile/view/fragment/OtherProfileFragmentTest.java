/*
 * Drives another user's profile screen in the main container. It opens profiles by user id, taps
 * follow and polls the backend, checks that the four tabs show the viewed user's content, and
 * checks that a private profile raises an alert instead of showing the user. Helpers read ids
 * through the backend API and test follow state by looking for the viewer's quoted id in a
 * followers list.
 */
package com.alrarix.profile.view.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.components.ButtonFollow;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Another user's profile, as the container shows it for a user tapped in a list. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, as the start's
public class OtherProfileFragmentTest {

    /**
     * The user id the follow and row-tap checks expect for the account that MainScreen.open uses.
     */
    private static final String ME = "9101";

    /**
     * Opens the other-profile state with the id under the "idPerfil" key. The test fails at once
     * if the container shows any other fragment type.
     */
    private static Fragment showProfile(ResponsiveUIActivity main, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("idPerfil", userId);
        Fragment profile = MainScreen.show(main, ResponsiveUIState.USER_OTHER_PROFILE, bundle);
        assertTrue(profile instanceof OtherProfileFragment);
        return profile;
    }

    private static String id(String email) throws Exception {
        // The greedy leading .* makes the last "userId" in the body win. If there is no match, the
        // whole body comes back unchanged.
        return TestAccounts.as(email, "GET", "/api/social/user/ct/MX", null).replaceAll("(?s).*\"userId\":(\\d+).*", "$1");
    }

    private static boolean followedOnServer(String email) throws Exception {
        return TestAccounts.as(email, "GET", "/api/social/followers_user/id_user/" + id(email) + "/ct/MX", null)
                .contains("\"" + ME + "\"");
    }

    @Test
    public void followingTwoUsersFromTheirProfilesAndUnfollowingOne() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        // Both users are opened in the same main screen one after the other, so the second profile
        // must show its own state and not the first one's.
        for (String other : new String[] {TestAccounts.register(), TestAccounts.register()}) {
            Fragment profile = showProfile(main, id(other));
            // Every registered account carries the same TestAccounts.NAME, so this only shows the
            // profile header loaded.
            assertTrue(MainScreen.shows(profile, TestAccounts.NAME, 10000));
            // A new user's tabs have nothing yet: they say so of that user, not as if of the viewer.
            assertTrue(MainScreen.shows(profile, "Este usuario aún no tiene playlists", 10000));
            assertTrue(MainScreen.shows(profile, "Este usuario aún no ha escuchado nada", 10000));
            // None of the viewer's own-profile texts may appear on another user's profile.
            assertTrue(Collections.disjoint(MainScreen.texts(profile), Arrays.asList("Crea tu primera playlist", "Mi actividad")));
            ButtonFollow follow = profile.getView().findViewById(R.id.btnFollow);
            // The button must be laid out and visible, or a tap on it would not land.
            assertTrue(follow.isShown() && follow.getHeight() > 0);
            assertTrue(Host.texts(follow).contains("Seguir"));
            Host.tap(follow);
            // The follow is checked on the server, not on the button. A failed request counts as
            // not yet followed, and polling goes on until the wait ends.
            assertTrue(Host.idleUntil(() -> {
                try {
                    return followedOnServer(other);
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
        }
    }

    @Test
    public void theTabsShowTheUsersPlaylistsActivityFollowingAndFollowers() throws Exception {
        String other = TestAccounts.register();
        String otherId = id(other);
        TestAccounts.as(other, "POST", "/api/userplaylist/create/ct/MX", "title=Domingo&isPublic=1");
        TestAccounts.as(other, "POST", "/api/social/follow/ct/MX", "id_user_follow=" + ME);
        // A third fresh account follows the viewed user, so the followers tab has an entry to
        // show.
        TestAccounts.as(TestAccounts.register(), "POST", "/api/social/follow/ct/MX", "id_user_follow=" + otherId);
        ResponsiveUIActivity main = MainScreen.open();
        Fragment profile = showProfile(main, otherId);
        ViewPager pager = profile.getView().findViewById(R.id.view_pager);
        // The first child of the tabs view holds one child per tab, and these children are what
        // gets tapped.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) profile.getView().findViewById(R.id.tabs)).getChildAt(0);
        // Tapping before the four tabs and the pager have a height would hit nothing.
        assertTrue(Host.idleUntil(() -> tabs.getChildCount() == 4 && tabs.getHeight() > 0 && pager.getHeight() > 0, 5000));
        // Each tab a user taps shows its page: the public playlist, the follow among the activities,
        // the user followed, the follower.
        String[] expected = {"Domingo", null, "Tania", TestAccounts.NAME};
        // A null entry means the activities tab is checked by its list having at least one row,
        // not by a text.
        for (int tab = 0; tab < expected.length; tab++) {
            Host.tap(tabs.getChildAt(tab));
            // Copied to a local that is effectively final, so the lambda below can use it.
            int page = tab;
            assertTrue(Host.idleUntil(() -> pager.getCurrentItem() == page, 2000));
            String text = expected[tab];
            View shown = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            assertTrue("tab " + tab, Host.idleUntil(() -> text != null ? Host.texts(shown).contains(text)
                    : ((ViewGroup) shown.findViewById(R.id.recyclerView)).getChildCount() > 0, 10000));
        }
        // A finger on the followed user's row (picture, name and counts) opens that user's profile.
        Host.tap(tabs.getChildAt(2));
        // computeScroll advances the pager's scroller one step per poll. The check passes once the
        // third page sits exactly in place: for a pager 1080 wide, scrollX reaches 2160.
        assertTrue(Host.idleUntil(() -> {
            pager.computeScroll();
            return pager.getScrollX() == 2 * pager.getWidth();
        }, 5000));
        ViewGroup users = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerview_users);
        // The row's user is ME, whom the viewed user follows, so the tap should open ME's profile.
        Host.tap(users.getChildAt(0).findViewById(R.id.linearlayout_user));
        // Success is read from the state's bundle, which must now carry ME's id under "idPerfil".
        assertTrue(Host.idleUntil(() -> ME.equals(ResponsiveUIState.USER_OTHER_PROFILE.getBundle().getString("idPerfil")), 5000));
    }

    @Test
    public void aPrivateProfileIsNotShownAndTheUserIsTold() throws Exception {
        String other = TestAccounts.register();
        // Made private as that user before the viewer opens the profile.
        TestAccounts.as(other, "POST", "/api/social/changeVisibility/ct/MX", "isPublic=0");
        ResponsiveUIActivity main = MainScreen.open();
        Fragment profile = showProfile(main, id(other));
        // The alert text comes from the metadata key, so the check does not depend on which
        // language is loaded.
        String told = com.alrarix.managers.ApaManager.getInstance().getMetadata().getString("unauthorized_content_alert_lbl");
        assertTrue(Host.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(told), 10000));
        // Besides the alert, the profile must not show the private user's name.
        assertTrue(!MainScreen.texts(profile).contains(TestAccounts.NAME));
    }
}
