/*
 * Declares the MVP contract for the responsive main screen, grouping three roles and one callback
 * under a single holder class. Model supplies menu lists, configuration text and flags read from
 * caches, storage or the launch Bundle, and it starts asynchronous requests whose results come
 * back through a GenericCallback. Presenter lists the events the screen forwards to it, such as
 * lifecycle calls, clicks and activity results. View lists the UI actions the screen can be asked
 * to perform, and OnImageBottomNavigationListener carries bottom navigation icons back to the
 * caller.
 */
package com.alrarix.responsive.contracts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.Genre;
import com.alrarix.models.MenuItem;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.RibbonElement;
import com.draralor.imk.model.User;

import java.util.HashMap;
import java.util.List;

public class ResponsiveUIContract {
    /**
     * Data and side effects for the screen; implementations report results either synchronously or
     * through the callbacks passed to the request methods.
     */
    public interface Model extends BaseMVP.Model {

        List<MenuItem> getItemsBottomBar();
        List<MenuItem> getItemsMoreMenu();

        /**
         * defaultValue is part of the call so the caller always gets text, even when no configured
         * value exists for key.
         */
        String getApaTextDefault(String key, String defaultValue);
        boolean isComesFromLogin();

        boolean isComesFromLogout();
        void clearFlagLogout();
        void setShowCompleteData();
        boolean alreadyShowCompleteData();
        boolean isMergeAccountEnabled();
        void clearProvisionError();
        void clearCacheHESuccess();
        boolean isComesFromWidget();
        void refreshMySubscription();
        void removeShowRegister();
        void deleteLoginHEStatus();
        boolean hasLoginDeeplink();
        boolean isRotateActivity();
        boolean hasToShowBannerRestriction();
        void setFlagComesToolbar();
        void addMemCache(String key, boolean flag);
        boolean isRadioActive();

        /**
         * The returned int is restricted by the TicketStatus annotation to that annotation's
         * constants.
         */
        @ResponsiveUIActivity.TicketStatus
        int getTickerStatus();
        boolean provisionError();
        String getProvisionErrorMessage();
        boolean hasPaymentMobile();
        /**
         * Both subscription requests are asynchronous, and their results arrive only through the
         * callback.
         */
        void requestMyProvision(GenericCallback<MySubscription> callback);
        boolean isComesFromDeeplink();
        void requestMySubscription(GenericCallback<MySubscription> callback);
        void sendAnalyticFragment(int menuGoto);
        void sendAnalyticRadio(String keyOfList);
        User getUser();
        /**
         * Genres arrive as an array through the callback and fit View.setListGenres.
         */
        void getTopRequest(@NonNull GenericCallback<Genre[]> genericCallback);
        void saveUserSession(@NonNull GenericCallback<Boolean> genericCallback);
        boolean useNewOnboarding();
        boolean hasToShowHeaderEnrichmentDialog();

        List<MenuItem> getToolbarIcons();
        /**
         * Results are not returned here; the icon is delivered through the listener.
         */
        void getIconBottomNavigation(MenuItem option, OnImageBottomNavigationListener onImageBottomNavigationListener);

        void sendFirebaseInit();
    }

    /**
     * Screen operations on top of the ones inherited from ResponsiveUICallback.
     */
    public interface View extends ResponsiveUICallback {
        void loadProfilePicture();
        void redirectOnline();
        void openSettings();
        void showTickerStartRadio();
        void showTickerLogin();
        void redirectProfileActivity();
        void showTicketOpenApp();
        void showVideoPlayer(Bundle bundle);
        void showEditButton(boolean show);
        void initRateUse();
        void onResume();
        void showToolbarIcons(boolean showIcons);

        void collapsePlayer();
        void hidePlayer();

        void updateBottomBar(List<MenuItem> items);
        void showMoreMenu(List<MenuItem> items);
        void updateBottomNavigationIndex(int gotoX);
        void refreshUI();
        void showBannerRestriction(boolean show);
        void showProfileImage(boolean show);
        void showTittle(boolean show);
        void showDialog(String message);
        void showDialogPositive(String message);

        void openProfileView();
        void hideLoading();
        void showLoading();
        void redirectOffline();
        void moveTaskToBackground(boolean move);
        void setListGenres(Genre[] genres);
        void redirectUpsell();
        /**
         * The two callbacks let the dialog report a retry of the connection or a cancel back to
         * its caller.
         */
        void showRetryDialog(DialogCustom.CallbackConnection connectionCallback, DialogCustom.CallbackDialogCancel cancelCallback);
        void releaseAdViewContainer();
        void playSimples(HashMap<String, String> items, List<RibbonElement> recomListSimples);
        void showBannerOffline(boolean show);
        void showAnyTicker();

        /**
         * The first and last names are passed in so the complete-data screen can show them.
         */
        void openCompleteData(final String firstName, final String lastName);
        void updateMergeAccount();
        void showHeaderEnrichmentMergeDialog();
        /**
         * resultCode carries the outcome of the header enrichment merge that the dialog displays.
         */
        void showHeaderEnrichmentMergeResultDialog(int resultCode);
    }

    /**
     * Entry point for the screen's events; it does not extend a base presenter type.
     */
    public interface Presenter {
        void init();
        void onResume();
        void resetNavigation();
        void showHomeFromSubscription();
        void showServicesSubscription(int enumConstant);
        void updateAdViewContainer();
        /**
         * lastView tells the presenter whether the view being destroyed is the last one.
         */
        void onDestroy(boolean lastView);
        void redirectMenuItem(int menuGoto);
        void backNavigation();
        void redictMyMusic();
        void clickProfile();
        void clickIconToolbar(MenuItem MenuOption);
        String getTextEditButton(boolean isAuto);
        void onResultMusicListener(int keyEnum, Intent data);
        void validateProfileDetail(Bundle extras, String eventName);
        void refreshMySubscription();
        List<MenuItem> getToolbarIcons();
        /**
         * Returns a CharSequence, unlike the Model method of the same name, which returns a
         * String.
         */
        CharSequence getApaTextDefault(String key, String defaultValue);
        void hideToolbarIcons(int positionMenu);
        void clickBottomNavigationItem(android.view.MenuItem item);
        void updateBottomBar();
        void loadProfilePicture();

        void getIconBottomNavigation(MenuItem option, OnImageBottomNavigationListener onImageBottomNavigationListener);

        void clickBannerRestriction();

        void onResultListReproduction(int resultCode, Intent data);

        boolean continueOnResume();
        /**
         * Takes the current navigation state and returns a state, which may be a different one.
         */
        ResponsiveUIState validateNavigation(@NonNull ResponsiveUIState currentState);
        void onEvaluateMergeHeaderEnrichment(int resultCode, Intent intent);
    }

    /**
     * Callback for a bottom navigation icon: onLoader passes a drawable resource id for a local
     * default icon, while onSuccess passes a loaded Drawable.
     */
    public interface OnImageBottomNavigationListener{

        void onLoader(int idResourceDefaultIcon);
        void onSuccess(Drawable drawable);

    }
}
