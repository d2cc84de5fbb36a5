/*
 * Contracts for a password recovery screen. The presenter reads the non-null email from the view
 * and can check it with Model.isValidEmail before calling requestPasswordRecovery, whose Boolean
 * callback and error callback carry the outcome. onTextChange and enableButton let the send button
 * follow the input.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;

public interface ForgotPasswordMVP {

    interface View extends BaseMVP.View {

        @NonNull
        String getEmail();

        void enableButton(boolean enable);

        void showSuccessfulPasswordSent(String message);

        void showToolTipError(String mError);

        void showInvalidRecoveryMaxAttemptsReached(String max_attempts);
    }

    interface Presenter {

        void sendScreenAnalytic();

        void onGetPasswordClick();

        void onTextChange();

        void onDestroy(boolean isChangingConfig);
    }

    interface Model extends BaseMVP.Model {

        void sendScreenAnalytic();

        boolean isValidEmail(@NonNull String email);

        void sendAnalytics(String event);

        void requestPasswordRecovery(String email, GenericCallback<Boolean> callback, ErrorCallback errorCallback);
    }
}
