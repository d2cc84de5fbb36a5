/*
 * Defines a radio options dialog. The Presenter handles favorite, share and cancel clicks. The
 * Model holds a non-null Radio and checks or toggles its favorite status through callbacks, and
 * the View shows the title, subtitle and favorite state.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Radio;

public interface RadioMoreOptionsDialogMVP {

    interface View extends BaseMVP.View {

        @Override
        void setTitle(String text);

        void setSubtitle(String text);

        void setFavorite(boolean isFavorite);

        void showRadioShare(Radio radio);

        void dismiss();
    }

    interface Presenter {

        void onViewCreated();

        void onCancelClick();

        void onFavoriteClick();

        void onShareClick();

        void onDestroy();
    }

    interface Model {

        @NonNull
        Radio getRadio();

        String getSubtitle();

        /**
         * The error callback is nullable, so callers may pass none; requestToggleFavorite accepts
         * a null error callback in the same way.
         */
        void requestIsFavorite(GenericCallback<Boolean> callback, @Nullable ErrorCallback errorCallback);

        void requestToggleFavorite(GenericCallback<Boolean> callback, @Nullable ErrorCallback errorCallback);

        String getApaText(String key);
    }

}
