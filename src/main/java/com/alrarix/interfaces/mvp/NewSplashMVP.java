/*
 * Defines the splash screen as three nested contracts: a View that shows dialogs and navigates to
 * destinations, a Presenter driven by start-up and user events, and a Model that exposes stored
 * flags, device checks and network requests. The Presenter receives events such as a resolved
 * Firebase dynamic link, a chosen country or granted permissions. It moves the flow forward
 * through executeActionsByStep, which takes a NewSplashPresenter.Steps value. Many Model queries
 * return their answer directly, while network work reports back through paired success and error
 * callbacks, so callers have to handle either one.
 */
package com.alrarix.interfaces.mvp;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.GetStoreResponse;
import com.alrarix.models.Rule;
import com.alrarix.models.StoreUrl;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.presenter.NewSplashPresenter;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.upgrade.contract.UpgradeAppMVP;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

public interface NewSplashMVP {

    /**
     * Extends the upgrade view contract, so any splash view also has to implement every
     * UpgradeAppMVP.View method.
     */
    interface View extends UpgradeAppMVP.View {
        void openLanding(String landing);

        void showError(String message, DialogInterface.OnDismissListener listener);

        void showInvalidDevice();

        void redirectOfflineManual();

        void redirectOfflineMode();

        void openURL(String url);

        void openHome();

        void openNonCmDeeplink();

        void isNotificationGranted();

        void showArtistTopScreen();

        void showRedirectFreeUser();

        void openCountryChooser();

        void showDeviceSpecs();

        void showUserDataPermissionView();

        /**
         * The caller passes the refresh and cancel callbacks together with the error, so the view
         * only presents the choice and the caller decides what each button does.
         */
        void showApaError(Throwable error, final DialogCustom.CallbackDialog refreshCallback, final DialogCustom.CallbackDialogCancel cancelDialog);

        /**
         * The caller supplies both handlers; the view only attaches them to the allow and exit
         * choices of the dialog.
         */
        void showRootedDevice(DialogInterface.OnClickListener allowHandler, DialogInterface.OnClickListener exitHandler);

        void showRetryDialog(DialogCustom.CallbackConnection tryAgainCallback, DialogCustom.CallbackDialogCancel cancelCallback);

        /**
         * Can return null, so callers must check the result before reading from the Uri.
         */
        @Nullable
        Uri getData();

        @Override
        void turnDownApplication();
    }

    interface Presenter {

        void init();

        /**
         * Receives the success half of a Firebase dynamic-link lookup; onDynamicLinkFailure below
         * receives the failure half.
         */
        void onDynamicLinkSuccess(PendingDynamicLinkData data);

        void onDynamicLinkFailure(Exception e);

        void continueAfterGrantPermissions();

        void onCountryChosen(CountryItem countryItem);

        /**
         * The step is marked non-null, so every call has to pass a real NewSplashPresenter.Steps
         * value.
         */
        void executeActionsByStep(@NonNull NewSplashPresenter.Steps currentStep);
    }

    /**
     * Extends the shared BaseMVP.Model, which is where the overridden getApaText below is first
     * declared.
     */
    interface Model extends BaseMVP.Model {

        UpdateAlertConfig getUpdateAlertConfig();

        void setSalesForceToken();

        /**
         * Delivers the subscription through successListener or errorListener instead of returning
         * it; the MySubscription it yields is the same type that saveSubscription accepts.
         */
        void getSubscription(GenericCallback<MySubscription> successListener, ErrorCallback errorListener);

        void saveSubscription(MySubscription mySubscription);

        /**
         * Reports its answer through a Boolean callback rather than a return value, as
         * hasConnection does, whereas isOfflineManual returns directly.
         */
        void isOffline(GenericCallback<Boolean> listener);

        void hasConnection(GenericCallback<Boolean> listener);

        String getString(String keyString);

        @Override
        String getApaText(String key);

        boolean hasValidDeeplink();

        boolean needToRemoveDownloadErrors();

        void saveDownloadErrorsRemoved();

        boolean hasValidDeepUrl();

