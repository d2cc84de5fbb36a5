/*
 * Runs the splash screen's start-up sequence as a chain of steps. Each step method does its checks
 * and then either calls executeActionsByStep with the step's successor or stops to wait on the
 * view, such as a dialog, the country chooser, the consent screen or an update prompt, whose
 * callbacks resume the chain. The Steps enum fixes the order, and getNextStep picks the constant
 * declared after the current one. Start-up comes in through the dynamic-link callbacks, which
 * store a deep link on the model before calling init. The chain ends at PROFILE_DETAIL, which
 * routes to the home, landing, offline or artist-top screen.
 */
package com.alrarix.presenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.cache_parameters.CacheParameters;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.mvp.NewSplashMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.StoreModel;
import com.alrarix.models.StoreUrl;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.models.exceptions.ApaNoCacheException;
import com.alrarix.models.exceptions.DeeploginException;
import com.alrarix.models.exceptions.InvalidTokenException;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.upgrade.presenter.AbstractUpgradePresenter;
import com.alrarix.utils.DeviceUtil;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.utils.Util;

import java.security.InvalidParameterException;

public class NewSplashPresenter extends AbstractUpgradePresenter implements NewSplashMVP.Presenter {

    private static final String TAG = "NewSplashPresenter";
    @NonNull
    private final NewSplashMVP.View view;
    @NonNull
    private final NewSplashMVP.Model model;

    /**
     * Set by requestGetStore or onCountryChosen before GET_APA runs, then read by requestApa and
     * handed to openLanding.
     */
    private String countryCode;

    /**
     * Declaration order is the execution order, because every step advances through getNextStep;
     * moving a constant changes the start-up flow.
     */
    public enum Steps {
        SHOW_DEVICE_SPECS("showing devices specs"),
        VALIDATE_INVALID_DEVICE("validating for huawei device without Google Play Services"),
        VALIDATE_ROOTED_DEVICE("validating for rooted device"),
        LOCAL_INIT("initializing local stuff"),
        REQUEST_GET_STORE("requesting get store"),
        VALIDATE_APA("check if apa needs to be cleared"),
        GET_APA("requesting apa"),
        VALIDATE_UPDATE("validating update"),
        VALIDATE_USER_DATA_CONSENT("validating user data consent"),
        VALIDATE_DEEPLINK("validating deeplink"),
        LOGIN_HE("login HE"),
        REMOVE_DOWNLOAD_ERRORS("remove download errors saved"),
        PROFILE_DETAIL("validate if user is login");

        private final String label;
        /**
         * values() builds a new array on each call, so one copy is cached for getNextStep.
         */
        private final static Steps[] values = Steps.values();

        Steps(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the constant at ordinal + 1, for example LOCAL_INIT (3) gives REQUEST_GET_STORE
         * (4); on PROFILE_DETAIL this would index past the end and throw
         * ArrayIndexOutOfBoundsException, so the last step must never call it.
         */
        public Steps getNextStep() {
            return values[ordinal() + 1];
        }
    }

    public NewSplashPresenter(@NonNull final NewSplashMVP.View view, @NonNull final NewSplashMVP.Model model) {
        super(view);
        this.view = view;
        this.model = model;
    }

    @Override
    public void init() {
        executeActionsByStep(Steps.SHOW_DEVICE_SPECS);
    }

    /**
     * Loads the profile and then the subscription. A subscription failure still opens home after
     * tickers start, while a profile failure opens home unless the token was rejected.
     */
    private void goToHome() {
        model.removeOfflineMode();
        model.getProfile(profile -> {
            model.saveUserData(profile);
            model.getSubscription(subscription -> {
                model.initTickers();
                model.saveSubscription(subscription);
                view.openHome();
            }, throwable -> {
                model.initTickers();
                view.openHome();
            });
        }, throwable -> {
            // A rejected token is dropped so the landing screen starts a fresh login for the
            // current country.
            if (throwable instanceof InvalidTokenException) {
                model.removeToken();
                view.openLanding(countryCode);
            } else {
                view.openHome();
            }
        });
    }

