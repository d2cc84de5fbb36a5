/*
 * Contracts for email login, built on the shared landing-email contracts. On success, requestLogin
 * delivers a LoginRegisterReq, the type the presenter's saveLoginReq takes. The view can then
 * route to forgot-password, complete-data or temporary-password screens.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public interface LoginEmailMVP {

    interface View extends BaseLandingEmailMVP.View {
        @Override
        void showToolTipError(String message);

        void showForgotPassword(String mail);

        void showCompleteDataScreen();

        void showTemporaryPasswordChange(String mail, String temporaryPassword);
    }

    interface Presenter extends BaseLandingEmailMVP.Presenter {
        void onForgotPasswordClick();

        @Override
        void saveLoginReq(LoginRegisterReq loginReq);

        /**
         * The flag matches the one taken by Model.sendAnalyticsSaveSession.
         */
        void onSaveSession(boolean isEnabled);
    }

    interface Model extends BaseLandingEmailMVP.Model {
        void requestLogin(String mail, GenericCallback<LoginRegisterReq> callback, ErrorCallback errorCallback);

        void sendFirebaseLoginSuccessEvent();

        void sendAnalyticsSaveSession(boolean isEnabled);
    }
}
