/*
 * Declares the three roles of the settings screen. The Model reads and stores playback, network,
 * overlay and profile-privacy settings. The Presenter fills the View from the Model and returns
 * OnCheckedChangeListener objects for CompoundButton toggles. The View only shows or hides each
 * setting and sets its switch state. The presenter also calls isPreview, isOffline and getApaText
 * on the model, and showLoading and hideLoadingImmediately on the view; none of these is declared
 * here, so they come from the BaseMVP parents.
 */
package com.alrarix.setting.contract;

import android.widget.CompoundButton;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.RequestCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.draralor.imk.model.User;

public interface SettingsMVP {

    /**
     * Getters report the current stored or device value. Setters store a new value or apply it to
     * the player. The two privacy methods are asynchronous and answer only through the callbacks
     * passed in.
     */
    interface Model extends BaseMVP.Model{

        boolean canDrawOverlays();
        boolean canNetworkDownload();
        boolean getAutoplayStatus();
        boolean getCrossfadeStatus();
        boolean getQualityStatus();
        boolean getWifiDownloadStatus();
        boolean getWifiListenStatus();
        boolean hasConnection();
        boolean isAndroidGo();
        boolean isBubbleEnabled();
        boolean isPublicProfile();
        /**
         * The result arrives as one GenericCallback success carrying the updated user, or as an
         * ErrorCallback.
         */
        void requestChangePrivacy(boolean isPublic, GenericCallback<User> userGenericCallback, ErrorCallback errorCallback);
        void requestPrivacy(RequestCallback<User> callback, ErrorCallback errorCallback);
        void sendAnalyticAutoplay(boolean value);
        void sendAnalyticCrossfade(boolean checked);
        void setAutoplayStatus(boolean value);
        void setCrossfade(boolean checked);
        void setDownloadType(boolean checked);
        void setListenType(boolean checked);
        void setPlayerAutoplay(boolean value);
        void setQuality(boolean checked);
        void setUser(User user);

    }

    /**
     * The presenter calls updateCanDrawOverlaysStatus at the end of init, and it can be called
     * again on its own to refresh only the overlay row.
     */
    interface Presenter {

        CompoundButton.OnCheckedChangeListener clickAutoplay();
        CompoundButton.OnCheckedChangeListener clickCanDrawOverlays();
        CompoundButton.OnCheckedChangeListener clickCrossfade();
        CompoundButton.OnCheckedChangeListener clickPrivacy();
        CompoundButton.OnCheckedChangeListener clickQuality();
        CompoundButton.OnCheckedChangeListener clickWIFIDownload();
        CompoundButton.OnCheckedChangeListener clickWIFIListen();
        String getToolbarTitle();
        void init();
        void updateCanDrawOverlaysStatus();

    }

    interface View extends BaseMVP.View {

        void openOverlayPermission();
        void setCanAutoplay(boolean enable);
        void setCanDrawOverlays(boolean canDrawOverlaysStatus);
        void setCrossfade(boolean crossfadeStatus);
        void setPrivacy(boolean isPublic);
        /**
         * Accepts null, which the presenter passes to detach the listener while it sets the switch
         * itself.
         */
        void setPrivacyListener(CompoundButton.OnCheckedChangeListener privacyListener);
        void setQuality(boolean qualityStatus);
        void setWifiDownload(boolean wifiDownloadStatus);
        /**
         * Takes the Wi-Fi-only listening status, not a listener.
         */
        void setWifiListener(boolean wifiListenStatus);
        void showAutoplay(boolean show);
        void showCanDrawOverlays(boolean show);
        void showCrossfade(boolean show);
        void showPrivacy(boolean show);
        void showQuality(boolean show);
        /**
         * Called when autoplay is toggled in preview mode, in place of changing the setting.
         */
        void showTickerAutoplay();

    }

}
