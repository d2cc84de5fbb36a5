/*
 * Implements the screen's Model on top of shared singletons: configuration metadata from
 * ApaManager, short-lived flags in MemCacheHelper, persisted values in DiskUtility, and the Bundle
 * handed in at construction. The constructor takes a preview snapshot and enqueues the inactivity
 * worker. Asynchronous requests go through RequestMusicManager or the controllers and reach the
 * caller via GenericCallback. Bottom navigation icons come from local defaults when offline and
 * from remote assets otherwise.
 */
package com.alrarix.responsive.model;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;

import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.FavoritesListAlbumTask;
import com.alrarix.managers.request.tasks.FavoritesListArtistTask;
import com.alrarix.managers.request.tasks.FavoritesListMusicTask;
import com.alrarix.managers.request.tasks.FavoritesRadiosTask;
import com.alrarix.managers.request.tasks.TopGenresTask;
import com.alrarix.models.Genre;
import com.alrarix.models.MenuItem;
import com.alrarix.models.NavigationMenusUtils;
import com.alrarix.models.ProvisionPackError;
import com.alrarix.models.WidgetItem;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.recently_played.RecentlyPlayedRepository;
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.repository.FollowingRepositoryImpl;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.repository.UserPlaylistRepositoryImpl;
import com.alrarix.responsive.contracts.ResponsiveUIContract;
import com.alrarix.utils.LoginHEUtil;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.workmanager.process.InactivityWorker;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.util.List;

public class ResponsiveUIModel extends BaseModel implements ResponsiveUIContract.Model {
    /**
     * Snapshot taken in the constructor; only refreshMySubscription updates it, so isPreview can
     * lag behind the stored subscription until that method is called.
     */
    private boolean isPreview;
    private final ImageManager imageManager;
    /**
     * Stays null when the Application passed in is not a MyApplication; isComesFromDeeplink checks
     * for that case.
     */
    private MyApplication myApplication;
    private final UserDataPersistentUtility userDataPersistentUtility;
    private final RecentlyPlayedRepository recentlyPlayedRepository;
    private final LoginDataRepository loginDataRepository;
    /**
     * May be null; isRotateActivity and getTickerStatus fall back to default values in that case.
     */
    private final Bundle bundle;
    private final Context context;

    public ResponsiveUIModel(Context context, Bundle bundle, Application app) {
        super(context);
        this.context = context;
        this.bundle = bundle;
        this.isPreview = MySubscription.isPreview(context);
        this.imageManager = ImageManager.getInstance();
        this.userDataPersistentUtility = new UserDataPersistentUtility(context);
        // requestTag comes from BaseModel and is handed to the repository along with the context.
        this.recentlyPlayedRepository = new RecentlyPlayedRepositoryImpl(context, requestTag);
        this.loginDataRepository = new LoginDataRepository(context);
        if (app instanceof MyApplication){
            this.myApplication = (MyApplication) app;
        }
        // With KEEP, periodic work that is already enqueued under this worker's name is left as it
        // is, so constructing this model again does not reschedule it.
        InactivityWorker.start(context, ExistingPeriodicWorkPolicy.KEEP);
    }

    @Override
    public List<MenuItem> getItemsBottomBar() {
        // The bottom bar and the more menu are two filters over the same navigation menu list from
        // the metadata.
        return NavigationMenusUtils.getNavigationMenu(ApaManager.getInstance().getMetadata().getNavigationMenus());
    }

    @Override
    public List<MenuItem> getItemsMoreMenu() {
        return NavigationMenusUtils.getMoreMenu(ApaManager.getInstance().getMetadata().getNavigationMenus());
    }

    @Override
    public String getApaTextDefault(String key, String defaultValue) {
        return ApaManager.getInstance().getMetadata().getString(key, defaultValue);
    }

    @Override
    public boolean isComesFromLogin() {
        // Reports whether a session is active at all; it does not check how that session started.
        return MyApplication.isSessionActive();
    }

    @Override
    public boolean isComesFromLogout() {
        // Returns false when the LOGOUT key is absent; clearFlagLogout removes the key again.
        return MemCacheHelper.getInstance().getMemCache("LOGOUT", false);
    }

    @Override
    public void clearFlagLogout() {
        MemCacheHelper.getInstance().deleteFromCache("LOGOUT");
    }

    @Override
    public boolean isPreview() {
        return isPreview;
    }

    @Override
    public void setShowCompleteData() {
        // Persisted through DiskUtility, so unlike the MemCacheHelper flags it lasts across
        // restarts; alreadyShowCompleteData reads it back with a default of false.
        DiskUtility.getInstance().setValueDataStorage(context, "alreadyShowCompleteData", true);
    }

    @Override
    public boolean alreadyShowCompleteData() {
        return DiskUtility.getInstance().getValueDataStorage(context, "alreadyShowCompleteData", false);
    }

    @Override
    public boolean isMergeAccountEnabled() {
        return LoginHEUtil.isMergeAccountEnabled();
    }

    @Override
    public void clearProvisionError() {
        ProvisionPackError.clearProvisionPackErrorRecord(context);
    }

