/*
 * Routes the typed text of the first sign-in or sign-up step, and the Facebook login result, to
 * the next screen. onNextClick classifies the trimmed input through the model. A number is
 * validated and sent an SMS code; an email is checked for availability only when the view's type
 * is the register type; anything else shows the invalid email tooltip. A Facebook success calls
 * loginByFacebook, whose reply goes to saveSession, which stores the session and picks the pin
 * code, artist or home screen.
 */
package com.alrarix.register.presenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alrarix.models.exceptions.EmailRegisteredException;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

/**
 * The email-or-number step: a valid number asks for the SMS code and goes on to the code screen;
 * a valid email goes on to its password screen (when signing up, only while no account has it); a
 * Facebook account signs in at once.
 */
public class EmailOrNumberPresenter implements EmailOrNumberMVP.Presenter {

    /**
     * Matched against view.getType(); only this value triggers the email availability check.
     */
    private static final int TYPE_REGISTER = 1;

    private final EmailOrNumberMVP.View view;
    private final EmailOrNumberMVP.Model model;

    public EmailOrNumberPresenter(@NonNull EmailOrNumberMVP.View view, @NonNull EmailOrNumberMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onViewCreated() {
        view.setSubtitleText(model.getEmailOrNumberSubtitle());
        view.setEmailOrNumberHint(model.getEmailOrNumberHint());
        view.showFacebookButton(!model.comesFromPincode());
    }

    @Override
    public void sendScreenAnalytic() {
        model.sendScreenAnalytic();
    }

    @Override
    public void sendAnalyticRedirect() {
        model.sendAnalytics("ANALYTICS_KEY_REDIRECT");
    }

    @Override
    public void onNextClick() {
        // The input is trimmed once, and that same value is classified, validated and passed on to
        // the next screen.
        final String input = view.getInputText().trim();
        // isNumber is tested first, so text the model counts as a number never reaches the email
        // check, even when the number is invalid.
        if (model.isNumber(input)) {
            if (!model.isValidNumber(input)) {
                view.showToolTipError(model.getMinLengthMessage());
                return;
            }
            model.sendNextAnalytics("ANALYTICS_KEY_METHOD_MOBILE");
            view.showLoading();
            model.requestSmsCode(input, smsSent -> {
                view.hideLoadingImmediately();
                if (smsSent) {
                    // The SMS receiver starts only after the SMS was sent, and then the code
                    // screen opens with the number.
                    view.initSmsReceiver();
                    view.changeSMSFragment(input);
                } else {
                    view.showSimpleAlert(model.getApaText("ERROR_SENDING_SMS"));
                }
            }, error -> {
                view.hideLoadingImmediately();
                model.sendErrorAnalytic(error);
                // A non-null error message is looked up as a text key; a null message falls back
                // to the generic sending error.
                view.showSimpleAlert(error.getMessage() != null ? model.getApaText(error.getMessage()) : model.getApaText("ERROR_SENDING_SMS"));
            });
        } else if (model.isValidEmail(input)) {
            model.sendNextAnalytics("ANALYTICS_KEY_METHOD_EMAIL");
            // When signing in, the email goes straight to its password screen; only signing up
            // asks the server first.
            if (view.getType() == TYPE_REGISTER) {
                requestEmailAvailable(input);
            } else {
                view.changeEmailFragment(input);
            }
        } else {
            view.showToolTipError(model.getApaText("alert_perfil_invalid_email"));
        }
    }

    /**
     * Signing up needs an email no account has yet.
     */
    private void requestEmailAvailable(final String email) {
        view.showLoading();
        model.isEmailAvailable(email, available -> {
            view.hideLoadingImmediately();
            // Boolean.TRUE.equals also treats a null reply as an email already taken.
            if (Boolean.TRUE.equals(available)) {
                view.changeEmailFragment(email);
            } else {
                model.sendEmailAlreadyExistAnalytics();
                view.showToolTipError(model.getApaText("alert_email_already_registered"));
            }
        }, error -> {
            view.hideLoadingImmediately();
            // An EmailRegisteredException counts as an email already taken; any other failure
            // offers a retry of the same check.
            if (error instanceof EmailRegisteredException) {
                model.sendEmailAlreadyExistAnalytics();
                view.showToolTipError(model.getApaText("alert_email_already_registered"));
            } else {
                model.sendEmailFailAnalytics();
                view.showRetryDialog(() -> requestEmailAvailable(email), null);
            }
        });
    }

    @Override
    public void onCancelClick() {
        model.sendAnalytics("ANALYTICS_KEY_LABEL_CANCEL");
        view.goBackNavigation();
    }

    @Override
    public void onForgotPasswordClick() {
        view.showForgotPassword(view.getInputText().trim());
    }

    @Override
    public void setTextChangedListener(EditText input) {
        // The forgot-password link shows once an email is typed.
        view.changeViewVisibility(model.isValidEmail(view.getInputText().trim()) ? View.VISIBLE : View.GONE);
        // Every later edit repeats the same check, so the link follows the text as it changes.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                view.changeViewVisibility(model.isValidEmail(s.toString().trim()) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public FacebookCallback<LoginResult> getFacebookCallback() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.showLoading();
                // The country, the Facebook user id and the token go to the model; on success
                // saveSession hides the loading, and on failure this callback does.
                model.loginByFacebook(model.getIsoCountry(), loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getToken(), EmailOrNumberPresenter.this::saveSession, error -> {
                            view.hideLoadingImmediately();
                            view.showSimpleAlert(model.getErrorFacebook(error));
                        });
            }

            @Override
            public void onCancel() {
                // Cancelling only hides the loading and shows no message.
                view.hideLoadingImmediately();
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                view.hideLoadingImmediately();
                view.showSimpleAlert(model.getErrorFacebook(error));
            }
        };
    }

    /**
     * A sign-in by Facebook ends at the pin code when it came from there, else at the artist
     * recommendation or at home.
     */
    private void saveSession(LoginRegisterReq loginRegisterReq) {
        model.saveSession(loginRegisterReq, user -> {
            view.hideLoadingImmediately();
            model.saveFlagOnboarding();
            // Unlike the SMS step, coming from the pin code is enough on its own here, and no
            // demographic data check is made.
            if (model.comesFromPincode()) {
                view.redirectPincode("ANALYTICS_KEY_LABEL_FACEBOOK");
            } else {
                model.removeLoginKey();
                if (model.showArtistTop()) {
                    view.showArtistTopScreen();
                } else {
                    view.showHomeScreen();
                }
            }
        }, error -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(() -> {
                // saveSession does not show the loading itself, so the retry shows it before
                // calling again.
                view.showLoading();
                saveSession(loginRegisterReq);
            }, null);
        });
    }
}
