/*
 * Drives the SMS code screen between a view and a model. onViewCreated fills the labels and, when
 * a code arrived by SMS, submits it straight away, while onNextClick submits a typed code only
 * after a length check. Both paths meet in requestLogin, which shows the loading, asks the model
 * to log in and sends the reply to the provision screen, to view.login or to an error message
 * chosen by exception type. onLoginSuccess is a separate step that saves the session and picks the
 * next screen, and onDestroy cancels what the model still has pending.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.SmsCodeMVP;
import com.alrarix.models.exceptions.InvalidCodeException;
import com.alrarix.models.exceptions.InvalidLoginMaxAttemptsReached;
import com.alrarix.models.exceptions.NetworkException;
import com.alrarix.models.exceptions.UserNotActiveException;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.utils.Util;

/**
 * The SMS code step of signing in with a mobile number. The code the SMS brought is used at once;
 * a typed one when it has the configured length. A number whose carrier pack could not be
 * provisioned goes to the provision screens; the others are signed in.
 */
public class SmsCodePresenter implements SmsCodeMVP.Presenter {

    protected final SmsCodeMVP.View view;
    protected final SmsCodeMVP.Model model;

    public SmsCodePresenter(@NonNull SmsCodeMVP.View view, @NonNull SmsCodeMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onViewCreated(String receivedCode) {
        view.setTitleLayout(model.getApaText("activation_code_label"));
        view.setSubtitle(model.getNumberPhone());
        view.setSmsCodeHint(model.getSmsCodeHint());
        view.setupInputField(model.getInputLength());
        view.showTermsAndConditions(false);
        // A received code is submitted without the length check of onNextClick and is tagged as
        // automatic.
        if (!Util.isEmpty(receivedCode)) {
            view.setCode(receivedCode);
            model.sendValidationCodeAnalytics("ANALYTICS_KEY_AUTOMATIC");
            requestLogin(receivedCode);
        }
    }

    @Override
    public void sendScreenAnalytic() {
        model.sendScreenAnalytic();
    }

    @Override
    public void sendAnalyticsTermsAndConditions() {
        model.sendAnalytics("ANALYTICS_KEY_CARRIER", "ANALYTICS_KEY_TERMS_AND_CONDITIONS");
    }

    @Override
    public void onNextClick() {
        // The code is trimmed before it is measured: with a configured length of 6, "123456 "
        // passes, while "12345" shows the incorrect code tooltip and sends no request.
        String code = view.getCode().trim();
        if (code.length() != model.getInputLength()) {
            view.showToolTipError(model.getApaText("INCORRECT_CODE"));
            return;
        }
        model.sendValidationCodeAnalytics("ANALYTICS_KEY_MANUAL");
        requestLogin(code);
    }

    @Override
    public void requestLogin(String code) {
        view.hideKeyboard();
        view.showLoading();
        model.requestLogin(code, loginRegisterReq -> {
            view.hideLoadingImmediately();
            // isProvisionNumber is false for a null reply, so only a reply that carries a
            // provision pack error goes to the provision screens.
            if (isProvisionNumber(loginRegisterReq)) {
                view.goToProvision(loginRegisterReq);
            } else {
                view.login(loginRegisterReq);
            }
        }, error -> {
            view.hideLoadingImmediately();
            // The checks run in this order; an error that matches none of them has its message
            // reported to the model and shows the generic alert.
            if (error instanceof InvalidCodeException) {
                view.showToolTipError(model.getApaText("INCORRECT_CODE"));
            } else if (error instanceof UserNotActiveException) {
                view.showToolTipError(model.getApaText("ERROR_INEXISTENT_PHONE_NUMBER"));
            } else if (error instanceof InvalidLoginMaxAttemptsReached) {
                view.showToolTipError(model.getApaText("INVALID_LOGIN_MAX_ATTEMPTS_REACHED"));
            } else if (error instanceof NetworkException) {
                model.sendErrorNetworkAnalytic();
                // Retry resends the same code through this method, so the keyboard hides and the
                // loading shows again.
                view.showRetryDialog(() -> requestLogin(code), null);
            } else {
                model.sendErrorService(error.getMessage());
                view.showSimpleAlert(model.getApaText("ERROR_SENDING_SMS"));
            }
        });
    }

    /**
     * A number with a pack the carrier could not provision.
     */
    @Override
    public boolean isProvisionNumber(LoginRegisterReq loginRegister) {
        return loginRegister != null && !Util.isEmpty(loginRegister.getProvisionPackError());
    }

    @Override
    public void onResendClick() {
        view.showLoading();
        // A false reply and a failure both end in the resend error tooltip; only the failure is
        // also reported as a generic error.
        model.requestSmsCode(smsSent -> {
            view.hideLoadingImmediately();
            if (!smsSent) {
                view.showToolTipError(model.getApaText("ERROR_RESENT_CODE"));
            }
        }, error -> {
            view.hideLoadingImmediately();
            model.sendErrorGeneric();
            view.showToolTipError(model.getApaText("ERROR_RESENT_CODE"));
        });
    }

    /**
     * The signed-in number's session is saved; the user then completes the data the profile lacks,
     * enters a pin code when coming from one, or goes to the artist recommendation or home.
     */
    @Override
    public void onLoginSuccess(LoginRegisterReq loginRegisterRequest) {
        model.sendSuccessRegisterAnalytics();
        model.sendNewOnboardingSuccessLoginAnalytics(loginRegisterRequest);
        model.sendFirebaseRegisterSuccessEvent();
        view.showLoading();
        model.saveSession(loginRegisterRequest, user -> {
            view.hideLoadingImmediately();
            model.saveFlagOnboarding();
            // The pin code test comes first and needs both flags, so a user who comes from the pin
            // code in preview skips the demographic data check.
            if (model.comesFromPincode() && model.isPreview()) {
                view.redirectPincode("ANALYTICS_KEY_METHOD_MOBILE");
            } else if (!model.hasCompleteDemographicData(user)) {
                view.showCompleteDataScreen("ANALYTICS_KEY_METHOD_MOBILE", loginRegisterRequest);
            } else {
                // The login key is removed only on this branch, where the flow ends at the artist
                // recommendation or at home.
                model.removeLoginKey();
                if (model.showArtistTop()) {
                    view.showArtistTopScreen();
                } else {
                    view.showHomeScreen();
                }
            }
        }, error -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(() -> onLoginSuccess(loginRegisterRequest), null);
        });
    }

    @Override
    public void onCancelClick() {
        view.goBackNavigation();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        // Requests are cancelled whatever isChangingConfigurations says.
        model.cancelPendingRequests();
    }
}
