/*
 * Lays out a DJ profile screen: the model loads the DJ and whether the user follows it through
 * callbacks, the view shows name, picture and follow state, and follow or share clicks go back
 * through the presenter to the model.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.DJ;

public interface DjDetailMVP {

    interface View extends BaseMVP.View {
        void setName(String name);
        void setPicture(String url);
        void setFollowingVisible(boolean visible);
        void setFollowing(boolean isFollowing);
        void openShareAlert(DJ dj);
    }

    interface Presenter {
        void onViewCreated();
        void onFollowClick(boolean newValue);
        void onShareClick();
    }

    interface Model extends BaseMVP.Model {
        void requestDj(GenericCallback<DJ> onSuccess, ErrorCallback onFailed);
        void requestIsFollowing(GenericCallback<Boolean> onSuccess);
        /**
         * The wanted following value is passed in, and the outcome comes back through onSuccess or
         * onFailed.
         */
        void requestSetFollowing(boolean newFollowingValue, GenericCallback<Boolean> onSuccess, ErrorCallback onFailed);
        DJ getDJ();
        void sendDjShareAnalytics();
        @NonNull
        String getDjUserId();
    }
}