    @Override
    public void onDynamicLinkSuccess(@Nullable PendingDynamicLinkData data) {
        GeneralLog.d(TAG, "success getting dynamic link");
        // Falls back to the launching intent's data whenever the dynamic link or its Uri is null,
        // so a plain link still reaches validateDeepLink.
        if (data != null) {
            Uri deepLink = data.getLink();

            if (deepLink != null) {
                model.setDeeplink(deepLink);
            } else {
                model.setDeeplink(view.getData());
            }

        } else {
            model.setDeeplink(view.getData());
        }
        // The chain starts only after the deep link is stored, because VALIDATE_DEEPLINK reads it
        // from the model.
        init();
    }

    @Override
    public void onDynamicLinkFailure(@NonNull Exception e) {
        GeneralLog.w(TAG, "failure getting dynamic link", e);
        model.setDeeplink(view.getData());
        init();
    }

    @Override
    public void onCountryChosen(final CountryItem item) {
        // The chooser answer stands in for the store lookup that failed in requestGetStore,
        // setting language and country before the chain resumes.
        model.setLanguage(item.getLanguage(), item.getIsoCountryCode());
        countryCode = item.getIsoCountryCode();
        // Resumes directly at GET_APA, so VALIDATE_APA is skipped on this path.
        executeActionsByStep(Steps.GET_APA);
    }

    @Override
    public void continueAfterGrantPermissions() {
        // Resumes at VALIDATE_DEEPLINK, the step after consent, because validateUserDataConsent
        // stops without advancing when it shows the permission view.
        executeActionsByStep(Steps.VALIDATE_USER_DATA_CONSENT.getNextStep());
    }

    @Override
    public void executeActionsByStep(@NonNull final Steps currentStep) {
        GeneralLog.d(TAG, currentStep.getLabel());
        // Each case delegates to a method that decides whether and when to advance, so the chain
        // can pause inside any step.
        switch (currentStep) {
            case SHOW_DEVICE_SPECS:
                showDeviceSpecs(currentStep);
                break;
            case VALIDATE_INVALID_DEVICE:
                validateInvalidDevice(currentStep);
                break;
            case VALIDATE_ROOTED_DEVICE:
                validateRootedDevice(currentStep);
                break;
            case LOCAL_INIT:
                localInit(currentStep);
                break;
            case REQUEST_GET_STORE:
                requestGetStore(currentStep);
                break;
            case VALIDATE_APA:
                validateApa(currentStep);
                break;
            case GET_APA:
                requestApa(currentStep);
                break;
            case VALIDATE_UPDATE:
                validateUpdate(currentStep);
                break;
            case VALIDATE_USER_DATA_CONSENT:
                validateUserDataConsent(currentStep);
                break;
            case VALIDATE_DEEPLINK:
                validateDeepLink(currentStep);
                break;
            case LOGIN_HE:
                validateLoginHE(currentStep);
                break;
            case REMOVE_DOWNLOAD_ERRORS:
                removeDownloadErrors(currentStep);
                break;
            // Terminal step: it asks the view about notification permission and routes the user
            // without advancing further.
            case PROFILE_DETAIL:
                view.isNotificationGranted();
                validateDataUser();
                break;
        }
    }

    private void showDeviceSpecs(final Steps currentStep) {
        // The specs view is shown only in debug mode, and the chain continues either way.
        if (model.isAppOnDebugMode()) {
            view.showDeviceSpecs();
        }
        executeActionsByStep(currentStep.getNextStep());
    }

    private void validateInvalidDevice(final Steps currentStep) {
        // The device is blocked only when both checks are true; blocking shows the invalid-device
        // view and never advances.
        if (model.isInvalidHuaweiDevice() && model.isInvalidDRMDevice()) {
            view.showInvalidDevice();
        } else {
            executeActionsByStep(currentStep.getNextStep());
        }
    }