    @Override
    public void clearCacheHESuccess() {
        User.loadSharedPreference(context).getUserId();

        // Clears the per-user caches: playlists, three favorites lists built with start 0 and size
        // 2000, favorite radios, recently played items with their timestamp, and the following
        // list.
        UserPlaylistRepositoryImpl userPlaylistRepository = new UserPlaylistRepositoryImpl(context);
        userPlaylistRepository.clearCacheUserPlaylists();

        FavoritesListMusicTask favoritesListMusicTask = new FavoritesListMusicTask(context);
        favoritesListMusicTask.setStart(0);
        favoritesListMusicTask.setSize(2000);
        RequestMusicManager.getInstance().clearCache(favoritesListMusicTask);

        FavoritesListAlbumTask favoritesListAlbumTask = new FavoritesListAlbumTask(context);
        favoritesListAlbumTask.setStart(0);
        favoritesListAlbumTask.setSize(2000);
        RequestMusicManager.getInstance().clearCache(favoritesListAlbumTask);

        FavoritesListArtistTask favoritesListArtistTask = new FavoritesListArtistTask(context);
        favoritesListArtistTask.setStart(0);
        favoritesListArtistTask.setSize(2000);
        RequestMusicManager.getInstance().clearCache(favoritesListArtistTask);

        RequestMusicManager.getInstance().clearCache(new FavoritesRadiosTask(context));
        recentlyPlayedRepository.clearCache(getUserId());
        userDataPersistentUtility.removeRecentlyTimestamp();

        new FollowingRepositoryImpl(context).clearCache(getUserId());
   }

    @Override
    public boolean isComesFromWidget() {
        // True only when a non-empty widget id is held in the memory cache.
        return Util.isNotEmpty(MemCacheHelper.getInstance().getMemCache(WidgetItem.ID));
    }

    @Override
    public void cancelPendingRequests() {
        // Cancels only the pending requests matching the subscription controller's task.
        RequestMusicManager.getInstance().cancelPendingRequests(MySubscriptionController.getTask(context));
    }

    @Override
    public void refreshMySubscription() {
        // Re-reads preview status from the stored subscription and overwrites the snapshot.
        isPreview = MySubscription.isPreview(context);
    }

    @Override
    public void removeShowRegister() {
        PersistentDataDiskUtility.getInstance().removeShowRegisterDialog(context);
    }

    @Override
    public void deleteLoginHEStatus() {
        LoginHEUtil.deleteStatus(context);
    }

    @Override
    public boolean hasLoginDeeplink() {
        return myApplication.hasLoginDeeplink();
    }

    @Override
    public boolean isRotateActivity() {
        // A null bundle, or a bundle without the rotate_app key, gives false.
        return bundle != null && bundle.getBoolean("rotate_app", false);
    }

    @Override
    public boolean hasToShowBannerRestriction() {
        return Utils.isBackgroundRestricted(context);
    }

    @Override
    public void setFlagComesToolbar() {
        MemCacheHelper.getInstance().addMemCache("ITEM_TOOLBAR", true);
    }

    @Override
    public void addMemCache(String key, boolean value) {
        MemCacheHelper.getInstance().addMemCache(key, value);
    }

    @Override
    public boolean isRadioActive() {
        // Checks that the metadata is non-null before reading its menus, and returns false when it
        // is null.
        return ApaManager.getInstance().getMetadata() != null && NavigationMenusUtils.isMenuVisible(3,
                ApaManager.getInstance().getMetadata().getNavigationMenus());
    }

    @Override
    public int getTickerStatus() {
        // Returns 0 when there is no bundle, which is the same value used when the key is absent.
        if (bundle == null){
            return 0;
        }
        return bundle.getInt("keyClosedTickerAtOpenApp", 0);
    }

    @Override
    public boolean provisionError() {
        // Calling equals on the constant means a null stored error simply gives false.
        return "SUBSCRIPTION_ALREADY_EXIST".equals(ProvisionPackError.getProvisionPackError(context));
    }

    @Override
    public String getProvisionErrorMessage() {
        return ProvisionPackError.getAPAProvisionErrorMessage(context);
    }

    @Override
    public boolean hasPaymentMobile() {
        // Payment is counted as mobile only when a non-empty phone number has been stored.
        return !Util.isEmpty(DiskUtility.getInstance().getValueDataStorage(context, "phoneNumber", ""));
    }

    @Override
    public void requestMyProvision(@NonNull GenericCallback<MySubscription> callback) {
        // The method reference forwards the controller's result straight to callback.onSuccess.
        MySubscriptionController.getMyProvisionSubscription(context, callback::onSuccess);
    }

    @Override
    public boolean isComesFromDeeplink() {
        return myApplication != null && myApplication.hasDeeplink();
    }

    @Override
    public void requestMySubscription(GenericCallback<MySubscription> callback) {
        MySubscriptionController.requestActiveSubscription(context, callback::onSuccess);
    }

