/*
 * Handles the password step of an email login; the email comes from the model and the password
 * from the view. onNextClick rejects an empty trimmed password and otherwise asks the model to log
 * in. Success sends several analytics events, then saveLoginReq stores the session and routes to
 * the next screen. Login errors are mapped to specific messages, and a failed session save offers
 * a retry of the save alone.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.LoginEmailMVP;
import com.alrarix.models.exceptions.ChangePasswordException;
import com.alrarix.models.exceptions.InvalidCountryException;
import com.alrarix.models.exceptions.InvalidCredentialsException;
import com.alrarix.models.exceptions.InvalidLoginMaxAttemptsReached;
import com.alrarix.models.exceptions.UserNotActiveException;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

public class LoginEmailPresenter implements LoginEmailMVP.Presenter {

    private final LoginEmailMVP.View view;
    private final LoginEmailMVP.Model model;

    public LoginEmailPresenter(LoginEmailMVP.View view, LoginEmailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void onLoginError(Throwable response) {
        view.hideLoadingImmediately();

        // Invalid credentials also clear the saved login preferences. The change-password case
        // opens the temporary-password screen with the model's email and the typed password. Any
        // unknown error shows a generic alert.
        if (response instanceof InvalidCredentialsException) {
            model.clearLoginPreferences();
            view.showToolTipError(model.getApaText("EMAIL_OR_PASSWORD_INVALID"));
        } else if (response instanceof ChangePasswordException) {
            view.showTemporaryPasswordChange(model.getEmail(), view.getPassword().trim());
        } else if (response instanceof UserNotActiveException) {
            view.showToolTipError(model.getApaText("alert_email_activated"));
        } else if (response instanceof InvalidCountryException) {
            view.showToolTipError(model.getApaText("invalid_country_or_null_msg"));
        } else if (response instanceof InvalidLoginMaxAttemptsReached) {
            view.showToolTipError(model.getApaText("INVALID_LOGIN_MAX_ATTEMPTS_REACHED"));
        } else {
            view.showErrorAlert();
        }
    }

    private void onLoginSuccess(LoginRegisterReq loginRegisterReq) {
        // The analytics are sent before the session is saved, so they fire once even if saving
        // fails and is retried.
        model.sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_SUCCESSFUL_LOGIN");
        model.sendNewOnboardingSuccessLoginAnalytics(loginRegisterReq);
        model.sendFirebaseLoginSuccessEvent();
        model.sendPasswordAnalytics("ANALYTICS_KEY_NEXT");
        saveLoginReq(loginRegisterReq);
    }

    @Override
    public void onCancelClick() {
        model.sendPasswordAnalytics("ANALYTICS_KEY_LABEL_CANCEL");
        view.goBackNavigation();
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        model.cancelPendingRequests();
    }

    @Override
    public void onForgotPasswordClick() {
        model.sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_FORGOT_PASSWORD");
        view.showForgotPassword(model.getEmail());
    }

    @Override
    public void onNextClick() {
        String password = view.getPassword().trim();
        if (password.isEmpty()) {
            view.showToolTipError(model.getApaText("required_field"));
        } else {
            view.showLoading();
            model.requestLogin(password, this::onLoginSuccess, this::onLoginError);
        }
    }

    @Override
    public void onSaveSession(boolean valueToSave) {
        model.sendAnalyticsSaveSession(valueToSave);
    }

    @Override
    public void onViewCreated() {
        view.setPasswordHint(model.getPasswordHint());
    }

    @Override
    public void saveLoginReq(LoginRegisterReq loginRegisterReq) {
        view.showLoading();

        model.saveSession(loginRegisterReq, (User response) -> {
            view.hideLoadingImmediately();
            // Coming from the pincode flow, a preview redirects back to pincode with the email
            // method. Otherwise the pin-code dialog flag is set to 2, the login key is removed,
            // and then the route is chosen by demographic data.
            if (model.comesFromPincode()) {
                if (model.isPreview()) {
                    view.redirectPincode("ANALYTICS_KEY_METHOD_EMAIL");
                } else {
                    model.savePinCodeFlagTypeDialog(2);
                    model.removeLoginKey();
                    if (model.hasCompleteDemographicData(response)) {
                        if (model.showArtistTop()) {
                            view.showArtistTopScreen();
                        } else {
                            view.showHomeScreen();
                        }
                    } else {
                        // With incomplete data, the new onboarding goes to the starting activity,
                        // and the old flow goes to the complete-data screen.
                        if (model.useNewOnboarding()) {
                            view.goStartingActivity();
                        } else {
                            view.showCompleteDataScreen();
                        }
                    }
                }
            } else {
                // Outside the pincode flow, complete data also saves the onboarding flag before
                // going to artist-top or home. Incomplete data always goes to the complete-data
                // screen.
                if (model.hasCompleteDemographicData(response)) {
                    model.saveFlagOnboarding();
                    if (model.showArtistTop()) {
                        view.showArtistTopScreen();
                    } else {
                        view.showHomeScreen();
                    }
                } else {
                    view.showCompleteDataScreen();
                }
            }
        }, response -> {
            // The retry shows loading and calls saveLoginReq again with the same request.
            // Dismissing does nothing, so the user stays on this screen with loading hidden.
            view.hideLoadingImmediately();
            view.showRetryDialog(() -> {
                        view.showLoading();
                        saveLoginReq(loginRegisterReq);
                    },
                    () -> {
                    });
        });
    }

    @Override
    public void sendScreenAnalytic() {
        model.sendScreenAnalytic();
    }
}