    private void validateDataUser() {
        // A logged-out user always ends on the landing screen; logged-in users branch on free
        // versus paid below.
        if (model.isUserLogged()) {
            if (model.isFreeUser()) {
                // A free user with no connection gets the free-user redirect rather than home.
                model.hasConnection(online -> {
                    if (online) {
                        if (model.showArtistTop()) {
                            view.showArtistTopScreen();
                        } else {
                            goToHome();
                        }
                    } else {
                        view.showRedirectFreeUser();
                    }
                });
            } else {
                // A paid user who is offline is sent to manual or automatic offline mode;
                // otherwise the same artist-top or home choice as free users applies.
                model.isOffline(offline -> {
                    if (offline) {
                        if (model.isOfflineManual()) {
                            view.redirectOfflineManual();
                        } else {
                            view.redirectOfflineMode();
                        }
                    } else {
                        if (model.showArtistTop()) {
                            view.showArtistTopScreen();
                        } else {
                            goToHome();
                        }
                    }
                });
            }
        } else {
            view.openLanding(countryCode);
        }
    }

    private void validateLoginHE(final Steps currentStep) {
        // The HE login runs only for a logged-out user when the model allows it; every other case
        // records a NO analytics event and moves on.
        if (!model.isUserLogged() && model.allowHE()) {
            model.makeHeLogin(response -> {
                model.sendEventNewOnboarding("ANALYTICS_KEY_HEADER_ENRICHMENT", "ANALYTICS_KEY_RECOGNITION", "ANALYTICS_KEY_YES");
                model.sendHeaderEnrichmentUserAnalytics(response);
                if (response.isSuccessLogin()) {
                    // On success userSaveData advances the chain itself once the user is saved, so
                    // this branch does not call the next step directly.
                    userSaveData(response, currentStep);
                    EngagementRepositoryImpl.sendLoginSuccessEvent(MyApplication.getAppContext(), "header_enrichment");
                } else {
                    executeActionsByStep(currentStep.getNextStep());
                }
            }, throwable -> executeActionsByStep(currentStep.getNextStep()));
        } else {
            model.sendEventNewOnboarding("ANALYTICS_KEY_HEADER_ENRICHMENT", "ANALYTICS_KEY_RECOGNITION", "ANALYTICS_KEY_NO");
            executeActionsByStep(currentStep.getNextStep());
        }

    }

    private void validateRootedDevice(final Steps currentStep) {
        if (model.isRootedDevice()) {
            // The first listener records the root flag as true and continues; the second records
            // false and closes the app, so a rooted device goes on only with explicit consent.
            view.showRootedDevice((dialog, which) -> {
                model.updateRootFlag(true);
                executeActionsByStep(currentStep.getNextStep());
            }, (dialog, which) -> {
                model.updateRootFlag(false);
                view.turnDownApplication();
            });
        } else {
            executeActionsByStep(currentStep.getNextStep());
        }
    }

    private void localInit(final Steps currentStep) {
        if (model.isFromWaze()) {
            model.setWazeInit();
        }

        // The event is sent only when the application-wide isOpenApp flag is set.
        if (MyApplication.isOpenApp) {
            model.sendFireBaseEvent();
        }

        // The next step waits for the initial cache load callback, so later steps can read cached
        // parameters.
        CacheParameters.loadInitialCache(() -> executeActionsByStep(currentStep.getNextStep()));
    }

    private void requestGetStore(final Steps currentStep) {
        // A stored country code skips the network lookup. With none stored, the store response
        // supplies language and country.
        if (Util.isEmpty(model.getCountryCode())) {
            model.requestGetStore(getStoreResponse -> {
                final StoreModel initStoreModel = getStoreResponse.getStore();
                model.setLanguage(initStoreModel.getCountryLanguage(), initStoreModel.getIsoCountryCode());
                countryCode = initStoreModel.getIsoCountryCode();
                executeActionsByStep(currentStep.getNextStep());
            }, (e) -> {
                GeneralLog.e(e);
                model.hasConnection(hasConnection -> {
                    if (hasConnection) {
                        view.openCountryChooser();
                    } else {
                        // Retry reruns this whole step, which first checks the stored country code
                        // again.
                        view.showRetryDialog(() -> requestGetStore(currentStep), view::turnDownApplication);
                    }
                });
            });
        } else {
            model.setLanguage(model.getLanguage(), model.getCountryCode());
            countryCode = model.getCountryCode();
            executeActionsByStep(currentStep.getNextStep());
        }
    }

