/*
 * Supplies the upgrade presenter with update settings from ApaManager's metadata and picks the
 * version rule that fits the device SDK level. It also keeps on disk the last recommended version
 * the user declined. Declining stores that version, and wasAlertShowed later compares against it,
 * so the same recommendation is not offered again. Subclasses provide executeCommonFlow.
 */
package com.alrarix.upgrade.model;

import android.content.Context;
import android.os.Build;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.Rule;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.playermanager.utils.WidevineUtils;
import com.alrarix.upgrade.contract.UpgradeAppMVP;
import com.alrarix.utils.DeviceUtil;
import com.draralor.imk.disk.PersistentDataDiskUtility;

public abstract class AbstractUpgradeModel implements UpgradeAppMVP.Model {

    /**
     * Read once at construction, so every rule lookup compares against the same SDK level.
     */
    private final int sdkVersion;
    private final Context context;

    public AbstractUpgradeModel(UpgradeAppMVP.Presenter presenter, Context context) {
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.context = context;
    }

    @Override
    public void continueAfterUpdateRejection(ApaManager.ApaListener apaListener) {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_UPGRADE_CATEGORY",
                "ANALYTICS_ACTION_CLICK",
                "ANALYTICS_KEY_UPGRADE_CANCEL");

        // Persisting the recommended version here is what makes wasAlertShowed return true for it
        // on the next check.
        PersistentDataDiskUtility.getInstance().saveUpgrade(context, getRuleByVersion().getMinVersionRecommended());
        if (apaListener != null) {
            apaListener.onSuccess();
        } else {
            executeCommonFlow();
        }
    }

    @Override
    public String getApaText(String textKey) {
        return ApaManager.getInstance().getMetadata().getString(textKey);
    }

    @Override
    public Rule getRuleByVersion() {
        // Rules are scanned in list order and the first whose minimum SDK the device meets wins,
        // so list order decides the match; e.g. on SDK 30 with rules for 33 then 26, the second
        // rule is returned.
        for (Rule rule : getUpdateAlertConfig().getCountryParamsByFlavor().getVersionRules()) {
            if (sdkVersion >= rule.getMinSDK()) {
                return rule;
            }
        }
        // With no matching rule an empty Rule is returned instead of null.
        return new Rule();
    }

    @Override
    public UpdateAlertConfig getUpdateAlertConfig() {
        return ApaManager.getInstance().getMetadata().getUpdateAlertConfig();
    }

    @Override
    public boolean isDeviceRestrictedForApp() {
        // Restricted only when the DeviceUtil check is true and DRM is also reported unavailable.
        return DeviceUtil.isHuaweiWithouthPlayServices(context) &&
                !WidevineUtils.isDrmAvailable(context, ApaManager.getInstance().getMetadata().getDrmConfig().getValidationExpiration());
    }

    @Override
    public boolean wasAlertShowed(long version) {
        // True when the given version is at or below the stored one; e.g. a stored 1500 gives true
        // for 1500 and false for 1501.
        return version <= PersistentDataDiskUtility
                .getInstance()
                .lastUpgradeVersion(context);
    }
}
