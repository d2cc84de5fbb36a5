/*
 * Tests the My music hub, a MyMusicFragment hosted alone in a plain AppCompatActivity. Each test
 * first starts the backend, serves its bindings and signs in a test account. Each favourite a test
 * adds is removed again in a finally block, so later tests start clean. openTab builds the screen
 * and taps a tab found by its served label. onScreen decides whether a view on a pager page has
 * slid into the window.
 */
package com.draralor.imk.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.mvp.models.Server;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.StationModel;
import com.alrarix.repository.UserInteractionsRepositoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The My music hub: its tabs online (the radios one as the server enables it), and the playlists tab showing the user's playlists. */
@RunWith(HostRunner.class)
public class MyMusicFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        // Signs in before any screen is built, so the playlists and favourites below belong to
        // this account.
        Server.signIn("leo@example.com", "ritmo789");
        // No playlists kept in the process from an account an earlier test used.
        new com.alrarix.mvp.models.MyPlaylistsModel(RuntimeEnvironment.getApplication()).clearCache();
    }

    @Test
    public void myMusicShowsTheOnlineTabsAndTheUsersPlaylists() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), so the fragment's views inflate with the app's styles.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyMusicFragment()).commitNow();
        android.view.View root = activity.getWindow().getDecorView();
        RecyclerView[] found = new RecyclerView[1];
        // The lambda stores the RecyclerView it finds; the wait ends once that list's adapter
        // holds more than 4 items, or after 15000 ms.
        assertTrue(Host.idleUntil(() -> (found[0] = activity.findViewById(R.id.recycler)) != null
                && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 4, 15000));
        RecyclerView playlists = found[0];
        List<String> rows = new ArrayList<>();
        // A RecyclerView binds only the rows near its scroll position, so each position is
        // scrolled to and given 50 ms before its texts are collected; rows may repeat texts.
        for (int i = 0; i < playlists.getAdapter().getItemCount(); i++) {
            playlists.scrollToPosition(i);
            Host.idleUntil(() -> false, 50);
            rows.addAll(Host.texts(playlists));
        }
        assertTrue(rows.toString(), rows.contains("Para correr"));
        // A finger's touch, dragged sideways, on the page under its last row: the app runs on.
        View page = playlists;
        // Climbs to the pager's direct child, the page holding the list; the loop expects a
        // ViewPager among the list's ancestors.
        while (!(page.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            page = (View) page.getParent();
        }
        View last = playlists.getChildAt(playlists.getChildCount() - 1);
        int[] pageXy = new int[2];
        int[] lastXy = new int[2];
        page.getLocationInWindow(pageXy);
        last.getLocationInWindow(lastXy);
        int x = pageXy[0] + page.getWidth() / 2;
        // y is the midpoint between the last row's bottom and the page's bottom in window pixels;
        // for example, a row ending at 600 and a page from 100 to 1000 give y = 800.
        int y = (lastXy[1] + last.getHeight() + pageXy[1] + page.getHeight()) / 2;
        // Proves there is empty page space under the rows, so the touch lands beside the list and
        // not on a row.
        assertTrue("room under the rows", y > lastXy[1] + last.getHeight());
        long down = android.os.SystemClock.uptimeMillis();
        // All three events share one down time, so they form a single gesture: down, a move a
        // third of the page width to the left after 50 ms, and an up after 100 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x - page.getWidth() / 3, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x - page.getWidth() / 3, y, 0));
        Host.idleUntil(() -> false, 300);
        // The gesture must neither finish the activity nor hide the list.
        assertFalse(activity.isFinishing());
        assertTrue(playlists.isShown());
        List<String> texts = Host.texts(root);
        // Tab labels come from the served metadata, so the test reads each expected label by its
        // key.
        for (String tab : new String[]{"tab_my_lists", "tab_my_artists", "tab_my_albums", "tab_my_radios"}) {
            assertTrue(tab + " in " + texts, texts.contains(ApaManager.getInstance().getMetadata().getString(tab)));
        }
    }
    /** The radios tab lists the stations the user made favourite. */
    @Test
    public void theRadiosTabListsTheUsersFavouriteStations() {
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        // Server.await blocks until the saved callback runs, so the favourite exists before the
        // screen asks for it.
        Server.await(done -> repo.updateFavoriteRadio("7002", true, Server.saved(done)));
        String name = null;
        // Looks up the call sign of station 7002 in the station list; if no station has that id,
        // name stays null.
        for (StationModel station : PlayerMusicManagerTest.stations().getMusicStations()) {
            if (station.getStationId() == 7002) {
                name = station.getCallSign();
            }
        }
        android.view.View root = openTab("tab_my_radios");
        // An effectively final copy, so the lambdas below can read it.
        String station = name;
        try {
            assertTrue("the radios tab shows " + station, Host.idleUntil(() -> Host.texts(root).toString().contains(station), 10000));
            // The station's three dots: its options.
            android.view.View dots = root.findViewById(R.id.three_dot_menu);
            // The dots exist before their pager page has slid in, so the tap waits until their
            // left edge is inside the window.
            assertTrue(Host.idleUntil(() -> onScreen(dots), 5000));
            Host.tap(dots);
            // The latest dialog must show both the station's name and the share option.
            assertTrue(Host.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && Host.texts(org.robolectric.shadows.ShadowDialog
                    .getLatestDialog().getWindow().getDecorView()).containsAll(java.util.Arrays.asList(station, "Compartir")), 5000));
        } finally {
            // Removes the favourite even when an assertion failed, so other tests do not see the
            // station.
            Server.await(done -> repo.updateFavoriteRadio("7002", false, Server.saved(done)));
        }
    }

    /** My music on its own screen, with the tab of the served text key tapped by finger; its window's root. */
    private static android.view.View openTab(String key) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyMusicFragment()).commitNow();
        android.view.View root = activity.getWindow().getDecorView();
        // The tab is looked up by its served label, not by a view id.
        String tab = ApaManager.getInstance().getMetadata().getString(key);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText appends to found; the list is never cleared, but only its emptiness is
        // tested.
        assertTrue(Host.idleUntil(() -> {
            root.findViewsWithText(found, tab, android.view.View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 5000));
        // Taps the label's parent, the tab's container.
        Host.tap(((android.view.View) found.get(0).getParent()));
        return root;
    }

    /** Whether the view's left edge lies in its window (its page slid in, as the screen draws its frames). */
    private static boolean onScreen(android.view.View view) {
        // Each ViewPager ancestor gets one computeScroll step, which moves its pending page scroll
        // on before the location is read.
        for (android.view.ViewParent p = view.getParent(); p instanceof android.view.View; p = p.getParent()) {
            if (p instanceof androidx.viewpager.widget.ViewPager) {
                ((androidx.viewpager.widget.ViewPager) p).computeScroll();
            }
        }
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Only the left edge is tested: it must lie in [0, root width).
        return xy[0] >= 0 && xy[0] < view.getRootView().getWidth();
    }

    /** The albums tab lists the albums the user made favourite, a row each, both on the screen. */
    @Test
    public void theAlbumsTabListsTheUsersFavouriteAlbums() {
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication());
        Server.await(done -> repo.updateFavoriteAlbum("2001", true, Server.saved(done)));
        Server.await(done -> repo.updateFavoriteAlbum("2020", true, Server.saved(done)));
        // Clears the albums model's cache, so the tab fetches the favourites just saved.
        new com.alrarix.mvp.models.MyAlbumsModel(RuntimeEnvironment.getApplication()).clearCache();
        android.view.View root = openTab("tab_my_albums");
        try {
            java.util.ArrayList<android.view.View> rows = new java.util.ArrayList<>();
            // The failure message is the screen's texts at the moment of the call, taken before
            // the wait starts.
            assertTrue(Host.texts(root).toString(), Host.idleUntil(() -> {
                // Cleared on every poll, because findViewsWithText appends and a repeated poll
                // would count old matches.
                rows.clear();
                for (String album : new String[]{"Corazón Nubes", "Faro de Noche"}) {
                    root.findViewsWithText(rows, album, android.view.View.FIND_VIEWS_WITH_TEXT);
                }
                // Exactly two title views must match, and the first must have slid on screen.
                return rows.size() == 2 && onScreen(rows.get(0));
            }, 10000));
            for (android.view.View title : rows) {
                android.view.View row = title;
                // Climbs from the title to the row that is the RecyclerView's direct child.
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (android.view.View) row.getParent();
                }
                android.graphics.Rect seen = new android.graphics.Rect();
                // The visible rect's height must equal the row's full height, so neither row is
                // clipped.
                assertTrue(Host.texts(row) + " " + row.getHeight(), row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
            }
        } finally {
            Server.await(done -> repo.updateFavoriteAlbum("2001", false, Server.saved(done)));
            Server.await(done -> repo.updateFavoriteAlbum("2020", false, Server.saved(done)));
        }
    }
}
