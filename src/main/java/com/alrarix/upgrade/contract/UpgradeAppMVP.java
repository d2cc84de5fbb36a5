/*
 * Declares the three roles of the app-upgrade check: the model supplies update settings, version
 * rules and saved alert state, the presenter decides what to do, and the view shows dialogs, opens
 * the store, requests in-app updates or closes the app. The presenter needs a model set before it
 * validates anything.
 */
package com.alrarix.upgrade.contract;

import android.content.Context;
import android.content.DialogInterface;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.Rule;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.upgrade.interfaces.InAppUpdateListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public interface UpgradeAppMVP {

    public interface Model {
        UpdateAlertConfig getUpdateAlertConfig();
        Rule getRuleByVersion();
        String getApaText(String key);
        void executeCommonFlow();
        boolean wasAlertShowed(long minVersionRecommended);
        void continueAfterUpdateRejection(ApaManager.ApaListener apaListener);
        boolean isDeviceRestrictedForApp();
    }

    public interface Presenter {
        void validateUpdateVersion(ApaManager.ApaListener apaListener);
        void setModel(UpgradeAppMVP.Model model);
    }

    public interface View {
        Context getContext();
        void launchPlayStoreIntent(String storeUrl) ;
        /**
         * The accept and ignore listeners are separate callbacks, so the presenter decides what
         * each button does.
         */
        void showUpgradeDialog(String message, String acceptTxt, String cancelTxt, DialogInterface.OnClickListener onClickListenerAccept, DialogInterface.OnClickListener onClickListenerIgnore);
        void showRestrictionAppAlert();
        void turnDownApplication();
        void requestInAppUpdate(AppUpdateInfo appUpdateInfo, InAppUpdateListener inAppUpdateListener, boolean isForcedUpdate);
    }
}
