/*
 * Declares the contract between the email-or-number screen, its presenter and its model. The
 * presenter reads the typed text and the screen type from the View, asks the Model to classify and
 * validate that text, and then drives the View to the SMS, email, forgot-password, pin code,
 * artist or home screen. Model calls that reach the network answer through success and error
 * callbacks rather than return values.
 */
package com.alrarix.register.contract;

import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.requestmanager.RequestTask;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

/**
 * The first step of signing in and of signing up: an email, which goes on to its password step, or
 * a mobile number, which gets a code by SMS; or a Facebook account.
 */
public interface EmailOrNumberMVP {

    interface View extends BaseMVP.View {

        @NonNull
        String getInputText();

        /**
         * The presenter compares this with 1 to tell signing up from signing in.
         */
        int getType();

        void setSubtitleText(String value);

        void setEmailOrNumberHint(String hint);

        void showFacebookButton(boolean show);

        void showButtonNetUser(boolean isShown);

        /**
         * The presenter passes View.VISIBLE or View.GONE here for the forgot-password link.
         */
        void changeViewVisibility(int visibility);

        void showToolTipError(String message);

        void initSmsReceiver();

        void changeEmailFragment(String email);

        void changeSMSFragment(String number);

        void showForgotPassword(String email);

        void redirectPincode(String method);

        void showArtistTopScreen();

        void showHomeScreen();
    }

    interface Presenter {

        void onViewCreated();

        void sendScreenAnalytic();

        void sendAnalyticRedirect();

        void onNextClick();

        void onCancelClick();

        void onForgotPasswordClick();

        void setTextChangedListener(EditText input);

        FacebookCallback<LoginResult> getFacebookCallback();
    }

    interface Model extends BaseMVP.Model {

        boolean comesFromPincode();

        String getEmailOrNumberHint();

        String getEmailOrNumberSubtitle();

        String getErrorFacebook(Throwable error);

        String getIsoCountry();

        @NonNull
        String getMinLengthMessage();

        /**
         * isNumber picks the number branch; isValidNumber then decides whether that number may be
         * used, and getMinLengthMessage is shown when it may not.
         */
        boolean isNumber(String numberOrEmail);

        boolean isValidEmail(String numberOrEmail);

        boolean isValidNumber(String numberOrEmail);

        /**
         * The presenter moves on only when success delivers Boolean.TRUE.
         */
        void isEmailAvailable(@NonNull String email, RequestTask.OnRequestListenerSuccess<Boolean> success,
                              RequestTask.OnRequestListenerFailed<Throwable> fail);

        void loginByFacebook(String country, String facebookId, String token,
                             @NonNull GenericCallback<LoginRegisterReq> genericCallback, @NonNull ErrorCallback errorCallback);

        /**
         * The callback's Boolean tells whether the SMS was sent.
         */
        void requestSmsCode(String number, GenericCallback<Boolean> genericCallback, ErrorCallback errorCallback);

        void saveSession(LoginRegisterReq loginReq, @NonNull GenericCallback<User> callback, @NonNull ErrorCallback errorCallback);

        void removeLoginKey();

        void saveFlagOnboarding();

        void savePinCodeFlagTypeDialog(int type);

        boolean showArtistTop();

        boolean useNewOnboarding();

        /**
         * Labels are passed as varargs; the sign-up implementations send them under their own
         * fixed category and action.
         */
        void sendAnalytics(String... label);

        void sendNextAnalytics(String type);

        void sendErrorAnalytic(Throwable response);

        void sendEmailFailAnalytics();

        void sendEmailAlreadyExistAnalytics();

        void sendScreenAnalytic();
    }
}
