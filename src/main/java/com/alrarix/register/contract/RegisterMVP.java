package com.alrarix.register.contract;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseLandingEmailMVP;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.Map;

/**
 * Signing up with an email: the password, checked against the password rules, creates the
 * account.
 */
public interface RegisterMVP {

    interface View extends BaseLandingEmailMVP.View {

        void showCompleteDataScreen();

        /**
         * Each password rule text with whether the password meets it.
         */
        void showToolTipError(Map<String, Boolean> ruleMap);
    }

    interface Presenter extends BaseLandingEmailMVP.Presenter {

        void sendAnalyticsTermsAndConditions();
    }

    interface Model extends BaseLandingEmailMVP.Model {

        boolean isValidPassword(String password);

        @NonNull
        Map<String, Boolean> getCheckedPasswordRules(String password);

        void requestRegister(String password, GenericCallback<LoginRegisterReq> callback, ErrorCallback errorCallback);

        void sendFirebaseRegisterSuccessEvent();
    }
}