    private void validateApa(final Steps currentStep) {
        // Example: stored latest version 1400 and current build 1432 means an upgrade. The APA
        // cache is cleared and 1432 stored, so the next launch takes the else branch.
        final int latestVersion = model.getLatestVersion();
        final int currentVersion = model.getCurrentVersion();
        if (currentVersion > latestVersion) {
            // Clearing happens only online, so an offline upgrade keeps the old version stored and
            // is handled on a later launch; both branches still continue.
            model.hasConnection(hasConnection -> {
                if (hasConnection) {
                    GeneralLog.i(TAG, "app upgrade detected, deleting apa cache");
                    model.clearApaCache();
                    model.setLatestVersion(currentVersion);
                    model.setSalesForceToken();
                }
                executeActionsByStep(currentStep.getNextStep());
            });
        } else {
            executeActionsByStep(currentStep.getNextStep());
        }
    }

    private void requestApa(final Steps currentStep) {
        model.requestApa(
                countryCode,
                code -> executeActionsByStep(currentStep.getNextStep()),
                e -> {
                    GeneralLog.e(e);
                    model.hasConnection(hasConnection -> {
                        // The error dialog with retry is shown when online, logged out, free, or
                        // when there is no APA cache at all. Only a logged-in paid user offline
                        // with a cache goes to offline mode.
                        if (hasConnection || !model.isUserLogged() || model.isFreeUser() || e instanceof ApaNoCacheException) {
                            view.showApaError(e, () -> requestApa(currentStep), view::turnDownApplication);
                        } else {
                            view.redirectOfflineMode();
                        }
                    });
                }
        );
    }

    // 1432 is the version code of this build
    private void validateUpdate(final Steps currentStep) {

        // Two paths: the Play in-app update API when it is enabled and Play services are present,
        // or otherwise a generic dialog that opens a store URL.
        final UpdateAlertConfig updateAlert = model.getUpdateAlertConfig();

        if (!DeviceUtil.isHuaweiWithouthPlayServices(view.getContext()) && updateAlert.isInAppUpdateEnabled()) {

            // Example: minVersionForced 1500 forces an update since 1432 < 1500. With forced 1400
            // and recommended 1450, the recommended flow runs only if no alert for 1450 has
            // already been shown.
            if (1432 < model.getRuleByVersion().getMinVersionForced()) {
                inAppUpdateFlow(currentStep, true);
            } else if (1432 < model.getRuleByVersion().getMinVersionRecommended() && !model.wasAlertShowed(model.getRuleByVersion().getMinVersionRecommended())) {
                inAppUpdateFlow(currentStep, false);
            } else {
                executeActionsByStep(currentStep.getNextStep());
            }


        } else {
            // The argument is true when Play services are available, picking which store URL to
            // use; an empty URL skips the update check.
            final String urlStore = updateAlert.getUrlStore(!DeviceUtil.isHuaweiWithouthPlayServices(view.getContext()));

            if (Util.isEmpty(urlStore)) {
                executeActionsByStep(currentStep.getNextStep());
            } else if (1432 < model.getRuleByVersion().getMinVersionForced()) {
                // Forced updates make the rejection non-cancelable, so declining closes the app;
                // recommended ones pass true and let the chain continue.
                setupGenericUpdateAlert(currentStep, urlStore, false);
            } else if (1432 < model.getRuleByVersion().getMinVersionRecommended()
                    && !model.wasAlertShowed(model.getRuleByVersion().getMinVersionRecommended())) {
                setupGenericUpdateAlert(currentStep, urlStore, true);
            } else {
                executeActionsByStep(currentStep.getNextStep());
            }
        }
    }

