/*
 * Presenter for the main responsive screen. It turns menu clicks, toolbar clicks and activity
 * results into ResponsiveUIState changes on the view, and asks the model for the offline, preview
 * and onboarding flags that decide which screen or dialog is chosen. It keeps a back stack in the
 * NavigationController. getCurrentState is the one shared piece of state: validateNavigation
 * records each state the view accepts and pushes history states, and backNavigation pops that
 * stack. onResume first checks provision or subscription, then redirectNavigation picks the screen
 * to restore from offline mode, a deeplink, a widget or the last state.
 */
package com.alrarix.responsive.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.WidgetItem;
import com.alrarix.profile.model.AbstractProfileModel;
import com.alrarix.responsive.contracts.ResponsiveUIContract;
import com.alrarix.utils.MemCacheHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.activities.NavigationController;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.RibbonElement;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class ResponsiveUIPresenter implements ResponsiveUIContract.Presenter {

    private final ResponsiveUIContract.View view;
    private final ResponsiveUIContract.Model model;
    /**
     * Reference taken once from NavigationController.getInstance(); resetNavigation and
     * showHomeFromSubscription call getInstance() again instead of using this field.
     */
    private final NavigationController navigationController;
    /**
     * State last accepted by validateNavigation or set from an activity result. It is null until
     * one of those runs, and backNavigation, redictMyMusic and getLastCurrentState all read it.
     */
    private ResponsiveUIState getCurrentState;

    public ResponsiveUIPresenter(ResponsiveUIContract.View view, ResponsiveUIContract.Model model) {
        this.view = view;
        this.model = model;
        navigationController = NavigationController.getInstance();
    }

    @Override
    public void backNavigation() {
        int listIndexEditable = 0;
        // True only when the current state's bundle has an "isFromBack" key, which this method
        // itself writes into popped bundles. In that case the pops carry extra flags.
        boolean isBackOverlay = getCurrentState != null
                && getCurrentState.getBundle() != null
                && getCurrentState.getBundle().containsKey("isFromBack");
        if (isBackOverlay) {
            // Picks the tab index written into the previous screen's bundle. For example, backing
            // out of ALBUM_DETAIL gives tabPositions 1 and ARTISTA_DETAIL gives 2; every other
            // state leaves it at 0.
            switch (getCurrentState) {
                case ALBUM_DETAIL:
                    listIndexEditable = 1;
                    break;
                case ARTISTA_DETAIL:
                    listIndexEditable = 2;
                    break;
            }
            // navigationController.remove() runs before the size check, so both the check and the
            // pops below see the stack as it is after that call.
            if (getCurrentState.addHistory) navigationController.remove();
            // With nothing left to pop, the stack is reset and the task goes to the background
            // instead of showing an empty screen.
            if (navigationController.navSize() == 0) {
                navigationController.resetNavigationStack();
                view.moveTaskToBackground(true);
            } else {
                // The bundle is popped before the state. A null bundle is replaced so that the tab
                // index and the isFromBack flag can always be written.
                Bundle bundle = navigationController.popBundle();
                if (bundle == null) bundle = new Bundle();
                bundle.putInt("tabPositions", listIndexEditable);
                bundle.putBoolean("isFromBack", true);
                ResponsiveUIState newBackState = navigationController.popNav();
                if (newBackState != null) {
                    view.alteraEstadoEExecuta(newBackState.setBundle(bundle));
                }
            }
        } else {
            if (navigationController.navSize() == 0) {
                navigationController.resetNavigationStack();
                // With an empty stack, the root screen is DOWNLOADS when offline and HOME
                // otherwise. Pressing back on that root screen backgrounds the task.
                ResponsiveUIState initialState = model.isOffline() ? ResponsiveUIState.DOWNLOADS : ResponsiveUIState.HOME;
                if (getCurrentState == initialState) {
                    view.moveTaskToBackground(true);
                } else {
                    Bundle bundle = navigationController.popBundle();
                    if (bundle == null) bundle = new Bundle();
                    // When the stack is empty, popNav may return null; the null check then leaves
                    // the screen unchanged.
                    ResponsiveUIState newBackState = navigationController.popNav();
                    if (newBackState != null) {
                        view.alteraEstadoEExecuta(newBackState.setBundle(bundle));
                    }
                }
            } else {
                // Only states that are kept in history remove an entry here. The size is then
                // checked again, because the removal may have emptied the stack.
                if (getCurrentState != null && getCurrentState.isToHistory()) {
                    navigationController.remove();
                }
                if (navigationController.navSize() == 0) {
                    navigationController.resetNavigationStack();
                    view.moveTaskToBackground(true);
                } else {
                    ResponsiveUIState newBackState = navigationController.popNav();
                    if (newBackState != null) {
                        // This path passes the popped bundle as it is, so it gets no tabPositions
                        // and no isFromBack, and it may be null.
                        view.alteraEstadoEExecuta(newBackState.setBundle(navigationController.popBundle()));
                    }
                }
            }
        }
    }

    @Override
    public void clickBannerRestriction() {
        model.sendEvent("ANALYTICS_KEY_TAG_CATEGORY_BACKGROUND_RESTRICTION",
                "ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_LABEL_GO_TO_SETTINGS");
        view.openSettings();
    }

    /**
     * The menu title becomes the analytics label. Routing goes through the view by item id, not
     * through this presenter's redirectMenuItem.
     */
    @Override
    public void clickBottomNavigationItem(MenuItem menuItem) {
        model.sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL",
                menuItem.getTitle().toString());
        view.redirectMenuItem(menuItem.getItemId());
    }

    @Override
    public void clickIconToolbar(com.alrarix.models.MenuItem menuItem) {
        // The toolbar flag is set before the event and the routing, and the item's getGotoX() code
        // is then handled by redirectMenuItem below.
        model.setFlagComesToolbar();
        model.sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", menuItem.getTitle());
        redirectMenuItem(menuItem.getGotoX());
    }

    @Override
    public void clickProfile() {
        // Offline users and users on the old onboarding go straight to the profile. The new
        // onboarding checks, in order: the header-enrichment merge dialog, then the complete-data
        // screen, then the profile.
        if (model.isOffline() || !model.useNewOnboarding()) {
            model.sendEvent("ANALYTICS_CATEGORY_START", "ANALYTICS_ACTION_CLICK_CATEGORY",
                    "ANALYTICS_LABEL_MY_PROFILE");
            view.openProfileView();
        } else {
            if (model.hasToShowHeaderEnrichmentDialog() && model.isMergeAccountEnabled()) {
                // Before the merge dialog, "provisionKey" is stored as true in the mem cache and
                // the stored header-enrichment login status is deleted.
                model.addMemCache("provisionKey", true);
                model.deleteLoginHEStatus();
                view.showHeaderEnrichmentMergeDialog();
            } else if (!model.userHasCompleteData() && !model.alreadyShowCompleteData()) {
                view.openCompleteData("ANALYTICS_KEY_ORIGIN_HOME", LoginRegisterReq.getLoginMethodSelected(MyApplication.getAppContext()));
                // Marking the complete-data screen as shown makes alreadyShowCompleteData() true,
                // so the next click falls through to the profile.
                model.setShowCompleteData();
            } else {
                model.sendEvent("ANALYTICS_CATEGORY_START", "ANALYTICS_ACTION_CLICK_CATEGORY",
                        "ANALYTICS_LABEL_MY_PROFILE");
                view.openProfileView();
            }
        }
    }

    @Override
    public boolean continueOnResume() {
        // Returns false exactly once after a logout, because the flag is cleared here; later calls
        // return true.
        if (model.isComesFromLogout()) {
            model.clearFlagLogout();
            return false;
        }
        return true;
    }

    @Override
    public CharSequence getApaTextDefault(String key, String defaultText) {
        return model.getApaTextDefault(key, defaultText);
    }

    @Override
    public void getIconBottomNavigation(com.alrarix.models.MenuItem item, ResponsiveUIContract.OnImageBottomNavigationListener onImageBottomNavigationListener) {
        model.getIconBottomNavigation(item, onImageBottomNavigationListener);
    }

    @Override
    public String getTextEditButton(boolean isDone) {
        // isDone true gives the "edit_downloads" text, and false gives the
        // "save_downloads_changes" text.
        return isDone ? model.getApaText("edit_downloads") :
                model.getApaText("save_downloads_changes");
    }

    @Override
    public List<com.alrarix.models.MenuItem> getToolbarIcons() {
        return model.getToolbarIcons();
    }

    @Override
    public void hideToolbarIcons(int listIndexEditable) {
        // Each index sets only the toolbar elements it names, and the others keep their current
        // visibility. Only case 0 hides the title, cases 3 and 5 touch just two elements and one
        // element, and indexes outside 0–5 change nothing.
        switch(listIndexEditable) {
            case 0:
                view.showToolbarLogo(false);
                view.showProfileImage(false);
                view.showTittle(false);
                view.showToolbarIcons(false);
                break;

            case 1:
                view.showToolbarLogo(true);
                view.showProfileImage(true);
                view.showToolbarIcons(true);
                break;

            case 2:
                view.showToolbarLogo(true);
                view.showProfileImage(true);
                view.showEditButton(false);
                view.showToolbarIcons(false);
                break;

            case 3:
                view.showToolbarLogo(true);
                view.showProfileImage(false);
                break;
            case 4:
                view.showToolbarLogo(true);
                view.showProfileImage(true);
                view.showEditButton(false);
                view.showToolbarIcons(true);
                break;
            case 5:
                view.showToolbarIcons(false);
                break;
        }
    }

    @Override
    public void init() {
        // The genre list is requested in offline mode too. Firebase init, the ticker, the profile
        // picture and the upsell run only online.
        model.getTopRequest(view::setListGenres);
        if (!model.isOffline()) {
            model.sendFirebaseInit();
            showTicker();
            loadProfilePicture();
            // A sign-in under the new onboarding leaves this flag: its upsell follows, once.
            if (MemCacheHelper.getInstance().getMemCache("NEW_ONBOARDING", false)) {
                MemCacheHelper.getInstance().deleteFromCache("NEW_ONBOARDING");
                view.openUpsellOnboarding();
            }
        }
        // The bottom bar and the background-restriction banner are refreshed whether or not the
        // app is online.
        updateBottomBar();
        view.showBannerRestriction(model.hasToShowBannerRestriction());
    }

    @Override
    public void loadProfilePicture() {
        view.loadProfilePicture();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        // Pending requests are cancelled only on real destruction. A configuration change such as
        // rotation keeps them running.
        if (!isChangingConfigurations) {
            model.cancelPendingRequests();
        }
    }

    @Override
    public void onEvaluateMergeHeaderEnrichment(int resultCode, Intent data) {
        // Acts only on RESULT_OK under the new onboarding. A "mergeResult" of true shows loading,
        // clears the header-enrichment cache and saves the session; false shows the result dialog
        // with type 2.
        if (resultCode == Activity.RESULT_OK && model.useNewOnboarding()) {
            boolean isUserGoToLogout = data.getBooleanExtra("mergeResult", false);
            if (isUserGoToLogout) {
                view.showLoading();
                model.clearCacheHESuccess();
                saveUserData();
            } else {
                view.showHeaderEnrichmentMergeResultDialog(2);
            }
        }
    }

    @Override
    public void onResultListReproduction(int resultCode, Intent data) {
        // Artist detail, album detail and download-without-plan results collapse the player, while
        // a deleted reproduction list hides it completely.
        if(resultCode == ResponsiveUIActivity.RESULT_ARTIST_DETAIL || resultCode == ResponsiveUIActivity.RESULT_ALBUM_DETAIL
                || resultCode==ResponsiveUIActivity.RESULT_DOWNLOAD_NO_PLAN){
            view.collapsePlayer();
        }
        if (resultCode == ResponsiveUIActivity.RESULT_LIST_REPRODUCTION_DELETED) {
            view.hidePlayer();
        }
        // The artist and album results only record getCurrentState from the returned extras and do
        // not tell the view. Later back or redirect logic then starts from that state.
        if(resultCode==ResponsiveUIActivity.RESULT_ARTIST_DETAIL){
            Bundle parans = data.getExtras();
            getCurrentState=ResponsiveUIState.ARTISTA_DETAIL.setBundle(parans);
        } else if(resultCode==ResponsiveUIActivity.RESULT_ALBUM_DETAIL){
            Bundle parans = data.getExtras();
            getCurrentState=ResponsiveUIState.ALBUM_DETAIL.setBundle(parans);
        }
    }

    @Override
    public void onResultMusicListener(@ResponsiveUIActivity.BundleType int idMusicResultCode, Intent data) {
        // Most codes just record the matching detail state, with the result extras, as
        // getCurrentState; the view is not changed here.
        switch (idMusicResultCode) {
            case 7:
                getCurrentState = ResponsiveUIState.ALBUM_DETAIL.setBundle(data.getExtras());
                break;
            case 3:
                getCurrentState = ResponsiveUIState.PLAYLIST_DETAIL.setBundle(data.getExtras());
                break;
            case 4:
                getCurrentState = ResponsiveUIState.SEARCH.setBundle(data.getExtras());
                break;
            case 2:
                getCurrentState =ResponsiveUIState.ARTIST_RADIO_DETAIL.setBundle(data.getExtras());
                break;
            case 1:
                getCurrentState =ResponsiveUIState.RADIO_GENRE_DETAIL.setBundle(data.getExtras());
                break;
            case 4571:
                // Reads the track from the extras, or null when there are none. Preview users get
                // the start-radio ticker instead of playback.
                TrackVO trackVO = data.getExtras() != null
                        ? (TrackVO) data.getExtras().getSerializable(TrackVO.ID) : null;
                if (model.isPreview()) {
                    view.showTickerStartRadio();
                } else if(trackVO != null && !Util.isEmpty(trackVO.getArtistName())){
                    // Predictive radio starts from the first artist id. The analytics label is the
                    // first artist name with square brackets and double quotes removed, so
                    // ["Name"] becomes Name.
                    PlayerMusicManager.getInstance().playRadioPredictive(trackVO.getArtistId().get(0));
                    model.sendAnalyticRadio(trackVO.getArtistName().get(0).replaceAll("[\\[\\]\"]", ""));
                }
				break;
            case 5:
                RibbonElement ribbonElement = (RibbonElement) data.getExtras()
                        .getSerializable("Ribbon");
                Intent dataResultRibbon = new Intent();
                dataResultRibbon.putExtra("Ribbon", ribbonElement);
                // The single ribbon is handed to playSimples both as a map built by
                // Util.ribbonToHashMap and as a one-element list.
                HashMap<String, String> hashMap = Util.ribbonToHashMap(ribbonElement);
                List<RibbonElement> ribbons = new ArrayList<>();
                ribbons.add(ribbonElement);
                view.playSimples(hashMap, ribbons);
                break;
        }
    }

    @Override
    public void onResume() {
        // The offline banner and rate prompt are updated first. redirectNavigation runs after the
        // provision or subscription request is issued and does not use its result.
        view.showBannerOffline(model.isOffline());
        view.initRateUse();
        if (model.hasPaymentMobile()) {
            // A non-null provision refreshes the UI and shows the stored provision error message
            // once, because the error flag is cleared first. A null provision falls back to the
            // subscription check.
            model.requestMyProvision(provision -> {
                if (provision != null) {
                    view.refreshUI();
                    if (model.provisionError()) {
                        model.clearProvisionError();
                        String providerErrorMessage = model.getProvisionErrorMessage();
                        if (!TextUtils.isEmpty(providerErrorMessage)) {
                            view.showDialog(providerErrorMessage);
                        }
                    }
                } else {
                    validateSubscription();
                }
            });
        } else {
            validateSubscription();
        }
        redirectNavigation();
    }

    @Override
    public void redictMyMusic() {
        // Redirects to menu code 2 only when a current state exists and its gouto is not already
        // 2. With no current state, nothing happens.
        if(getCurrentState!=null && getCurrentState.gouto!=2) {
            redirectMenuItem(2);
        }
    }

    @Override
    public void redirectMenuItem(int menuGoto) {
        // Maps menu goto codes to screens. Most cases attach a new Bundle or one with a single
        // flag, some send analytics first, and unknown codes are logged as an exception instead of
        // being thrown.
        switch(menuGoto){
            case 1:
                view.alteraEstadoEExecuta(ResponsiveUIState.HOME.setBundle(new Bundle()));
                break;
            case 2:
                // Offline, code 2 shows MI_MUSICA_OFFLINE with gouto set to 2 and sends no
                // analytics. Online, it sends analytics and shows DOWNLOADS.
                if (model.isOffline()) {
                    ResponsiveUIState state = ResponsiveUIState.MI_MUSICA_OFFLINE;
                    state.gouto = 2;
                    view.alteraEstadoEExecuta(state);
                } else {
                    model.sendAnalyticFragment(menuGoto);
                    view.alteraEstadoEExecuta(ResponsiveUIState.DOWNLOADS.setBundle(new Bundle()));
                }
                break;
            case 3:
                model.sendAnalyticFragment(menuGoto);
                view.alteraEstadoEExecuta(ResponsiveUIState.RADIO);
                break;
            case 4:
                model.sendAnalyticFragment(menuGoto);
                view.alteraEstadoEExecuta(ResponsiveUIState.PLAYLIST.setBundle(new Bundle()));
                break;
            case 5:
                view.alteraEstadoEExecuta(ResponsiveUIState.SEARCH.setBundle(new Bundle()));
                break;
            case 6:
                view.alteraEstadoEExecuta(ResponsiveUIState.HOME_GENRES.setBundle(new Bundle()));
                break;
            case 7:
                view.alteraEstadoEExecuta(ResponsiveUIState.TOP_PLAYLISTS);
                break;
            case 8:
                view.alteraEstadoEExecuta(ResponsiveUIState.TIME_MACHINE.setBundle(new Bundle()));
                break;
            case 9:
                view.alteraEstadoEExecuta(ResponsiveUIState.COUNTRY.setBundle(new Bundle()));
                break;
            case 10:
                view.alteraEstadoEExecuta(ResponsiveUIState.DJ_PROFILES.setBundle(new Bundle()));
                break;
            case 11:
                view.alteraEstadoEExecuta(ResponsiveUIState.VIP_ZONE.setBundle(new Bundle()));
                break;
            case 13:
                model.sendAnalyticFragment(menuGoto);
                view.redirectProfileActivity();
                break;
            case 15:
                model.sendAnalyticFragment(menuGoto);
                // Preview users are sent to the upsell; everyone else sees PLANOS_INFO.
                if (model.isPreview()) {
                    view.redirectUpsell();
                }else {
                    view.alteraEstadoEExecuta(ResponsiveUIState.PLANOS_INFO);
                }
                break;
            case 17:
                model.sendAnalyticFragment(menuGoto);
                view.alteraEstadoEExecuta(ResponsiveUIState.CONFIGURACAO);
                break;
            case 18:
                model.sendAnalyticFragment(menuGoto);
                view.alteraEstadoEExecuta(ResponsiveUIState.AJUDA);
                break;
            case 19:
                // Code 19 switches mode: offline users are sent online, and online users are sent
                // offline.
                if (model.isOffline()) {
                    view.redirectOnline();
                }else {
                    view.redirectOffline();
                }
                break;
            case 21:
                view.alteraEstadoEExecuta(ResponsiveUIState.SEARCH);
                view.alteraEstadoEExecuta(ResponsiveUIState.SEARCH.setBundle(new Bundle()));
                break;
            case 22:
                view.alteraEstadoEExecuta(ResponsiveUIState.EVENTS);
                break;
            case 23:
                // Codes 23, 24 and 25 open the song, album and artist screens with "position" 0, 1
                // and 2.
                Bundle bundleSongs = new Bundle();
                bundleSongs.putInt("position", 0);
                view.alteraEstadoEExecuta(ResponsiveUIState.SONG.setBundle(bundleSongs));
                break;
            case 24:
                Bundle bundleAlbums = new Bundle();
                bundleAlbums.putInt("position", 1);
                view.alteraEstadoEExecuta(ResponsiveUIState.ALBUM.setBundle(bundleAlbums));
                break;
            case 25:
                Bundle bundleArtists = new Bundle();
                bundleArtists.putInt("position", 2);
                view.alteraEstadoEExecuta(ResponsiveUIState.ARTIST.setBundle(bundleArtists));
                break;
            case 27:
                view.alteraEstadoEExecuta(ResponsiveUIState.MOODS);
                break;
            case 46:
                view.redirectUpsell();
                break;
            case 47:
                Bundle bundleGenrePodcast = new Bundle();
                bundleGenrePodcast.putBoolean("cacheGenrePodcast", true);
                view.alteraEstadoEExecuta(ResponsiveUIState.GENRE_PODCAST.setBundle(bundleGenrePodcast));
                break;
            case 49:
                Bundle bundleTopPodcasts = new Bundle();
                bundleTopPodcasts.putBoolean("cacheTopPodcast", true);
                view.alteraEstadoEExecuta(ResponsiveUIState.TOP_PODCAST.setBundle(bundleTopPodcasts));
                break;
            case 50:
                Bundle podcastBundle = new Bundle();
                podcastBundle.putBoolean("cachePodcastHome",true);
                view.alteraEstadoEExecuta(ResponsiveUIState.PODCAST.setBundle(podcastBundle));
                break;
            case 51:
                Bundle bundlePSort = new Bundle();
                bundlePSort.putBoolean("cachePSort",true);
                view.alteraEstadoEExecuta(ResponsiveUIState.PODCAST_DETAIL.setBundle(bundlePSort));
                break;
            case 55:
                view.alteraEstadoEExecuta(ResponsiveUIState.ADDON_LIST.setBundle(new Bundle()));
                break;
            case 56:
                view.showMoreMenu(model.getItemsMoreMenu());
                break;
            case 59:
                view.alteraEstadoEExecuta(ResponsiveUIState.GENRE_PLAYLISTS.setBundle(new Bundle()));
                break;
            default:
                GeneralLog.logException(new Exception("menu GoTo: "+menuGoto+" not found"));
        }

    }

    @Override
    public void refreshMySubscription() {
        model.refreshMySubscription();
    }

    @Override
    public void resetNavigation() {
        NavigationController.getInstance().resetNavigationStack();
    }

    @Override
    public void showHomeFromSubscription() {
        // The stack is cleared and HOME becomes the current state without telling the view. On the
        // next redirectNavigation, getLastCurrentState returns HOME unless the activity is
        // rotating with a non-empty stack.
        NavigationController.getInstance().resetNavigationStack();
        getCurrentState = ResponsiveUIState.HOME.setBundle(new Bundle());
    }

    @Override
    public void showServicesSubscription(int startActivityCode) {
        String payTypeService = "";
        // Start codes 11 and 12 select an addon id; any other code passes an empty "addonId".
        if (startActivityCode == 11) {
            payTypeService = "stingrayqello";
        } else if (startActivityCode == 12) {
            payTypeService = "stingraykaraoke";
        }
        Bundle bundle = new Bundle();
        bundle.putString("addonId",payTypeService);
        view.alteraEstadoEExecuta(ResponsiveUIState.ADDON_HOME.setBundle(bundle));
    }

    @Override
    public void updateAdViewContainer() {
        // The ad container is released only for non-preview users.
        if (!model.isPreview()) {
            view.releaseAdViewContainer();
        }
    }

    @Override
    public void updateBottomBar() {
        view.updateBottomBar(model.getItemsBottomBar());
    }

    @Override
    public ResponsiveUIState validateNavigation(@NonNull ResponsiveUIState newState) {
        // Re-showing the state on top of the stack with a bundle that Util.equalBundles treats as
        // equal pushes nothing, so opening the same screen twice leaves a single entry.
        // getCurrentState is then updated only if it differs from that top state.
        if (newState == navigationController.peekNav() && Util.equalBundles(newState.bundle, navigationController.peekBundle())){
            if (getCurrentState != navigationController.peekNav()) {
                getCurrentState = newState;
            }
        } else {
            // Any other state becomes current and is pushed with its bundle only when
            // isToHistory() is true. The view uses the returned state.
            getCurrentState = newState;
            if (getCurrentState.isToHistory()) {
                navigationController.push(getCurrentState, getCurrentState.getBundle());
            }
        }
        return getCurrentState;
    }

    @Override
    public void validateProfileDetail(Bundle extras, String idUserProfile) {
        // An empty id does nothing. Otherwise the id is put in the extras, which are created if
        // null, and the user's own id opens USER_PROFILE while any other id opens
        // USER_OTHER_PROFILE.
        if (!TextUtils.isEmpty(idUserProfile)){
            if (extras == null) extras = new Bundle();
            extras.putString(AbstractProfileModel.BUNDLE_SOCIAL, idUserProfile);
            ResponsiveUIState state = idUserProfile.equals(model.getUser().getUserId()) ? ResponsiveUIState.USER_PROFILE : ResponsiveUIState.USER_OTHER_PROFILE;
            view.alteraEstadoEExecuta(state.setBundle(extras));
        }
    }

    private void addHomeNavigation() {
        // Puts HOME at the bottom of an empty stack, so that backing out of a deeplink or widget
        // screen lands on home.
        if (navigationController.isNavigationEmpty()) {
            navigationController.push(ResponsiveUIState.HOME, new Bundle());
        }
    }

    private ResponsiveUIState getLastCurrentState() {
        // While the activity is rotating with a non-empty stack, the top of the stack is used.
        // Otherwise getCurrentState is used, and it may be null.
        return model.isRotateActivity() && !NavigationController.getInstance().isNavigationEmpty() ?
                NavigationController.getInstance().peekNav() : getCurrentState;
    }

    private void redirectNavigation() {
        // The cases are checked in priority order: offline, deeplink, widget, then the last state.
        // Offline and last-state fall back to DOWNLOADS or HOME when there is no state, and then
        // also refresh the bottom bar.
        ResponsiveUIState lastCurrentState = getLastCurrentState();
        if (model.isOffline()) {
            Bundle bundle = new Bundle();
            if (lastCurrentState != null && lastCurrentState.getBundle() != null) {
                bundle = lastCurrentState.getBundle();
            }
            if (lastCurrentState == null) {
                lastCurrentState = ResponsiveUIState.DOWNLOADS.setBundle(bundle);
                updateBottomBar();
            }
            view.alteraEstadoEExecuta(lastCurrentState);
            view.updateBottomNavigationIndex(lastCurrentState.gouto);
        } else if(model.isComesFromDeeplink()) {
            // The register flag is removed before routing. A login deeplink goes to HOME; any
            // other deeplink gets HOME under it in the stack and then shows DEEPLINK.
            model.removeShowRegister();
            if (model.hasLoginDeeplink()) {
                view.alteraEstadoEExecuta(ResponsiveUIState.HOME.setBundle(new Bundle()));
            } else {
                addHomeNavigation();
                view.alteraEstadoEExecuta(ResponsiveUIState.DEEPLINK);
            }
        } else if (model.isComesFromWidget()) {
            addHomeNavigation();
            redirectWidget();
        } else {
            if (lastCurrentState == null) {
                lastCurrentState = ResponsiveUIState.HOME.setBundle(new Bundle());
                updateBottomBar();
            }
            view.alteraEstadoEExecuta(lastCurrentState);
            view.updateBottomNavigationIndex(lastCurrentState.gouto);
        }
    }

    private void redirectWidget() {
        // The widget item arrives as JSON in the mem cache, and an empty value does nothing. The
        // Gson builder excludes fields without the @Expose annotation, so only those fields of
        // WidgetItem are filled.
        String jsonWidget = MemCacheHelper.getInstance().getMemCache(WidgetItem.ID);
        WidgetItem widgetItem = null;
        if(!Util.isEmpty(jsonWidget)) {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            widgetItem = gson.fromJson(jsonWidget, WidgetItem.class);
            boolean isRadio =  model.isRadioActive();
            if (widgetItem == null) return;
            Bundle bundle = new Bundle();
            // RADIO shows HOME and plays the station only when radio is active and the item id is
            // non-empty. SINGLE and ALBUM both open album detail by albumId, PLAYLIST opens
            // playlist detail by plId, and LIST_RADIO opens RADIO only when radio is active.
            switch (widgetItem.getType()) {
                case "RADIO":
                    ResponsiveUIState station = ResponsiveUIState.HOME;
                    view.alteraEstadoEExecuta(station);
                    if (isRadio && !TextUtils.isEmpty(widgetItem.getIdItem())) {
                        Radio radio = new Radio(widgetItem.getIdItem(), widgetItem.getName(), 4, widgetItem.getPathCover(), widgetItem.getEncoding());
                        view.playRadio(radio);
                    }
                    break;
                case "SINGLE":
                case "ALBUM":
                    bundle.putString("albumId", widgetItem.getIdItem());
                    bundle.putBoolean("isPlaylistDeepLink", true);
                    ResponsiveUIState album = ResponsiveUIState.ALBUM_DETAIL.setBundle(bundle);
                    view.alteraEstadoEExecuta(album);
                    break;
                case "PLAYLIST":
                    bundle.putString("plId",widgetItem.getIdItem());
                    bundle.putBoolean("isPlaylistDeepLink", true);
                    ResponsiveUIState playlist = ResponsiveUIState.PLAYLIST_DETAIL.setBundle(bundle);
                    view.alteraEstadoEExecuta(playlist);
                    break;
                case "LIST_RADIO":
                    if (isRadio) {
                        ResponsiveUIState radioHome = ResponsiveUIState.RADIO;
                        view.alteraEstadoEExecuta(radioHome);
                    }
                    break;
            }
            // The cache entry is deleted after the switch, so the same widget action does not run
            // again on the next resume.
            MemCacheHelper.getInstance().deleteFromCache(WidgetItem.ID);
        }
    }

    private void saveUserData() {
        // Success shows loading and updates the merge account. Failure hides loading and offers a
        // retry, which calls this method again, or updateMergeAccount.
        model.saveUserSession(isSuccessful -> {
            if (isSuccessful) {
                view.showLoading();
                view.updateMergeAccount();
            } else {
                view.hideLoading();
                view.showRetryDialog(this::saveUserData, view::updateMergeAccount);
            }
        });
    }

    private void showTicker() {
        int typeTicker =  model.getTickerStatus();
        // Status 0 shows the login ticker after a login and the open-app ticker otherwise, status
        // 1 shows any ticker, and other values show nothing.
        switch (typeTicker) {
            case 0:
                if (model.isComesFromLogin()) {
                    view.showTickerLogin();
                } else {
                    view.showTicketOpenApp();
                }
                break;
            case 1:
                view.showAnyTicker();
                break;
        }
    }

    private void validateSubscription() {
        model.requestMySubscription((MySubscription mySubscription) -> {
            // The UI is refreshed only when the server's preview flag differs from the local one.
            // A null subscription changes nothing.
            if (mySubscription != null && mySubscription.isPreview() != model.isPreview()) {
                view.refreshUI();
            }
        });
    }

}
