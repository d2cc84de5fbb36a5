/*
 * Supplies the splash screen's presenter with what it decides on at startup: connectivity checks,
 * APA configuration fetches, deeplink parsing from the launch bundle, device checks, login and
 * subscription requests, language and store setup, update-alert rules and analytics. Network work
 * is queued as request tasks on the shared RequestMusicManager, and results come back through the
 * caller's success and error callbacks; simple checks return at once. The launch Bundle is the
 * state most methods read, and setDeeplink can create it or overwrite its deeplink entry so later
 * deeplink checks see the new value. Several checks read ApaManager metadata, so they depend on an
 * APA fetch having finished first.
 */
package com.alrarix.models;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.SubscriptionWrapper;
import com.alrarix.interfaces.mvp.NewSplashMVP;
import com.alrarix.landing.model.LoginRepositoryImpl;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.InactivityNotificationManager;
import com.alrarix.managers.JwtAuthorizationRequestManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.ApaAssetsRequestTask;
import com.alrarix.managers.request.tasks.ApaMetadataRequestTask;
import com.alrarix.managers.request.tasks.DeepLoginAuthenticateTask;
import com.alrarix.managers.request.tasks.GetStoreTask;
import com.alrarix.managers.request.tasks.JwtAuthorizationRequestTask;
import com.alrarix.managers.request.tasks.LoginWithRecoveryTokenTask;
import com.alrarix.managers.request.tasks.ProfileDetailTask;
import com.alrarix.managers.request.tasks.ValidateAccountTask;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.playermanager.utils.WidevineUtils;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.repository.interfaces.LoginRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.DeviceUtil;
import com.alrarix.utils.LoginHEUtil;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UserDataPersistentUtility;
import com.facebook.FacebookSdk;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.RootUtils;
import com.draralor.imk.utils.Util;

import java.util.List;

public class NewSplashModel extends BaseModel implements NewSplashMVP.Model {

    /**
     * Launch extras; null when the screen started without any, and created lazily by setDeeplink.
     */
    @Nullable
    private Bundle bundle;
    private final Context context;

