/*
 * Backs the settings screen with stored flags, device checks and two network tasks. Autoplay,
 * crossfade and quality flags are kept through DiskUtility under the keys "autoplay", "crossFade"
 * and "highQuality". Network preferences live in one ConfigNetwork loaded in the constructor,
 * changed in place and written back whole through ConfigNetworkHelper.set. Privacy is read with
 * one reused SocialUserTask. Changing privacy sends a SocialChangeVisibilityTask, clears that
 * task's cache and reads the profile again. The User loaded at construction is the in-memory copy
 * that isPublicProfile reads and setUser updates.
 */
package com.alrarix.setting.model;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.RequestCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.SocialChangeVisibilityTask;
import com.alrarix.managers.request.tasks.SocialUserTask;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.setting.contract.SettingsMVP;
import com.alrarix.utils.DeviceUtil;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.helpers.ConfigNetwork;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;

public class SettingsModel extends BaseModel implements SettingsMVP.Model {

    /**
     * Shared by the download and listen setters, so saving either one writes both current
     * preferences.
     */
    private final ConfigNetwork configNetwork;
    /**
     * Built with the user id stored at construction and reused by every requestPrivacy call. It is
     * also the task whose cache requestChangePrivacy clears.
     */
    private final SocialUserTask socialUserTask;
    /**
     * In-memory profile: isPublicProfile reads its public flag, and setUser changes only that
     * flag.
     */
    private final User user;

    public SettingsModel(Context context) {
        super(context);
        user = User.loadSharedPreference(context);
        configNetwork = ConfigNetworkHelper.get(context);
        socialUserTask = new SocialUserTask(context, User.loadSharedPreference(context).getUserId());
    }

    @Override
    public boolean canDrawOverlays() {
        return DeviceUtil.canDrawOverlays(context);
    }

    @Override
    public boolean canNetworkDownload() {
        return ConfigNetworkHelper.canNetworkDownload(context);
    }

    @Override
    public boolean getAutoplayStatus() {
        // Returns true when no value has been stored yet.
        return DiskUtility.getInstance().getValueDataStorage(MyApplication.getAppContext(), "autoplay", true);
    }

    @Override
    public boolean getCrossfadeStatus() {
        // Returns true when no value has been stored yet.
        return DiskUtility.getInstance().getValueDataStorage(context, "crossFade", true);
    }

    @Override
    public boolean getQualityStatus() {
        return DiskUtility.getInstance().getBooleanValueDataStorage(context, "highQuality");
    }

    @Override
    public boolean getWifiDownloadStatus() {
        // True only for WIFI; any other type, such as WIFI_3G, reads as false.
        return this.configNetwork.getDownloadType() == ConfigNetwork.WIFI;
    }

    @Override
    public boolean getWifiListenStatus() {
        return this.configNetwork.getListenType() == ConfigNetwork.WIFI;
    }

    @Override
    public boolean hasConnection() {
        return Connectivity.hasConnection(context);
    }

    @Override
    public boolean isAndroidGo() {
        return DeviceUtil.isAndroidGo(context);
    }

    @Override
    public boolean isBubbleEnabled() {
        return ApaManager.getInstance().getMetadata().getBubbleConfig().isEnabled();
    }

    @Override
    public boolean isPublicProfile() {
        return user.isPublic();
    }

    @Override
    public void requestChangePrivacy(boolean isPublic, GenericCallback<User> callback, ErrorCallback errorCallback) {
        final SocialChangeVisibilityTask task = new SocialChangeVisibilityTask(context);
        task.setIsPublic(isPublic);
        task.setOnRequestSuccess(success -> {
            // Clears the cached profile request before the re-read, so the read that follows does
            // not return the user as it was before the change.
            RequestMusicManager.getInstance().clearCache(socialUserTask);
            requestPrivacy(new RequestCallback<User>() {
                @Override
                public void onRefresh(User value) {
                    // No Refresh
                }

                @Override
                public void onSuccess(User value) {
                    callback.onSuccess(value);
                }
            }, errorCallback);
        });
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public void requestPrivacy(RequestCallback<User> userGenericCallback, ErrorCallback errorCallback) {
        // Each call replaces the listeners on the shared task, so only the latest caller's
        // callbacks receive its results.
        this.socialUserTask.setOnRequestSuccess(userGenericCallback::onSuccess);
        this.socialUserTask.setOnRequestRefresh(value -> userGenericCallback.onRefresh(value));
        this.socialUserTask.setOnRequestFailed(errorCallback::onError);
        sendRequest(this.socialUserTask);
    }

    @Override
    public void sendAnalyticAutoplay(boolean value) {
        // The enable or disable key is chosen from the value; category and label stay fixed.
        String key = value ? "ANALYTICS_KEY_AUTOPLAY_ENABLE" : "ANALYTICS_KEY_AUTOPLAY_DISABLE";
        AnalyticsManager.getInstance(this.context).sendEvent("ANALYTICS_CATEGORY_START", "ANALYTICS_LABEL_SETTINGS", key);
    }

    @Override
    public void sendAnalyticCrossfade(boolean checked) {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_CROSSFADE", "ANALYTICS_ACTION_CLICK", checked ? "ANALYTICS_LABEL_ENABLE" : "ANALYTICS_LABEL_DISABLE");
    }

    @Override
    public void setAutoplayStatus(boolean value) {
        DiskUtility.getInstance().setValueDataStorage(MyApplication.getAppContext(), "autoplay", value);
    }

    @Override
    public void setCrossfade(boolean checked) {
        // Applies the change to the player now and stores it, so getCrossfadeStatus matches
        // afterwards.
        PlayerMusicManager.getInstance().setCrossFade(checked);
        DiskUtility.getInstance().setValueDataStorage(MyApplication.getAppContext(), "crossFade", checked);
    }

    @Override
    public void setDownloadType(boolean checked) {
        // Checked means Wi-Fi only. For example, setDownloadType(false) stores WIFI_3G, and
        // getWifiDownloadStatus then returns false.
        this.configNetwork.setDownloadType(checked ? ConfigNetwork.WIFI : ConfigNetwork.WIFI_3G);
        updateNetworkHelper(this.configNetwork);
    }

    @Override
    public void setListenType(boolean checked) {
        this.configNetwork.setListenType(checked ? ConfigNetwork.WIFI : ConfigNetwork.WIFI_3G);
        updateNetworkHelper(this.configNetwork);
    }

    @Override
    public void setPlayerAutoplay(boolean value) {
        // Changes only the player; setAutoplayStatus is what stores the value.
        PlayerMusicManager.getInstance().changeStatusAutoplay(value);
    }

    @Override
    public void setQuality(boolean checked) {
        DiskUtility.getInstance().setValueDataStorage(context, "highQuality",  checked);
    }

    @Override
    public void setUser(User user) {
        user.saveSharedPreference(context);
        this.user.setPublic(user.isPublic());
    }

    /**
     * The single point where network preferences are written; visible for tests.
     */
    @VisibleForTesting
    public void updateNetworkHelper(ConfigNetwork configNetwork){
        ConfigNetworkHelper.set(context, configNetwork);
    }

}