        boolean isUserLogged();

        boolean isFreeUser();

        boolean showArtistTop();

        void removeToken();

        void setWazeInit();

        boolean isFromWaze();

        void sendHeaderEnrichmentUserAnalytics(LoginRegisterReq loginResponse);

        /**
         * Shares its shape with makeAccountValidationRequest and makeLoginRecoveryRequest: each
         * takes an API key and yields a LoginRegisterReq through the success callback.
         */
        void makeAuthRequest(String xApiKey, GenericCallback<LoginRegisterReq> successListener, ErrorCallback errorListener);

        void makeHeLogin(GenericCallback<LoginRegisterReq> successListener, ErrorCallback errorListener);

        void removeOfflineMode();

        /**
         * Reports only a Boolean outcome through GenericCallback, whereas requestApa uses
         * RequestTask listeners and delivers a String.
         */
        void fetchApa(@NonNull String key, GenericCallback<Boolean> successListener, ErrorCallback errorListener);

        /**
         * The returned StoreUrl is the same type that updateLang accepts.
         */
        StoreUrl getInitStore(@NonNull String newCountry);

        String getLanguage();

        String getCountryCode();

        void requestApa(@NonNull String key, RequestTask.OnRequestListenerSuccess<String> successListener,
                        RequestTask.OnRequestListenerFailed<Throwable> errorListener);

        void requestGetStore(RequestTask.OnRequestListenerSuccess<GetStoreResponse> successListener,
                             RequestTask.OnRequestListenerFailed<Throwable> errorListener);

        /**
         * Marked non-null, unlike getDeeplinkTk and getDeeplinkDl, which may return null.
         */
        @NonNull String getDeeplink();

        void setDeeplink(Uri dynamicLink);

        int getLatestVersion();

        void setLatestVersion(int version);

        boolean isAppOnDebugMode();

        boolean isValidateDeeplink();

        boolean isRecoveryDeeplink();

        void makeAccountValidationRequest(String xApiKey, GenericCallback<LoginRegisterReq> successListener, ErrorCallback errorListener);

        void makeLoginRecoveryRequest(String xApiKey, GenericCallback<LoginRegisterReq> successListener, ErrorCallback errorListener);

        String getDeepurl();

        boolean isCMDeeplink();

        @Nullable
        String getDeeplinkTk();

        boolean isInvalidHuaweiDevice();

        boolean isInvalidDRMDevice();

        boolean isRootedDevice();

        void updateRootFlag(boolean isDeviceRooted);

        boolean isAuthDeeplink();

        boolean isOfflineManual();

        /**
         * Takes the time of the last check as a millisecond value, as the parameter name states.
         */
        boolean wasAlertShowed(long lastCheckMillis);

        int getCurrentVersion();

        Rule getRuleByVersion();

        void getProfile(GenericCallback<User> successListener, ErrorCallback errorListener);

        boolean userAcceptedDataPermission();

        void sendFireBaseEvent();

        void updateLang(StoreUrl storeUrl);

        void clearApaCache();

        String getDeeplinkToken(String deeplinkUrl);

        void saveDataHE();

        @Nullable
        String getDeeplinkDl();

        /**
         * Both the country code and the language are required to be non-null.
         */
        void setLanguage(@NonNull String countryCode, @NonNull String currentLanguage);

        /**
         * Overloaded: this form takes the link string, and the one without arguments below takes
         * nothing.
         */
        void saveDeeplink(String dl);

        void saveUserData(User user);

        /**
         * Initiate the tickers
         */
        void initTickers();

        void saveDeeplink();

        boolean allowHE();

        void continueAfterUpdateRejection();

        void saveFlagOnboarding();

        /**
         * Takes a LoginRegisterReq, the same type the login requests above deliver, and returns
         * the resulting User through a callback.
         */
        void saveLoginUser(LoginRegisterReq loginRegisterReq, GenericCallback<User> successListener, ErrorCallback errorListener);

        void sendEventNewOnboarding(String scrTracker, String adbmobile_event_action, String adbmobile_event);
    }

}
