/*
 * Chooses which menu items the current user sees and which icons they show. The bottom, more and
 * toolbar lists each come from NavigationMenus as a ListMenus holding one list per user type, and
 * getUserType picks the list from login and subscription state on each call, so results follow the
 * user's state without caching. The two icon methods map goto codes to drawable resources with a
 * fallback for unknown codes.
 */
package com.alrarix.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringDef;

import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigationMenusUtils {

    /**
     * Private codes used only to pick a list in getListByUser; value 1 is not among them.
     */
    private static final int USER_TYPE_ANONYMOUS = 0;
    private static final int USER_TYPE_FREE = 2;
    private static final int USER_TYPE_UNLIMITED = 3;
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({UserTypeParser.TYPE_ANONYMOUS, UserTypeParser.TYPE_FREE, UserTypeParser.TYPE_UNLIMITED})
    public @interface UserTypeParser {
        String TYPE_ANONYMOUS = "anonymus";
        String TYPE_FREE = "free";
        String TYPE_UNLIMITED = "unlimited";
    }

    public static boolean isMenuVisible(int tabId, NavigationMenus navigationMenus) {
        // Scans the bottom menu for the current user and returns true on the first item whose
        // gotoX equals tabId; a null navigationMenus yields an empty list and so false.
        List<MenuItem> menuItems = new ArrayList<>(getNavigationMenu(navigationMenus));
        for (MenuItem menuItem : menuItems) {
            if (menuItem.getGotoX() == tabId) {
                return true;
            }
        }
        return false;
    }

    @DrawableRes
    public static int getIconBottomNavigation(int iconId) {
        switch (iconId) {
            case MenuItem.GOTO_HOME: //Home
                return R.drawable.navigation_tab_icon_home;
            case MenuItem.GOTO_MY_MUSIC: //My music
                return R.drawable.navigation_tab_icon_my_music;
            case MenuItem.GOTO_RADIO: //Radio
                return R.drawable.navigation_tab_icon_radio;
            case MenuItem.GOTO_SEARCH: //Search
                return R.drawable.navigation_tab_icon_search;
            // Literal 56 for the more tab; getIconType maps the same code to menu_more.
            case 56: // MAS
                return R.drawable.navigation_tab_icon_more;

        }
        // Any other code, including ones getIconType knows such as GOTO_PLAYLIST, gets the default
        // tab icon.
        return R.drawable.navigation_tab_icon_default;
    }

    /**
     * Known types return the list held by ListMenus unchanged, which may be null; an unknown type
     * returns a new empty ArrayList.
     */
    private static List<MenuItem> getListByUser(int userType, ListMenus menus) {
        switch (userType) {
            case USER_TYPE_ANONYMOUS:
                return menus.getMenuAnonymous();
            case USER_TYPE_FREE:
                return menus.getMenuFree();
            case USER_TYPE_UNLIMITED:
                return menus.getMenuUnlimited();
            default:
                return new ArrayList<>();
        }
    }

    // Get related menu
    public static List<MenuItem> getMoreMenu(NavigationMenus navigationMenus) {

        // Collections.emptyList is immutable, so callers that add to the result get
        // UnsupportedOperationException.
        if (navigationMenus == null) {
            return Collections.emptyList();
        }

        ListMenus moreMenu = navigationMenus.getBottomMenuMore();

        final int userType = getUserType();
        return getListByUser(userType, moreMenu);
    }

    public static List<MenuItem> getNavigationMenu(NavigationMenus navigationMenus) {
        if (navigationMenus == null) {
            return Collections.emptyList();
        }

        ListMenus menu = navigationMenus.getBottomMenuItems();

        final int userType = getUserType();
        return getListByUser(userType, menu);
    }

    public static List<MenuItem> getToolbarMenu(NavigationMenus navigationMenus) {
        // Unlike the other two getters, this also guards against a null toolbar ListMenus.
        if (navigationMenus == null || navigationMenus.getToolbarMenuItems() == null) {
            return Collections.emptyList();
        }

        final int userType = getUserType();
        return getListByUser(userType, navigationMenus.getToolbarMenuItems());
    }

    // Type of user
    private static int getUserType() {
        // Checked first, so an anonymous user who is also in preview still counts as anonymous; a
        // user who is neither anonymous nor in preview is treated as unlimited.
        if (LoginRegisterReq.isAnonymous(MyApplication.getAppContext())) {
            return USER_TYPE_ANONYMOUS;
        }
        if (MySubscription.isPreview(MyApplication.getAppContext())) {
            return USER_TYPE_FREE;
        }
        return USER_TYPE_UNLIMITED;
    }
    @DrawableRes
    // get popup icon for menu
    public static int getIconType(int iconCode) {
        // Codes 56 to 59 are written as literals; any code not listed falls to menu_unlimited.
        switch (iconCode) {
            case MenuItem.GOTO_HOME:
                return R.drawable.menu_home;
            case MenuItem.GOTO_MY_MUSIC:
                return R.drawable.menu_my_music;
            case MenuItem.GOTO_RADIO:
                return R.drawable.ic_radio;
            case MenuItem.GOTO_PLAYLIST:
                return R.drawable.ic_playlists;
            case MenuItem.GOTO_SEARCH:
                return R.drawable.menu_search;
            case MenuItem.GOTO_GENRES:
                return R.drawable.menu_genres;
            case MenuItem.GOTO_TOP_PLAYLISTS:
                return R.drawable.menu_top_playlist;
            case MenuItem.GOTO_TIME_MACHINE:
                return R.drawable.menu_time_machine;
            case MenuItem.GOTO_COUNTRY:
                return R.drawable.ic_countries;
            case MenuItem.GOTO_VIP:
                return R.drawable.ic_vip;
            case MenuItem.GOTO_SETTINGS:
                return R.drawable.ic_settings;
            case MenuItem.GOTO_HELP:
                return R.drawable.ic_help;
            case MenuItem.GOTO_EVENTS:
                return R.drawable.ic_events;
            case MenuItem.GOTO_MOODS:
                return R.drawable.ic_moods;
            case MenuItem.GOTO_RECOMMENDATIONS:
                return R.drawable.ic_recommendation;
            case MenuItem.GOTO_PODCAST:
                return R.drawable.menu_podcast;
            case 56:
                return R.drawable.menu_more;
            case 57:
                return R.drawable.menu_quello;
            case 58:
                return R.drawable.menu_karaoke;
            case 59:
                return R.drawable.menu_genres_playlists;
            case MenuItem.GOTO_STARRED:
                return R.drawable.pm_favorite_active_svg;
            default:
                return R.drawable.menu_unlimited;
        }
    }
}
