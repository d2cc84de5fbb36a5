/*
 * Decides at startup whether to push an app update by comparing the hard-coded 1432 with the
 * forced and recommended minimums of the model's version rule. Where in-app updates are enabled
 * and the DeviceUtil check is false, it uses the Play in-app update API; otherwise it shows a
 * dialog linking to a store URL. When no update is offered, or the update info request fails,
 * control goes to nextFlow. nextFlow either shows the restriction alert or continues through the
 * listener or the model's common flow. setModel must be called before any validation.
 */
package com.alrarix.upgrade.presenter;

import android.app.Activity;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.upgrade.contract.UpgradeAppMVP;
import com.alrarix.upgrade.interfaces.UpdateListener;
import com.alrarix.utils.DeviceUtil;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.draralor.imk.utils.Util;

public abstract class AbstractUpgradePresenter implements UpgradeAppMVP.Presenter, UpdateListener {

    private final UpgradeAppMVP.View view;
    /**
     * Null until setModel runs; every method that touches the model depends on that call coming
     * first.
     */
    private UpgradeAppMVP.Model model;

    public AbstractUpgradePresenter(UpgradeAppMVP.View view) {
        this.view = view;
    }

    /**
     * Launches the InAppUpdate flow.
     * This is the flow used for the Update Manager.
     *
     * @param apaListener     Object used for APA
     * @param isForcedUpdate  Used to indicate if the Update is forced or not
     */
    public void inAppUpdateFlow(ApaManager.ApaListener apaListener, boolean isForcedUpdate) {
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this.view.getContext());
        // The update info is fetched asynchronously, so the branches below run later in the task
        // listeners, after this method has returned.
        final Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // An already downloaded update is installed at once, and the flow does not go on
                // to nextFlow.
                appUpdateManager.completeUpdate();
            } else {
                int update = appUpdateInfo.updateAvailability();
                int status = appUpdateInfo.installStatus();

                // The view is asked to handle the update when one is available or a download is
                // still in progress.
                if (update == UpdateAvailability.UPDATE_AVAILABLE || status == InstallStatus.DOWNLOADING) {
                    view.requestInAppUpdate(appUpdateInfo, resultCode -> {
                        // Only a non-OK result is handled: a declined optional update lets the app
                        // continue, while a declined forced update closes it; RESULT_OK triggers
                        // nothing here.
                        if (resultCode != Activity.RESULT_OK) {
                            if (!isForcedUpdate) {
                                onUpgradeRejectedCallback(true, apaListener);
                            } else {
                                onUpgradeRejectedCallback(false, apaListener);
                            }
                        }
                    }, isForcedUpdate);
                } else {
                    nextFlow(apaListener);
                }
            }
        });

        // If the update info cannot be fetched, the app carries on as if no update existed.
        appUpdateInfoTask.addOnFailureListener(e -> nextFlow(apaListener));
    }

    public void nextFlow(ApaManager.ApaListener apaListener) {
        // Validate if the Device is Restricted for the App.
        if (model.isDeviceRestrictedForApp()) {
            view.showRestrictionAppAlert();
        } else {
            if (apaListener != null) {
                apaListener.onSuccess();
            } else {
                model.executeCommonFlow();
            }
        }
    }

    /**
     * Verifies if the User was able to Skip the Upgrading Flow to make the Correct Action.
     *
     * @param skipCancelUpdate Value indicating if the User was able to Skip the Update Flow.
     */
    public void onUpgradeRejectedCallback(boolean skipCancelUpdate, ApaManager.ApaListener apaListener) {
        // True records the declined version and continues; false means the update was mandatory,
        // so the view shuts the app down.
        if (skipCancelUpdate) {
            model.continueAfterUpdateRejection(apaListener);
        } else {
            view.turnDownApplication();
        }
    }

    @Override
    public void setModel(UpgradeAppMVP.Model model) {
        this.model = model;
    }

    public void setupGenericUpdateAlert(String urlStore, boolean skipCancelUpdate, ApaManager.ApaListener apaListener) {
        AnalyticsManager.getInstance(view.getContext()).sendScreen("ANALYTICS_KEY_UPGRADE_SCREEN");
        // The config holds text keys, which getApaText resolves to display strings.
        String
                message = model.getApaText(model.getUpdateAlertConfig().getMessage()),
                acceptTxt = model.getApaText(model.getUpdateAlertConfig().getAccept()),
                cancelTxt = model.getApaText(model.getUpdateAlertConfig().getCancel());
        // Accept opens the store URL; ignore goes through the rejection callback with the given
        // skip flag.
        view.showUpgradeDialog(message, acceptTxt, cancelTxt, (dialog, which) ->
                view.launchPlayStoreIntent(urlStore), (dialog, which) ->
                onUpgradeRejectedCallback(skipCancelUpdate, apaListener));
    }

    @Override
    public void validateUpdate(ApaManager.ApaListener apaListener) {
        // Delegates so that UpdateListener callers reach the same validation.
        validateUpdateVersion(apaListener);
    }

    @Override
    public void validateUpdateVersion(ApaManager.ApaListener apaListener) {

        final UpdateAlertConfig updateAlertConfig = model.getUpdateAlertConfig();

        // 1432 is the version code of this build
        if (!DeviceUtil.isHuaweiWithouthPlayServices(view.getContext()) && updateAlertConfig.isInAppUpdateEnabled()) {
            // The forced check runs first, so a forced minimum wins over a recommended one; e.g.
            // with forced 1400, recommended 1450 and stored 1440, 1432 < 1400 fails, 1432 < 1450
            // holds and 1450 <= 1440 is false, so the optional update is offered.
            if (1432 < model.getRuleByVersion().getMinVersionForced()) {
                inAppUpdateFlow(apaListener, true);
            } else if (1432 < model.getRuleByVersion().getMinVersionRecommended() &&
                    !model.wasAlertShowed(model.getRuleByVersion().getMinVersionRecommended())) {
                inAppUpdateFlow(apaListener, false);
            } else {
                nextFlow(apaListener);
            }
        } else {
            // The argument is the negation of the DeviceUtil check and selects which store URL the
            // config returns.
            String urlStore = updateAlertConfig.getUrlStore(!DeviceUtil.isHuaweiWithouthPlayServices(view.getContext()));
            // Without a store URL no dialog can be shown, so the update check is skipped.
            if (!Util.isEmpty(urlStore)) {
                if (1432 < model.getRuleByVersion().getMinVersionForced()) {
                    // Passing false disables skipping, so cancelling the forced dialog closes the
                    // app.
                    setupGenericUpdateAlert(urlStore, false, apaListener);
                } else if (1432 < model.getRuleByVersion().getMinVersionRecommended() &&
                        !model.wasAlertShowed(model.getRuleByVersion().getMinVersionRecommended())) {
                    setupGenericUpdateAlert(urlStore, true, apaListener);
                } else {
                    nextFlow(apaListener);
                }
            } else {
                nextFlow(apaListener);
            }
        }
    }
}
