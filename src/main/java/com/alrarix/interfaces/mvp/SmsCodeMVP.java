/*
 * Splits an SMS-code login screen across view, presenter and model. The presenter reacts to
 * lifecycle, next, cancel and resend events. The model requests codes and logins asynchronously
 * and delivers either a LoginRegisterReq or an error through callbacks. It also supplies the input
 * setup: hint, length and an alphanumeric flag. The view reports the typed code and moves on to
 * provisioning, pincode, artist, home or complete-data screens.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public interface SmsCodeMVP {
    interface Presenter {
        void onViewCreated(String currentState);

        void onNextClick();

        void onCancelClick();

        void onDestroy(boolean mIsKilled);

        boolean isProvisionNumber(LoginRegisterReq loginRegister);

        void requestLogin(String phone);

        void onResendClick();

        void onLoginSuccess(LoginRegisterReq loginRegisterRequest);

        void sendAnalyticsTermsAndConditions();

        void sendScreenAnalytic();
    }

    interface View extends BaseMVP.View {
        int getType();

        /**
         * Marked non-null, so implementations must hand back a string even when the field is
         * blank, and callers may use it without a null check.
         */
        @NonNull
        String getCode();

        void setTitleLayout(String format);

        void showToolTipError(String msgErrorValue);

        void showTermsAndConditions(boolean show);

        void goToProvision(LoginRegisterReq loginRegisterRequest);

        void login(LoginRegisterReq loginRegister);

        void setCode(String smsCode);

        void redirectPincode(String numberPhone);

        void showArtistTopScreen();

        void showHomeScreen();

        void setupInputField(int inputLength);

        void setSmsCodeHint(String smsCodeHint);

        void setSubtitle(String mobileNumber);

        /**
         * Takes the SMS code as a separate non-null argument, while the login request carries the
         * rest of the registration data.
         */
        void showCompleteDataScreen(@NonNull String codeSMS, LoginRegisterReq loginRegisterRequest);
    }

    interface Model extends BaseLoginMVP.Model {
        void requestSmsCode(GenericCallback<Boolean> callback, ErrorCallback errorCallback);

        /**
         * Answers through exactly one of the two callbacks. A successful LoginRegisterReq is the
         * same type that the presenter's onLoginSuccess and isProvisionNumber accept.
         */
        void requestLogin(String pin, GenericCallback<LoginRegisterReq> successCallback, ErrorCallback errorCallback);

        void sendSuccessRegisterAnalytics();

        void sendValidationCodeAnalytics(String flowType);

        void sendErrorNetworkAnalytic();

        void sendErrorGeneric();

        @Override
        boolean useNewOnboarding();

        void sendScreenAnalytic();

        void sendErrorService(String mErrorMessage);

        @Override
        void saveFlagOnboarding();

        String getSmsCodeHint();

        int getInputLength();

        String getNumberPhone();

        boolean isSmsCodeAlphaNumeric();

        void sendFirebaseRegisterSuccessEvent();

        /**
         * Varargs, so callers may pass any number of event fields, including none.
         */
        void sendAnalytics(String... eventData);
    }
}
