package com.draralor.imk.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.Host;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.navigation.NavigationBarItemView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/**
 * The browse and search screens' tests begin here: a user of the backend signed in, the main
 * container open, and a screen shown in it as the container shows its states.
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** Signs test@example.com in (MX) and opens the main container. */
    public static ResponsiveUIActivity open() throws Exception {
        return open("test@example.com", "secret123");
    }

    public static ResponsiveUIActivity open(String email, String password) throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn(email, password);
        ResponsiveUIActivity activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        Host.leaveTutorial(activity, 10000);
        return activity;
    }

    /** On Wi-Fi, mobile data off: a station or a feed opens without the mobile-data question first. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Shows the state's screen with the bundle, as the container does for a menu item or a link. */
    public static Fragment show(ResponsiveUIActivity activity, ResponsiveUIState state, Bundle bundle) {
        Bundle arguments = bundle != null ? bundle : new Bundle();
        activity.alteraEstadoEExecuta(state.setBundle(arguments));
        Fragment[] shown = new Fragment[1];
        Host.idleUntil(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag(state.name())) != null
                && shown[0].getArguments() == arguments && shown[0].getView() != null, 5000);
        return shown[0];
    }

    /** Taps the bottom bar's "more" item (goto 56), as a user does; gives the menu it opens. */
    public static PopupMenu tapMore(ResponsiveUIActivity activity) {
        tapBarItem(activity, 56);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Taps the bottom bar's item of the goto (1 home, 5 search, 3 radio, 2 my music, 56 more), as a user does. */
    public static void tapBarItem(ResponsiveUIActivity activity, int gotoId) {
        BottomNavigationMenuView bar = (BottomNavigationMenuView) ((ViewGroup) activity.findViewById(R.id.responsive_bottom_navigation)).getChildAt(0);
        if (!Host.idleUntil(() -> bar.getChildCount() == 5, 10000)) {
            throw new AssertionError("the bottom bar shows " + bar.getChildCount() + " items");
        }
        for (int i = 0; i < bar.getChildCount(); i++) {
            NavigationBarItemView item = (NavigationBarItemView) bar.getChildAt(i);
            if (item.getItemData().getItemId() == gotoId) {
                Host.tap(item);
            }
        }
        Host.idleUntil(() -> false, 300);
    }

    /** Waits until the container shows the state's screen, and gives it (or null). */
    public static Fragment await(ResponsiveUIActivity activity, ResponsiveUIState state) {
        Fragment[] shown = new Fragment[1];
        Host.idleUntil(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentByTag(state.name())) != null
                && shown[0].getView() != null, 10000);
        return shown[0] != null && shown[0].getView() != null ? shown[0] : null;
    }

    /** Waits until the screen shows the text; gives whether it did. */
    public static boolean shows(Fragment fragment, String text, long timeoutMillis) {
        return Host.idleUntil(() -> fragment.getView() != null && Host.texts(fragment.getView()).contains(text), timeoutMillis);
    }

    /** Waits until the list with the id shows rows, and taps the row at the position. */
    public static void tapRow(Fragment fragment, int recyclerId, int position) {
        RecyclerView list = recyclerId == 0 ? (RecyclerView) fragment.getView() : fragment.getView().findViewById(recyclerId);
        if (!Host.idleUntil(() -> list.getChildCount() > position, 10000)) {
            throw new AssertionError("no row " + position + " shown");
        }
        Host.tap(list.getChildAt(position));
        Host.idleUntil(() -> false, 300);
    }

    public static List<String> texts(Fragment fragment) {
        View view = fragment.getView();
        return Host.texts(view);
    }
}
