/*
 * Drives the settings screen. init reads each value from the model and pushes it to the view,
 * hiding rows according to offline and preview modes. The click methods return toggle listeners
 * that write changes back through the model. Privacy is the only setting loaded and changed
 * asynchronously. Its listener is built once and detached whenever the presenter sets the switch
 * itself, so those updates do not send a change request. The autoplay and privacy toggle icons are
 * swapped by hand between the on and off drawables.
 */
package com.alrarix.setting.presenter;

import android.widget.CompoundButton;

import com.alrarix.interfaces.RequestCallback;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.setting.contract.SettingsMVP;
import com.draralor.imk.R;
import com.draralor.imk.model.User;

public class SettingsPresenter implements SettingsMVP.Presenter {

    private final SettingsMVP.View view;
    private final SettingsMVP.Model model;
    /**
     * Kept as one instance so it can be detached and attached again around each privacy update the
     * presenter makes.
     */
    private final CompoundButton.OnCheckedChangeListener privacyListener;

    public SettingsPresenter(SettingsMVP.View view, SettingsMVP.Model model) {
        this.view     = view;
        this.model    = model;
        // Must run after view and model are assigned, because the listener it returns reads both
        // fields.
        this.privacyListener = clickPrivacy();
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickAutoplay() {
        return (button, checked) -> {
            // In preview mode nothing is stored: the analytics event records a disable, a ticker
            // is shown and the icon is forced to off.
            if (model.isPreview()) {
                model.sendAnalyticAutoplay(false);
                view.showTickerAutoplay();
                button.setButtonDrawable(getDisableButton());
            } else {
                model.sendAnalyticAutoplay(checked);
                model.setAutoplayStatus(checked);
                model.setPlayerAutoplay(checked);
            }
        };
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickCanDrawOverlays() {
        // The checked state is ignored; any toggle opens the permission screen.
        // updateCanDrawOverlaysStatus reads the real status back.
        return (button, checked) -> view.openOverlayPermission();
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickCrossfade() {
        return (button, checked) -> {
            model.setCrossfade(checked);
            model.sendAnalyticCrossfade(checked);
        };
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickPrivacy() {
        return (button, checked) -> {
            view.showLoading();
            // The requested value is the opposite of the in-memory profile flag, not the switch
            // state. For example, a stored public profile requests private, whatever the switch
            // shows.
            model.requestChangePrivacy(!model.isPublicProfile(), user -> {
                view.hideLoadingImmediately();
                model.setUser(user);
                // The icon follows the flag in the returned user.
                button.setButtonDrawable(user.isPublic() ? getEnableButton() : getDisableButton());
            }, e -> {
                view.hideLoadingImmediately();
                // On failure the icon shows the opposite of the attempted state: a failed switch
                // to checked shows the off icon.
                button.setButtonDrawable(checked ? getDisableButton() : getEnableButton());
            });
        };
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickQuality() {
        return (button, checked) -> model.setQuality(checked);
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickWIFIDownload() {
        return (button, checked) -> {
            // The type is stored first, so canNetworkDownload sees the new setting when it decides
            // whether to resume or stop downloads.
            model.setDownloadType(checked);
            if(model.canNetworkDownload()){
                PlayerMusicManager.getInstance().resumeEnqueuedDownloads();
            }else{
                PlayerMusicManager.getInstance().stopDownloads();
            }
        };
    }

    @Override
    public CompoundButton.OnCheckedChangeListener clickWIFIListen() {
        return  (button, checked) -> model.setListenType(checked);
    }

    @Override
    public String getToolbarTitle() {
        return model.getApaText("title_view_configuracao");
    }

    @Override
    public void init() {
        view.setWifiListener(model.getWifiListenStatus());
        view.setWifiDownload(model.getWifiDownloadStatus());

        // Offline, the privacy and autoplay rows are hidden and no request is sent; quality and
        // crossfade come from storage.
        if (model.isOffline()) {
            view.showPrivacy(false);
            view.showAutoplay(false);
            view.setQuality(model.getQualityStatus());
            view.setCrossfade(model.getCrossfadeStatus());
        } else {
            setPrivacy();
            view.showAutoplay(true);
            // Online in preview mode, the autoplay row is shown but off, and quality and crossfade
            // are hidden.
            if (model.isPreview()) {
                view.showQuality(false);
                view.showCrossfade(false);
                view.setCanAutoplay(false);
            } else {
                view.setQuality(model.getQualityStatus());
                view.setCrossfade(model.getCrossfadeStatus());
                view.setCanAutoplay(model.getAutoplayStatus());
            }
        }

        updateCanDrawOverlaysStatus();
    }

    @Override
    public void updateCanDrawOverlaysStatus() {
        // The row is shown only when bubbles are enabled and the device is not Android Go.
        // Otherwise the view is left unchanged; it is never told to hide the row.
        if (model.isBubbleEnabled() && !model.isAndroidGo()) {
            view.showCanDrawOverlays(true);
            view.setCanDrawOverlays(model.canDrawOverlays());
        }
    }

    /**
     * Loading stays visible until success or failure; a refresh updates the switch without hiding
     * it.
     */
    private void setPrivacy(){
        view.showLoading();
        model.requestPrivacy(new RequestCallback<User>() {
            @Override
            public void onRefresh(User value) {
                // The listener is detached so that setting the switch does not fire clickPrivacy
                // and send a change request.
                view.setPrivacyListener(null);
                view.setPrivacy(value.isPublic());
                view.setPrivacyListener(privacyListener);
            }

            @Override
            public void onSuccess(User value) {
                view.hideLoadingImmediately();
                view.setPrivacyListener(null);
                view.setPrivacy(value.isPublic());
                view.setPrivacyListener(privacyListener);
            }
        }, e -> {
            view.hideLoadingImmediately();
            // On failure the switch falls back to the flag of the locally stored user.
            view.setPrivacy(model.isPublicProfile());
        });
    }

    private int getDisableButton(){
        return R.drawable.ic_toggle_off;
    }

    private int getEnableButton(){
        return R.drawable.ic_toggle_on;
    }

}
