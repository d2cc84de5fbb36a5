/*
 * Logs the user out: it stops background metrics work, sends the last music and radio metrics,
 * then stops playback and, one second later, navigates away and wipes local user data. logout is
 * the entry point. sendLastMetricsController and sendLastRadioMetrics chain two sends, so the rest
 * of the logout runs once both have finished, whether they succeeded or failed. clearUserData runs
 * inside the delayed step, after the next screen has been started, and keeps a few settings across
 * the disk wipe. The callback given to logout is called at the very end of that delayed step.
 */
package com.alrarix.repository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.LogoutCallback;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ApaAssetsRequestTask;
import com.alrarix.managers.request.tasks.ApaMetadataRequestTask;
import com.alrarix.managers.request.tasks.LogoutTask;
import com.alrarix.managers.request.tasks.NetLogoutTask;
import com.alrarix.managers.request.tasks.RadioMetricsTask;
import com.alrarix.models.MetricsResponseElement;
import com.alrarix.repository.interfaces.MusicMetricsRepository;
import com.alrarix.service.MusicPlayerServiceCommands;
import com.alrarix.utils.FollowedPlaylistsCacheHelper;
import com.alrarix.utils.TopPlaylistCacheHelper;
import com.alrarix.utils.UserPlaylistsCacheHelper;
import com.alrarix.utils.WazeUtils;
import com.alrarix.utils.WidgetUtil;
import com.alrarix.workmanager.process.AllMetricsWorker;
import com.alrarix.workmanager.process.InactivityWorker;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.ideiasmusik.android.libimusicaplayer.IMKDownloadManager;
import com.ideiasmusik.android.libimusicaplayer.MusicInfoControl;
import com.draralor.imk.activities.NavigationController;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.activities.ViewStoreActivity;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.controller.PlayerSwitcher;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.MyQelloSubscription;
import com.draralor.imk.model.MyStingraySubscription;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.model.UserLoggedData;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.PromotionsUtils;

import java.util.List;

/**
 * Holds the context used by the private helpers for storage, work scheduling and metrics; logout
 * itself mostly uses the Activity passed to it and the application context.
 */
public class LogoutRepository {
    private final Context context;

    public LogoutRepository(Context context) {
        this.context = context;
    }

    private void clearPlaylistCache() {
        FollowedPlaylistsCacheHelper.remove();
        UserPlaylistsCacheHelper.remove();
        TopPlaylistCacheHelper.remove();
    }

    /**
     * Stops active downloads, clears the Facebook session, wipes disk storage and the in-memory
     * subscription and plan singletons, then drops image caches, pending requests, the saved
     * logged-in user and the playlist caches.
     */
    private void clearUserData() {
        final List<MusicInfoControl> musicInfoControlList =
                IMKDownloadManager.getInstance().getMusicInfoControlList();
        // A null or empty list from the download manager is skipped, so there is nothing to stop.
        if (musicInfoControlList != null && musicInfoControlList.size() > 0) {
            for (int i = 0; i < musicInfoControlList.size(); i++) {
                musicInfoControlList.get(i).stopDownload();
            }
        }

        // The Facebook access token is cleared only when one is set.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }

        // These values (and the store's country and language, which the landing opened next
        // reads) are read before clearDisk() wipes storage and are written back afterwards, so
        // they survive logout. A missing spot rule is read as -1 and written back as -1.
        String monthlyPlanPrice = DiskUtility.getInstance().getValueDataStorage(context, "MONTHLY_PLAN_PRICE");
        String token = EngagementRepositoryImpl.getToken(context);
        int currentSpotRule = DiskUtility.getInstance().getValueDataStorage(context, "CURRENT_SPOT_RULE", -1);
        String storeCountryCode = Store.getCountryCode(context);
        String storeLanguage = DiskUtility.getInstance().getLanguage();

        DiskUtility.getInstance().clearDisk(context);

        // Reset after clearDisk so these singletons drop state held for the previous user instead
        // of keeping it in memory.
        MySubscription.resetInstance();
        MyQelloSubscription.resetInstance(context);
        MyStingraySubscription.resetInstance(context);
        Plan.resetInstance();

        EngagementRepositoryImpl.setToken(context, token);

        DiskUtility.getInstance().setValueDataStorage(context, "CURRENT_SPOT_RULE", currentSpotRule);
        DiskUtility.getInstance().setValueDataStorage(context, "MONTHLY_PLAN_PRICE", monthlyPlanPrice);
        DiskUtility.getInstance().setValueDataStorage(context, "store_iso_country_code", storeCountryCode);
        DiskUtility.getInstance().setLanguage(storeLanguage);

        ImageManager.getInstance().clearDiskCache();
        ImageManager.getInstance().clearMemoryCache();

        RequestMusicManager.getInstance().cancelPendingRequests();

        UserLoggedData.saveUserLoggedData(context, null);

        clearPlaylistCache();
    }

