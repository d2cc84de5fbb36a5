/*
 * Lists what a hosted screen may ask of the screen around it: navigation between root sections,
 * toolbar and title state, bottom navigation and icons, ads, radio playback, and upsell and
 * profile redirects. HomeGenreFragment uses it in onResume to turn on back navigation, set the
 * title, show the icons and hide the logo.
 */
package com.alrarix.interfaces;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.Genre;
import com.alrarix.models.Radio;
import com.draralor.imk.activities.ResponsiveUIState;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;

import org.jetbrains.annotations.NotNull;

public interface ResponsiveUICallback {
    void navigateTo(@NonNull RootNavigation navigation);

    /**
     * Carries a Bundle of arguments for the target section along with the destination.
     */
    void navigateTo(@NonNull RootNavigation navigation, Bundle bundle);

    void showBackNavigation(boolean isVisible);

    void setToolbarTitle(String name);

    void backNavigation();

    void alteraEstadoEExecuta(@NonNull ResponsiveUIState state);

    Genre[] getGenreList();

    void navigationToBottomItem(@NotNull RootNavigation navigation);

    void showProfileImage(boolean show);

    void showToolbar(boolean show);

    void animateToolbarTitleVisibility(boolean display);

    void setEditButtonVisibility(boolean visible);

    void showToolbarIcons();

    void hideToolbarIcons(int icons);

    void changeEditButtonText(boolean success);

    void hideBottomNavigation();

    void hideIconsContainer();

    void showToolbarLogo(boolean isVisible);

    void playRadio(Radio radio);

    void refreshMergeAccounts();

    void redirectProfileActivity();

    void showAd(boolean isVisible);

    void requestAd(@Nullable String adUnitId);

    void redirectToUpsell();

    void openUpsellOnboarding();

    void redirectProfileFragment(String fragment);

    void redirectMenuItem(int tabClickedId);

    /**
     * Takes the wanted state as a flag, where the other hideBottomNavigation takes none.
     */
    void hideBottomNavigation(boolean hide);
}