    /**
     * The inactivity analytics event is sent here, once per model, only when the launch bundle
     * carries that manager's tag key.
     */
    public NewSplashModel(@NonNull Context context, @Nullable Bundle bundle) {
        super(context);
        this.context = context;
        this.bundle = bundle;
        if (bundle != null
                && bundle.containsKey(InactivityNotificationManager.TAG)) {
            AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_INACTIVITY",
                    "ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_KEY_OPEN");
        }
    }

    @Override
    public void hasConnection(GenericCallback<Boolean> response) {
        // A quick local connectivity check runs first; only if it passes is a real request made to
        // confirm internet access, otherwise false is reported with no network traffic.
        if (Connectivity.hasConnection(context)) {
            isConnectedToInternet(response);
        } else {
            response.onSuccess(Boolean.FALSE);
        }
    }

    @Override
    public void isOffline(GenericCallback<Boolean> response) {
        // A connectivity mode of 3 reports offline at once; any other mode falls back to the full
        // connection check and inverts its answer, so a device with a network but no working
        // internet counts as offline.
        if (Connectivity.getConnectivityMode(context) == 3) {
            response.onSuccess(Boolean.TRUE);
        } else {
            hasConnection(connected -> response.onSuccess(!connected));
        }
    }

    @Override
    public boolean isOfflineManual() {
        return Connectivity.isManualOfflineMode(context);
    }

    @Override
    public void removeOfflineMode() {
        // Both the offline flag and the manual offline flag are cleared, so isOfflineManual
        // returns false afterwards.
        Connectivity.setOfflineMode(context, false);
        Connectivity.setManualOfflineMode(context, false);
    }


    @Override
    public void requestApa(@NonNull String countryCode, RequestTask.OnRequestListenerSuccess<String> success, RequestTask.OnRequestListenerFailed<Throwable> error){
        // Endpoints are reset before fetching the APA data for the given country; fetchApa does
        // the same and only adapts the answer to a Boolean.
        RequestMusicManager.resetEndPoints();
        ApaManager.getInstance().fetch(context, countryCode, success, error);
    }

    @Override
    public void fetchApa(@NonNull final String countryCode, GenericCallback<Boolean> success, ErrorCallback failed) {
        RequestMusicManager.resetEndPoints();
        // The raw response is dropped; callers only learn that the fetch succeeded.
        ApaManager.getInstance().fetch(context, countryCode, response -> success.onSuccess(Boolean.TRUE), failed::onError);
    }

    @Override
    public void makeAuthRequest(String deepUrl, @NonNull GenericCallback<LoginRegisterReq> success, @NonNull ErrorCallback failed) {
        // The task is queued on the shared request manager, and its result is cast to
        // LoginRegisterReq, so the task must deliver that type.
        RequestTask authTask = new DeepLoginAuthenticateTask(context, deepUrl);
        authTask.setOnRequestSuccess(loginRegisterReq -> success.onSuccess((LoginRegisterReq) loginRegisterReq));
        authTask.setOnRequestFailed(throwable -> failed.onError((Throwable) throwable));
        RequestMusicManager.getInstance().addRequest(authTask);
    }

    @Override
    public void makeAccountValidationRequest(String deepUrl, @NonNull GenericCallback<LoginRegisterReq> success, @NonNull ErrorCallback failed) {
        // Same pattern as makeAuthRequest, with the account-validation task built from the same
        // deep URL.
        RequestTask registerTask = new ValidateAccountTask(context, deepUrl);
        registerTask.setOnRequestSuccess(loginRegisterReq -> success.onSuccess((LoginRegisterReq) loginRegisterReq));
        registerTask.setOnRequestFailed(throwable -> failed.onError((Throwable) throwable));
        RequestMusicManager.getInstance().addRequest(registerTask);
    }

    @Override
    public void makeLoginRecoveryRequest(String deepUrl, @NonNull GenericCallback<LoginRegisterReq> success, @NonNull ErrorCallback failed) {
        RequestTask forgotTask = new LoginWithRecoveryTokenTask(context, deepUrl);
        forgotTask.setOnRequestSuccess(loginRegisterReq -> {
            // The recovery flag is put in the memory cache before the caller hears of success, so
            // code run from the callback can already see it.
            MemCacheHelper.getInstance().addMemCache(LoginWithRecoveryTokenTask.TAG, true);
            success.onSuccess((LoginRegisterReq) loginRegisterReq);
        });
        forgotTask.setOnRequestFailed(throwable -> failed.onError((Throwable) throwable));
        RequestMusicManager.getInstance().addRequest(forgotTask);
    }

    @Override
    public boolean hasValidDeepUrl() {
        String deepUrl = getDeepurl();
        // An empty or absent deep URL gives false without parsing; otherwise the URL syntax check
        // decides.
        if (!Util.isEmpty(deepUrl)) return URLUtil.isValidUrl(deepUrl);
        return false;
    }

    @Override
    public boolean isRootedDevice() {
        // True only for a rooted device whose stored flag is still unset; updateRootFlag writes
        // that flag, so once it holds true this returns false on later launches.
        return RootUtils.isDeviceRooted() && !PersistentDataDiskUtility.getInstance()
                .getBooleanValueDataStorage(context, PersistentDataDiskUtility.KEY_SHOW_ROOTED_DEVICE_DIALOG);
    }

    @Override
    public boolean isInvalidDRMDevice() {
        // Reads the loaded APA metadata, so it needs a completed APA fetch; the configured
        // validation value is passed as the minimum version the DRM check must meet.
        long drmMinVersion = ApaManager.getInstance().getMetadata().getDrmConfig().getValidationExpiration();
        return !WidevineUtils.isDrmAvailable(context, drmMinVersion);
    }

    @Override
    public boolean isInvalidHuaweiDevice() {
        return DeviceUtil.isHuaweiWithouthPlayServices(context);
    }

    @Override
    public void saveFlagOnboarding() {
        // Copies the metadata's new-onboarding switch into the memory cache under
        // "NEW_ONBOARDING", as it stands at the time of the call.
        MemCacheHelper.getInstance().addMemCache("NEW_ONBOARDING",ApaManager.getInstance().getMetadata().useNewOnboarding());
    }

    @Override
    public boolean userAcceptedDataPermission() {
        return PersistentDataDiskUtility.getInstance().getUserAcceptDataPermission(context);
    }

    @Override
    public boolean isAuthDeeplink() {
        // getDeeplink returns "" when no deeplink was passed, so these substring checks give false
        // rather than failing.
        return getDeeplink().contains("deeplink/auth");
    }

    @Override
    public boolean isValidateDeeplink() {
        return getDeeplink().contains("validateregister/token");
    }

    @Override
    public boolean isRecoveryDeeplink() {
        return getDeeplink().contains("recoveryLogin/token/");
    }

    @Override
    public String getDeeplinkToken(String deeplink) {
        // The token is the text the helper finds after the given marker, with any query string cut
        // off; if that text is "abc?x=1" the result is "abc".
        String token = DeeplinkHelper.getDataAfter(getDeeplink(), deeplink);
        return getOriginalToken(token);
    }

    @Override
    public boolean hasValidDeeplink() {
        String deeplink = getDeeplink();
        // Accepts either a deeplink the helper recognises for this app or any syntactically valid
        // URL.
        return DeeplinkHelper.isValidDeeplink(context, deeplink) || URLUtil.isValidUrl(deeplink);
    }

    @Override
    public String getDeepurl() {
        return getKeyFromBundle("deepurl");
    }

    @Override
    @NonNull
    public String getDeeplink() {
        return getKeyFromBundle("deeplink");
    }

    @Override
    public void setDeeplink(@Nullable final Uri deeplink) {
        // A null Uri or one whose text is empty is ignored and leaves the bundle unchanged;
        // otherwise the bundle is created if needed and any earlier deeplink is overwritten.
        String sDelink;
        if (deeplink != null) {
            sDelink = deeplink.toString();
            if (!Util.isEmpty(sDelink)) {
                if (bundle == null)
                    bundle = new Bundle();

                bundle.putString("deeplink", sDelink);
            }
        }
    }

    @Override
    @Nullable
    public String getDeeplinkDl() {
        String dl = null;
        // Any exception while parsing leaves the result null, as does a deeplink without a dl
        // parameter.
        try {
            String deepLink = getDeeplink();
            dl = Uri.parse(deepLink).getQueryParameter("dl");
        } catch (Exception e) {
            if (e instanceof NullPointerException)
                dl = null;
        }
        return dl;
    }

    @Override
    @Nullable
    public String getDeeplinkTk() {
        String tk = null;
        // Same as getDeeplinkDl but reads the tk query parameter.
        try {
            String deepLink = getDeeplink();
            tk = Uri.parse(deepLink).getQueryParameter("tk");
        } catch (Exception e) {
            if (e instanceof NullPointerException)
                tk = null;
        }
        return tk;
    }

    @Override
    public boolean isCMDeeplink() {
        return DeeplinkHelper.isValidDeeplink(context, getDeeplink());
    }

    private String getKeyFromBundle(@NonNull String key) {
        // A missing bundle and a missing key both map to "", which lets getDeeplink promise a
        // non-null value.
        return bundle != null && bundle.containsKey(key) ?
                bundle.getString(key) : "";
    }

    @Override
    public boolean isFromWaze() {
        // False when there are no launch extras or the boolean extra is absent.
        return bundle != null && bundle.getBoolean("Waze.fromWaze", false);
    }

    @Override
    public void setWazeInit() {
        // Records the same flag in the shared memory cache so it is visible beyond this model's
        // launch bundle.
        MemCacheHelper.getInstance().addMemCache("Waze.fromWaze", true);
    }

    @Override
    public void saveSubscription(MySubscription subscription) {
        subscription.saveSharedPreference(context);
    }

    @Override
    public void getSubscription(@NonNull GenericCallback<MySubscription> response, @NonNull ErrorCallback error) {
        // The task is built from the Facebook SDK's application context rather than this model's
        // context, and gets a timeout of 4000.
        AbstractRequestTask mySubscriptionTask = MySubscriptionController.getTask(FacebookSdk.getApplicationContext());
        mySubscriptionTask.setTimeout(4000);

        mySubscriptionTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<SubscriptionWrapper>) result -> {
            // All three subscriptions in the wrapper are stored before the caller is answered, and
            // the caller receives only the main one.
            result.getStingraySubscription().saveSharedPreference(context);
            result.getQelloSubscription().saveSharedPreference(context);
            result.getMySubscription().saveSharedPreference(context);
            response.onSuccess(result.getMySubscription());
            // The failure listener is detached after success, so the error callback is not invoked
            // for this task later.
            mySubscriptionTask.setOnRequestFailed(null);
        });
        mySubscriptionTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error::onError);
        // Tasks needing JWT authorization go through a JwtAuthorizationRequestManager wrapping the
        // shared request manager; any other task is queued directly.
        if (mySubscriptionTask instanceof JwtAuthorizationRequestTask) {
            JwtAuthorizationRequestManager jwtAuthorizationRequestManager = new JwtAuthorizationRequestManager(RequestMusicManager.getInstance());
            jwtAuthorizationRequestManager.addRequest((JwtAuthorizationRequestTask) mySubscriptionTask);
        } else {
            RequestMusicManager.getInstance().addRequest(mySubscriptionTask);
        }
    }

    @Override
    public void requestGetStore(RequestTask.OnRequestListenerSuccess<GetStoreResponse> success, RequestTask.OnRequestListenerFailed<Throwable> error) {
        RequestTask task = new GetStoreTask(context);
        task.setOnRequestSuccess(success);
        task.setOnRequestFailed(error);
        // The store lookup gets a longer timeout, 10000, than the subscription request's 4000.
        task.setTimeout(10000);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public boolean isUserLogged() {
        return LoginRegisterReq.isLogged(context);
    }

    @Override
    public StoreUrl getInitStore(@NonNull String country_iso_code) {
        // Builds a local placeholder store for the country, with an empty id and a display name
        // and language derived from the ISO code; no request is made.
        StoreUrl storeUrl = new StoreUrl();
        storeUrl.setId("");
        storeUrl.setIso_country_code(country_iso_code);
        storeUrl.setCountry_name(Store.getCountryDisplayName(country_iso_code));
        storeUrl.setLanguage(Store.getLangByCountry(country_iso_code));

        return storeUrl;
    }

    @Override
    public String getLanguage() {
        return DiskUtility.getInstance().getLanguage();
    }

    @Override
    public void saveUserData(User user) {
        user.saveSharedPreference(context);
    }

    @Override
    public void setLanguage(@NonNull String language, @NonNull String country_iso_code) {
        // Saves the language and then applies the country's locale change; updateLang performs the
        // same two steps from a StoreUrl.
        DiskUtility.getInstance().setLanguage(language);
        Store.changeLang(context, country_iso_code);
    }

    @Override
    public void updateLang(final StoreUrl mStore) {
        DiskUtility.getInstance().setLanguage(mStore.getLanguage());
        Store.changeLang(context, mStore.getIso_country_code());
    }

    @Override
    public void setLatestVersion(final int version) {
        Util.setLatestVersion(context, version);
    }

    @Override
    public int getLatestVersion() {
        return Util.getLatestVersion(context);
    }

    @Override
    public boolean isFreeUser() {
        return MySubscription.isPreview(context);
    }

    @Override
    public void saveDeeplink() {
        // The current deeplink is passed to analytics and stored with the current time in
        // milliseconds; saveDeeplink(String) does the same for a given string.
        AnalyticsManager.getInstance(context).setDeepLink(getDeeplink());
        DeeplinkHelper.saveDeeplinkInSharedPreferences(context, getDeeplink(), System.currentTimeMillis());
    }

    @Override
    public void initTickers() {
        ControllerUpsellMapping.getInstance().callUpsellMappingService(true);
    }

    @Override
    public int getCurrentVersion() {
        return Util.getCurrentVersion();
    }

    @Override
    public String getCountryCode() {
        return Store.getCountryCode(context);
    }

    @Override
    public void clearApaCache() {
        String countryCode = this.getCountryCode();
        // The tasks are built only to identify cache entries, so that both the metadata and the
        // assets caches for the current country are cleared.
        ApaMetadataRequestTask task = new ApaMetadataRequestTask(context, countryCode);
        RequestMusicManager.getInstance().clearCache(task);

        ApaAssetsRequestTask apaRequestTask = new ApaAssetsRequestTask(context, countryCode);
        RequestMusicManager.getInstance().clearCache(apaRequestTask);
    }

    @Override
    public UpdateAlertConfig getUpdateAlertConfig(){
        return ApaManager.getInstance().getMetadata().getUpdateAlertConfig();
    }

    @Override
    public boolean allowHE() {
        return LoginHEUtil.allowLoginHEMobile(context);
    }

    @Override
    public void makeHeLogin(@NonNull GenericCallback<LoginRegisterReq> success, @NonNull ErrorCallback failed) {
        LoginRepositoryImpl loginRepositoryImpl = new LoginRepositoryImpl(context);
        // Adapts the repository callback to the caller's two callbacks one to one.
        loginRepositoryImpl.loginHE(new LoginRepository.LoginRepositoryCallback() {
            @Override
            public void onSuccess(LoginRegisterReq result) {
                success.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                failed.onError(error);
            }
        });
    }

    @Override
    public void saveDataHE() {
        // Stores the header-enrichment login status and then logs the login analytics event.
        LoginHEUtil.saveStatus(context);
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_LOGIN", "ANALYTICS_LOGIN_ACTION");
    }

    @Override
    public void saveLoginUser(LoginRegisterReq loginResponse, @NonNull GenericCallback<User> success, @NonNull ErrorCallback failed) {
        LoginDataRepository loginDataRepository = new LoginDataRepository(context);
        // Adapts the persistence callback; the caller receives the saved User or the error.
        loginDataRepository.saveLoginData(loginResponse, new LoginDataImpl.LoginDataCallback(){
            @Override
            public void onSuccess(User result) {
                success.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                failed.onError(error);
            }
        });

    }

    @Override
    public void removeToken() {
        LoginRegisterReq.clear(context);
    }

    @Override
    public void saveDownloadErrorsRemoved() {
        // Deletes the stored download errors and records that this was done, so
        // needToRemoveDownloadErrors returns false afterwards.
        DbInterfaceImpl.getInstance().removeDownloadErrors();
        new UserDataPersistentUtility(context).saveDownloadErrorsRemoved();
    }

    @Override
    public boolean needToRemoveDownloadErrors() {
        return !(new UserDataPersistentUtility(context).getDownloadErrorsRemoved());
    }

    @Override
    public boolean wasAlertShowed(long lastVersion) {
        // True when the given version is at or below the last stored upgrade version; lastVersion
        // 120 gives true with 120 stored and false with 118 stored.
        long curVersion = PersistentDataDiskUtility.getInstance().lastUpgradeVersion(context);
        return lastVersion <= curVersion;
    }

    @Override
    public void continueAfterUpdateRejection() {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_UPGRADE_CATEGORY",
                "ANALYTICS_ACTION_CLICK", "ANALYTICS_KEY_UPGRADE_CANCEL");

        // The recommended minimum of the rule for this SDK level is saved, so from then on
        // wasAlertShowed returns true for that version or lower.
        int minVersion = getRuleByVersion().getMinVersionRecommended();

        PersistentDataDiskUtility.getInstance().saveUpgrade(context, minVersion);
    }

    @Override
    public Rule getRuleByVersion() {
        // Rules are scanned in list order and the first whose minimum SDK is at or below the
        // device's wins; with rules for SDK 30 then 21, a device on SDK 28 gets the second. An
        // empty list or no match yields a default Rule.
        List<Rule> ruleList = getUpdateAlertConfig().getCountryParamsByFlavor().getVersionRules();

        for (Rule rule : ruleList) {
            if (Build.VERSION.SDK_INT >= rule.getMinSDK()) {
                return rule;
            }
        }

        return new Rule();
    }

    @Override
    public boolean isAppOnDebugMode() {
        // Always reports false.
        return false;
    }

    @Override
    @NonNull
    public String getString(@NonNull final String key) {
        // The key itself is the fallback, so a missing text shows the key rather than null;
        // getApaText uses the single-argument lookup instead.
        return ApaManager.getInstance().getMetadata().getString(key, key);
    }

    @Override
    public void setSalesForceToken() {
        // The token is added and then marked as sent, so later calls skip it while the stored flag
        // says it was sent.
        if (EngagementRepositoryImpl.shouldSendTokenToSalesForce(context)) {
            EngagementRepositoryImpl.addSalesForceToken(context);
            EngagementRepositoryImpl.setHasTokenBeenSentToSalesForce(context, true);
        }
    }

    @Override
    public void sendFireBaseEvent() {
        // Sets user properties before the app-start event, which is sent with empty parameters,
        // and then clears the application's open-app flag.
        EngagementRepositoryImpl.setUserProperties(context);
        EngagementRepositoryImpl.sendEvent(context, "inicio_app", new Bundle());
        MyApplication.isOpenApp = false;
    }

    private void isConnectedToInternet(GenericCallback<Boolean> response) {
        Connectivity.validateConnectionWithRequest(context, response);
    }

    private String getOriginalToken(String token){
        // Keeps only the part before the first "?": "abc?x=1" gives "abc", a token with no "?" is
        // returned whole, and a token of just "?" splits into no parts and is returned unchanged.
        String []
                tokenArray = token.split("\\?");
        if(tokenArray.length > 0){
            return tokenArray[0];
        } else {
            return token;
        }
    }

    @Override
    public boolean showArtistTop() {
        // True only when the user has no onboarding stored, auto playlists are enabled, the
        // onboarding splash flag is unset and no deeplink is stored.
        final boolean isLogged = User.loadSharedPreference(context).hasOnBoarding();
        final boolean showAutoPlaylist = ApaManager.getInstance().getMetadata().getAutoPlaylistConfig().isEnabled();
        final boolean showedSplash = DiskUtility.getInstance().getValueDataStorage(context, "profile_onboarding_splash", false);
        final boolean hasDeeplink = DeeplinkHelper.hasDeeplink(context);

        return !isLogged && showAutoPlaylist && !showedSplash && !hasDeeplink;
    }

    @Override
    public String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    @Override
    public void updateRootFlag(boolean userAccepted) {
        // Writes the flag that isRootedDevice checks; true makes that check return false on later
        // launches.
        PersistentDataDiskUtility.getInstance().setValueDataStorage(context, PersistentDataDiskUtility.KEY_SHOW_ROOTED_DEVICE_DIALOG, userAccepted);
    }

    @Override
    public void getProfile(@NonNull GenericCallback<User> response, @NonNull ErrorCallback error) {
        RequestTask task = new ProfileDetailTask(context);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<User>) response::onSuccess);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void saveDeeplink(String deeplink) {
        AnalyticsManager.getInstance(context).setDeepLink(deeplink);
        DeeplinkHelper.saveDeeplinkInSharedPreferences(context, deeplink, System.currentTimeMillis());
    }

    @Override
    public void sendHeaderEnrichmentUserAnalytics(LoginRegisterReq loginResponse) {
        // Nothing is sent unless the new onboarding is enabled; then a success event goes out for
        // a successful login, followed by exactly one user-type event.
        if (ApaManager.getInstance().getMetadata().useNewOnboarding()) {
            if (loginResponse.isSuccessLogin()) {
                sendEvent(
                        "ANALYTICS_KEY_HEADER_ENRICHMENT",
                        "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                        "ANALYTICS_KEY_SUCCESSFUL_LOGIN"
                );
            }
            MySubscription subscription = loginResponse.getSubscription();
            // A payment type of "Provision", in any letter case, marks a bundle user; otherwise a
            // non-preview subscription counts as active and a preview one as having no plan.
            if ("Provision".equalsIgnoreCase(subscription.getPaymentType())) {
                sendEvent(
                        "ANALYTICS_KEY_HEADER_ENRICHMENT",
                        "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                        "ANALYTICS_KEY_BUNDLE_USER"
                );
            } else if (!subscription.isPreview()) {
                sendEvent(
                        "ANALYTICS_KEY_HEADER_ENRICHMENT",
                        "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                        "ANALYTICS_KEY_ACTIVE_USER"
                );
            } else {
                sendEvent(
                        "ANALYTICS_KEY_HEADER_ENRICHMENT",
                        "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                        "ANALYTICS_KEY_NO_PLAN_USER"
                );
            }
        }
    }

    @Override
    public void sendEventNewOnboarding(String category, String analyticKey, String analyticValue) {
        // The event is sent only while the same new-onboarding switch is on.
        if (ApaManager.getInstance().getMetadata().useNewOnboarding()) {
            sendEvent(category, analyticKey, analyticValue);
        }
    }

}