    @Override
    public void sendAnalyticFragment(int menuGoto) {
        // Menu destination ids as used by the navigation menus
        switch (menuGoto) {
            case 13:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL",  "ANALYTICS_KEY_PERFIL");
                break;
            case 11:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", "Zona VIP");
                break;
            case 27:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", "ANALYTICS_KEY_MOODS");
                break;
            case 18:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", "ANALYTICS_KEY_HELP");
                break;
            case 17:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", "ANALYTICS_KEY_CONFIGURACOES");
                break;
            case 22:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", "ANALYTICS_KEY_EVENTOS");
                break;
            case 15:
                AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_HOME", "ANALYTICS_KEY_MENU_LATERAL", "Suscripcion");
                break;
            // Cases 2 and 3 report through the engagement events, with a section id in a new
            // Bundle, instead of through AnalyticsManager; a menuGoto matching no case sends
            // nothing.
            case 2:
                Bundle arg = new Bundle();
                arg.putString("id_section", "id_seccion_mi_musica");
                EngagementRepositoryImpl.sendEvent(context, "click_menu", arg);
                break;
            case 3:
                // This local Bundle shadows the bundle field; the launch bundle is not modified.
                Bundle bundle = new Bundle();
                bundle.putString("id_section", "id_seccion_radio");
                EngagementRepositoryImpl.sendEvent(context, "click_menu", bundle);
                break;
        }
    }

    @Override
    public void sendAnalyticRadio(String keyOfList) {
        // keyOfList becomes the event's second field, and the third field is sent empty.
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_GRACEEVENT", keyOfList, "");
    }

    @Override
    public User getUser() {
        return User.loadSharedPreference(context);
    }

    @Override
    public void getTopRequest(@NonNull GenericCallback<Genre[]> genericCallback) {
        TopGenresTask task = new TopGenresTask(context, false);
        // Only success is wired to the callback here.
        task.setOnRequestSuccess(genericCallback::onSuccess);
        RequestMusicManager.getInstance().addRequest(task);
        sendRequest(task);
    }

    @Override
    public void saveUserSession(@NonNull GenericCallback<Boolean> genericCallback) {
        loginDataRepository.updateUserSubscription(false, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User user) {
                // The callback receives a Boolean for both outcomes: true on success and false on
                // any error, and the Throwable itself is not passed on.
                genericCallback.onSuccess(true);
            }

            @Override
            public void onError(Throwable error) {
                genericCallback.onSuccess(false);
            }
        });
    }

    @Override
    public boolean useNewOnboarding() {
        return ApaManager.getInstance().getMetadata().useNewOnboarding();
    }

    @Override
    public boolean isOffline() {
        return Connectivity.isOfflineMode(context);
    }

    @Override
    public boolean hasToShowHeaderEnrichmentDialog() {
        return LoginHEUtil.hasToShowHeaderEnrichmentDialog(context, 2);
    }

    @Override
    public List<MenuItem> getToolbarIcons() {
        return NavigationMenusUtils.getToolbarMenu(ApaManager.getInstance().getMetadata().getNavigationMenus());
    }

    private String getUrlImageBySDK(MenuItem menuOption) {
        // Returns the image path stored on the menu item; getAssetUrl turns it into a full URL
        // before loading.
        return menuOption.getImageBottom().getDefaultX();
    }

    @Override
    public void getIconBottomNavigation(MenuItem option, ResponsiveUIContract.OnImageBottomNavigationListener onImageBottomNavigationListener) {
        // When offline, no load is attempted and only the default icon resource for the item's
        // destination is delivered.
        if (isOffline()) {
            onImageBottomNavigationListener.onLoader(NavigationMenusUtils.getIconType(option.getGotoX()));
        } else {
            String imageURL = ApaManager.getInstance().getAssetUrl(getUrlImageBySDK(option));
            imageManager.loadBitmapWithListener(imageURL, new ImageListener() {
                @Override
                public void onLoadPrepare(Drawable drawable) {
                    // The default icon is delivered while loading and again on failure, so the
                    // listener may see onLoader first and then onSuccess.
                    onImageBottomNavigationListener.onLoader(NavigationMenusUtils.getIconType(option.getGotoX()));
                }

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    float dp = 24f;
                    // Converts 24 dp to pixels with the system display density; for example, a
                    // density of 2.75 gives 66 px, and 1.33 gives 31.92, which the int cast
                    // truncates to 31.
                    float px = dp * Resources.getSystem().getDisplayMetrics().density;
                    int size = (int) px;
                    // Scales the bitmap to a square with filtering, so icons of any source size
                    // end up the same size.
                    Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    onImageBottomNavigationListener.onSuccess(new BitmapDrawable(context.getResources(), resizeBitmap));
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    onImageBottomNavigationListener.onLoader(NavigationMenusUtils.getIconType(option.getGotoX()));
                }
            });
        }
    }

    @Override
    public void sendFirebaseInit() {
        // The event name depends on the session state: app_open when a session is active, login
        // otherwise.
        String eventName = MyApplication.isSessionActive() ? "app_open" : "login";
        // User properties are set before the event is sent, so the event is recorded with the
        // current properties.
        EngagementRepositoryImpl.setUserProperties(context);
        EngagementRepositoryImpl.sendEvent(context, eventName, new Bundle());
    }
}