    /**
     * Cancels every WorkManager job tagged with the metrics worker's tag, then the inactivity
     * worker.
     */
    private void disableMetricsWorker() {
        final String tag = AllMetricsWorker.TAG;
        GeneralLog.d(tag, "Disable worker");

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag(tag);

        InactivityWorker.cancel(context);
    }

    /**
     * Sends the last pending music metrics through a repository set to the current offline mode,
     * then continues to the radio metrics on both success and error, so a metrics failure does not
     * block logout.
     */
    private void sendLastMetricsController(LogoutCallback logoutCallback) {
        final MusicMetricsRepository repository =
                new MusicMetricsRepositoryImpl(context, Connectivity.isOfflineMode(context));
        repository.sendLastMetrics(new MusicMetricsRepository.MusicMetricsCallback<List<MetricsResponseElement>>() {
            @Override
            public void onSuccess(List<MetricsResponseElement> response) {
                sendLastRadioMetrics(repository, logoutCallback);
            }

            @Override
            public void onError(Throwable t) {
                sendLastRadioMetrics(repository, logoutCallback);
            }
        });
    }

    /**
     * Sends the last radio metrics and reports onSuccess on both outcomes; the callback here is
     * the continuation built in logout, not the caller's callback.
     */
    private static void sendLastRadioMetrics(MusicMetricsRepository repository, LogoutCallback logoutCallback) {
        repository.sendLastRadioMetrics(new MusicMetricsRepository.MusicMetricsCallback<List<RadioMetricsTask.Response>>() {
            @Override
            public void onSuccess(List<RadioMetricsTask.Response> response) {
                logoutCallback.onSuccess();
            }

            @Override
            public void onError(Throwable t) {
                logoutCallback.onSuccess();
            }
        });
    }

    private void stopWazeService() {
        WazeUtils.wazeDisconnect();
    }

