/*
 * Navigation and toolbar control that a profile menu asks of its host: switching to home, music,
 * provision, social profile, address, account deletion or any given Fragment, plus the toolbar
 * title, logo, icons, back arrow and visibility.
 */
package com.alrarix.interfaces;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public interface ProfileMenuCallback {
    void onBackNavigation();
    void showHome();
    void showToolbarTitle(String title);
    void showMyMusic();
    void showToolbarLogo(final boolean show);
    void hideToolbarIcons(int id);
    void setupToolbar(String toolbarTitle);
    void resetToolbar();
    void showProvisionScreen();
    /**
     * This is the only member that returns a value, and it gives callers direct access to the
     * host's Toolbar.
     */
    Toolbar getToolbar();
    void showSocialProfileScreen();
    void stopBubbleNotification();
    void showBack(boolean show);
    void showNewScreen(Fragment fragment);
    void showAddressScreen();
    void showDeleteAccountFragmentAtBottom();
    /**
     * Takes an int visibility rather than a boolean, unlike showBack and showToolbarLogo.
     */
    void hideToolbar(int visibility);
}
