/*
 * Runs the email sign-up password step as a chain. onNextClick checks the trimmed password and
 * asks the model to register. On success it hands the request to saveLoginReq, which saves the
 * session and chooses the next screen. The loading indicator shown before registering stays up
 * across both requests and is hidden only when saving the session ends or a request fails.
 * onDestroy cancels whatever the model still has pending.
 */
package com.alrarix.register.presenter;

import androidx.annotation.NonNull;

import com.alrarix.models.exceptions.EmailRegisteredException;
import com.alrarix.register.contract.RegisterMVP;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

/**
 * The password step of signing up with an email. A password that breaks a rule shows which rules
 * it breaks; a valid one creates the account, which is then signed in.
 */
public class RegisterEmailPresenter implements RegisterMVP.Presenter {

    private final RegisterMVP.View view;
    private final RegisterMVP.Model model;

    public RegisterEmailPresenter(@NonNull RegisterMVP.View view, @NonNull RegisterMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onViewCreated() {
        // The hint text comes from the model, so the view shows the same rules that
        // isValidPassword and getCheckedPasswordRules apply.
        view.setPasswordHint(model.getPasswordHint());
    }

    @Override
    public void sendScreenAnalytic() {
        model.sendScreenAnalytic();
    }

    @Override
    public void sendAnalyticsTermsAndConditions() {
        model.sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_TERMS_AND_CONDITIONS");
    }

    @Override
    public void onCancelClick() {
        model.sendPasswordAnalytics("ANALYTICS_KEY_LABEL_CANCEL");
        view.goBackNavigation();
    }

    @Override
    public void onNextClick() {
        // The trimmed value is both validated and sent, so leading or trailing spaces never become
        // part of the password.
        String password = view.getPassword().trim();
        if (!model.isValidPassword(password)) {
            view.showToolTipError(model.getCheckedPasswordRules(password));
            return;
        }
        // Loading is not hidden on success here; saveLoginReq shows it again and hides it once the
        // session is saved.
        view.showLoading();
        model.requestRegister(password, loginRegisterReq -> {
            model.sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_SUCCESSFUL_REGISTER");
            model.sendNewOnboardingSuccessLoginAnalytics(loginRegisterReq);
            model.sendFirebaseRegisterSuccessEvent();
            model.sendPasswordAnalytics("ANALYTICS_KEY_NEXT");
            saveLoginReq(loginRegisterReq);
        }, error -> {
            view.hideLoadingImmediately();
            // Only an EmailRegisteredException gets the inline tooltip; any other failure falls
            // back to the generic alert.
            if (error instanceof EmailRegisteredException) {
                view.showToolTipError(model.getApaText("alert_email_already_registered"));
            } else {
                view.showErrorAlert();
            }
        });
    }

    /**
     * The new account is signed in; its demographic data, when missing, is asked for first.
     */
    @Override
    public void saveLoginReq(LoginRegisterReq loginRegisterReq) {
        view.showLoading();
        model.saveSession(loginRegisterReq, user -> {
            view.hideLoadingImmediately();
            // The pincode preview check comes first, so that path skips the onboarding flag and
            // the login key removal below.
            if (model.comesFromPincode() && model.isPreview()) {
                view.redirectPincode("ANALYTICS_KEY_METHOD_EMAIL");
            } else if (!model.hasCompleteDemographicData(user)) {
                view.showCompleteDataScreen();
            } else {
                // The onboarding flag is saved and the login key removed only on the two paths
                // that end at the artist top or home screen.
                model.saveFlagOnboarding();
                model.removeLoginKey();
                if (model.showArtistTop()) {
                    view.showArtistTopScreen();
                } else {
                    view.showHomeScreen();
                }
            }
        }, error -> {
            view.hideLoadingImmediately();
            // Retry repeats the whole session save with the same request, loading included;
            // dismissing does nothing.
            view.showRetryDialog(() -> saveLoginReq(loginRegisterReq), () -> {
            });
        });
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        // Pending requests are cancelled whether or not the view is only being recreated for a
        // configuration change.
        model.cancelPendingRequests();
    }
}