    public void inAppUpdateFlow(final Steps currentStep, boolean isForcedUpdate) {
        // Update info is fetched asynchronously; the chain resumes from the success or failure
        // listener, not from this method's return.
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(view.getContext());
        final Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appUpdateInfo -> {
            // A download that is already finished is installed with completeUpdate and the chain
            // is not advanced here.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate();
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                    appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                view.requestInAppUpdate(appUpdateInfo, i -> {
                    // Only non-OK results are handled here. cancelable is the inverse of
                    // isForcedUpdate, so rejecting a forced update closes the app.
                    if (i != Activity.RESULT_OK) {
                        onUpgradeRejectedCallback(currentStep, !isForcedUpdate);
                    }
                }, isForcedUpdate);
            } else {
                executeActionsByStep(currentStep.getNextStep());
            }
        });
        // If update info can't be fetched, start-up is not blocked and the next step runs.
        appUpdateInfoTask.addOnFailureListener(e -> executeActionsByStep(currentStep.getNextStep()));
    }

    public void onUpgradeRejectedCallback(final Steps currentStep, final boolean cancelable) {
        // A cancelable rejection is recorded on the model before moving on; a non-cancelable one
        // ends the app.
        if (cancelable) {
            model.continueAfterUpdateRejection();
            executeActionsByStep(currentStep.getNextStep());
        } else {
            view.turnDownApplication();
        }
    }

    public void setupGenericUpdateAlert(Steps currentStep, String urlStore, boolean cancelable) {
        // Logs the upgrade screen view before the dialog is shown.
        AnalyticsManager.getInstance(view.getContext()).sendScreen("ANALYTICS_KEY_UPGRADE_SCREEN");

        // Dialog texts come from the update alert config as keys resolved through the APA texts.
        final String message = model.getApaText(model.getUpdateAlertConfig().getMessage());
        final String applyText = model.getApaText(model.getUpdateAlertConfig().getAccept());
        final String cancelText = model.getApaText(model.getUpdateAlertConfig().getCancel());


        // Accept opens the store without advancing the chain; cancel goes through
        // onUpgradeRejectedCallback.
        view.showUpgradeDialog(message, applyText, cancelText,
                (dialog, which) -> view.launchPlayStoreIntent(urlStore),
                (dialog, which) -> onUpgradeRejectedCallback(currentStep, cancelable)
        );
    }

    private void validateUserDataConsent(final Steps currentStep) {
        // Logged-in users skip consent. Otherwise the chain halts until
        // continueAfterGrantPermissions resumes it.
        if (model.userAcceptedDataPermission() || model.isUserLogged()) {
            executeActionsByStep(currentStep.getNextStep());
        } else {
            view.showUserDataPermissionView();
        }
    }

    private void validateDeepLink(final Steps currentStep) {
        // A valid deep link takes priority over a deep URL; with neither, the step just advances.
        if (model.hasValidDeeplink()) {

            if (model.isCMDeeplink()) {

                if (model.isRecoveryDeeplink()) {
                    // Recovery and validation links read their token with different prefixes,
                    // "token/" and "token=", and both log the user in via userSaveData on success.
                    model.makeLoginRecoveryRequest(model.getDeeplinkToken("token/"),
                            t -> userSaveData(t, currentStep),
                            throwable -> executeActionsByStep(currentStep.getNextStep()));
                } else if (model.isValidateDeeplink()) {
                    model.makeAccountValidationRequest(model.getDeeplinkToken("token="),
                            t -> userSaveData(t, currentStep),
                            throwable -> executeActionsByStep(currentStep.getNextStep()));
                } else if (model.isAuthDeeplink() && !model.isOffline() && !Util.isEmpty(model.getDeeplinkTk())) {
                    model.makeAuthRequest(model.getDeeplinkTk(),
                            t -> {
                                // If a different user is already logged in, the error is shown and
                                // the chain continues without replacing the session.
                                if (model.isUserLogged() && !t.profile.id.equals(model.getUserId())) {
                                    view.showError(model.getString("ANOTHER_USER_LOGGED"), (dialog) -> {
                                        executeActionsByStep(currentStep.getNextStep());
                                        dialog.dismiss();
                                    });
                                } else {
                                    // When APA for the link's country is not initialized yet, it
                                    // is fetched first and the language updated from that store
                                    // before saving the user.
                                    if (ApaManager.getInstance().isInitialized(t.getStore().isoCountryCode)) {
                                        model.saveDeeplink(model.getDeeplinkDl());
                                        userSaveData(t, currentStep);
                                    } else {
                                        model.fetchApa(t.getStore().isoCountryCode, k -> {
                                            final StoreUrl store = model.getInitStore(t.getStore().isoCountryCode);
                                            updateApaConfig(store);
                                            model.saveDeeplink(model.getDeeplinkDl());
                                            userSaveData(t, currentStep);
                                        }, throwable -> view.showError(model.getString("INVALID_PARAMETER"), (dialog) -> {
                                            executeActionsByStep(currentStep.getNextStep());
                                            dialog.dismiss();
                                        }));
                                    }
                                }
                            },
                            throwable -> {
                                // Each error path shows a localized message whose dismiss callback
                                // advances the chain, so start-up resumes after the user closes
                                // the dialog.
                                if (throwable instanceof InvalidParameterException) {
                                    view.showError(model.getString("INVALID_PARAMETER"), (dialog) -> {
                                        model.saveDeeplink();
                                        executeActionsByStep(currentStep.getNextStep());
                                        dialog.dismiss();
                                    });
                                } else if (throwable instanceof DeeploginException) {
                                    final DeeploginException deeploginException = ((DeeploginException) throwable);
                                    final String deeplogginError = deeploginException.getMessage();
                                    if (deeplogginError != null) {
                                        switch (deeplogginError) {
                                            case "GENERAL_SERVICE_ERROR":
                                            case "EXPIRED_DEEPLOGIN_TOKEN":
                                            case "INVALID_DEEPLOGIN_TOKEN":
                                            case "ANOTHER_USER_LOGGED":
                                                view.showError(model.getString(deeplogginError), (dialog) -> {
                                                    executeActionsByStep(currentStep.getNextStep());
                                                    dialog.dismiss();
                                                });
                                                break;
                                            // An already logged-in user keeps the link's dl value
                                            // for later and continues without an error dialog.
                                            case "USER_ALREADY_LOGGED":
                                                model.saveDeeplink(model.getDeeplinkDl());
                                                executeActionsByStep(currentStep.getNextStep());
                                                break;

                                            default:
                                                view.showError(model.getString("INVALID_PARAMETER"), (dialog) -> {
                                                    executeActionsByStep(currentStep.getNextStep());
                                                    dialog.dismiss();
                                                });
                                                break;

                                        }
                                    }
                                } else {
                                    view.showError(model.getString("INVALID_PARAMETER"), (dialog) -> {
                                        executeActionsByStep(currentStep.getNextStep());
                                        dialog.dismiss();
                                    });
                                }
                            }
                    );
                } else {
                    // Non-auth CM links are saved as they are; an auth link reaching this branch,
                    // offline or without tk, is not saved.
                    if (!model.isAuthDeeplink()) {
                        model.saveDeeplink();
                    }
                    executeActionsByStep(currentStep.getNextStep());
                }
            } else {
                // Non-CM links are handed off and the app closes, ending the chain.
                view.openNonCmDeeplink();
                view.turnDownApplication();
            }
        } else if (model.hasValidDeepUrl()) {
            view.openURL(model.getDeepurl());
            // Closes the app 1000 ms after opening the URL, using a Handler on the calling
            // thread's Looper.
            new Handler().postDelayed(view::turnDownApplication, 1000);
        } else {
            executeActionsByStep(currentStep.getNextStep());
        }
    }

    private void userSaveData(LoginRegisterReq loginRegisterResponse, final Steps currentStep) {
        // On a successful save, the onboarding and HE flags are stored before advancing.
        model.saveLoginUser(loginRegisterResponse, user -> {
            model.saveDataHE();
            model.saveFlagOnboarding();
            executeActionsByStep(currentStep.getNextStep());
        }, error -> view.showRetryDialog(() -> userSaveData(loginRegisterResponse, currentStep), () -> executeActionsByStep(currentStep.getNextStep())));
    }

    private void updateApaConfig(final StoreUrl mStore) {
        model.updateLang(mStore);
    }

    private void removeDownloadErrors(final Steps currentStep) {
        // The removal is only recorded here when the model says it is needed; the chain continues
        // either way.
        if (model.needToRemoveDownloadErrors()) {
            model.saveDownloadErrorsRemoved();
        }
        executeActionsByStep(currentStep.getNextStep());
    }
}