    /**
     * Reads the user id and store country before anything is cleared; the country code is reused
     * later for the landing screen and the APA requests. info is used as the context throughout
     * and may be finished during the delayed step.
     */
    public void logout(@NonNull final Activity info, final LogoutCallback logoutCallback) {
        LinkfirePresenter linkfirePresenter = new LinkfirePresenter(MyApplication.getAppContext());
        linkfirePresenter.registerLinkfireEvents(true);
        final String userId = User.loadSharedPreference(MyApplication.getAppContext()).getUserId();
        final String countryCode = Store.getCountryCode(MyApplication.getAppContext());

        // Decided from the connection mode at the start of logout, and used only in the delayed
        // step to choose the view store screen.
        final boolean openViewStore =
                Connectivity.getConnectivityMode(info) == 2;

        // Recorded before the wipe, while the id can still be read from stored preferences.
        MyApplication.setLastUserId(userId);

        final DiskUtility diskUtility = DiskUtility.getInstance();
        // A separate network logout request is queued only for users flagged isNetUserLogged.
        if (diskUtility.getBooleanValueDataStorage(info, "isNetUserLogged")) {
            RequestMusicManager.getInstance().addRequest(new NetLogoutTask(info));
        }

        ControllerUpsellMapping.getInstance().callUpsellMappingService(false);

        disableMetricsWorker();
        InactivityWorker.cancel(context);

        DeeplinkHelper.removeDeeplinkInSharedPreferences(FacebookSdk.getApplicationContext());

        // Everything below waits for both metrics sends to finish, so the final metrics are sent
        // while the user's data is still on disk.
        sendLastMetricsController(() -> {
            EngagementRepositoryImpl.sendEvent(info, "logout", new Bundle());

            // The deletion's completion callback is empty, so logout does not wait for it.
            EngagementRepositoryImpl.deleteToken(info, () -> {

            });

            // Playback and downloads are stopped and the player service released before the delay,
            // so nothing plays while the next screen opens.
            PlayerMusicManager.getInstance().stopDownloads();
            PlayerSwitcher.getInstance().stopAndRemoveAll();
            PlayerSwitcher.getInstance().finishServiceAndReleaseInstance();

            stopWazeService();

            // A Handler built with no arguments posts to the Looper of the thread running this
            // continuation, so that thread must have one; the steps below run 1000 ms later.
            new Handler().postDelayed(() -> {
                EngagementRepositoryImpl.setUserProperties(info);

                LogoutTask logoutTask = new LogoutTask(info);
                RequestMusicManager.getInstance().addRequest(logoutTask);

                MyApplication.isEventUpsell = true;
                MyApplication.muestraLanding = true;
                diskUtility.removeValueDataStorage(info, "profile_user_id");
                diskUtility.removeValueDataStorage(info, "store_iso_country_lang");
                diskUtility.removeValueDataStorage(info, "notSeeAgain");

                diskUtility.removeValueDataStorage(info, "CM_END_POINT_KEY");
                MyApplication.getCacheHelper()
                        .addMemCache("SETUP_ACCOUNT_DIALOG", "true");

                LoginRegisterReq.setToken(info, null);

                // When logout started from another activity and the main responsive activity is
                // still referenced, navigation is done from that activity and the starting one is
                // closed.
                Activity activity = info;
                if (!(info instanceof ResponsiveUIActivity) && MyApplication.getResponsiveUIActivityReference() != null) {
                    activity = MyApplication.getResponsiveUIActivityReference();
                    info.finish();
                }

                // Three outcomes: with no connection the activity is just finished; in
                // connectivity mode 2 the view store opens in a fresh task that replaces the
                // current one; otherwise the new landing opens for the country read at the start.
                if (!Connectivity.hasConnection(MyApplication.getAppContext())) {
                    activity.finish();
                } else if (openViewStore) {
                    Intent intent = new Intent(activity, ViewStoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    PromotionsUtils.startNewLanding(activity, countryCode);
                }

                // Runs after navigation has begun, and uses this repository's own context rather
                // than info.
                clearUserData();

                // Clears the request cache except APA data, passing tasks that reload APA metadata
                // and assets for the country read at the start.
                RequestMusicManager.getInstance().clearCacheWithoutAPA(
                        info,
                        new ApaMetadataRequestTask(info, countryCode),
                        new ApaAssetsRequestTask(info, countryCode));

                MyApplication.setSessionActive(false);

                ResponsiveUIState.getState().setBundle(null);

                NavigationController.getInstance().resetNavigationStack();

                MusicPlayerServiceCommands.userLogout(info);

                WidgetUtil.updateWidget(MyApplication.getAppContext(), WidgetUtil.ActionType.ACTION_UPDATE_ALL);

                // The caller's callback fires only here, after all of logout's cleanup has run.
                logoutCallback.onSuccess();
            }, 1000);
        });
    }
}
