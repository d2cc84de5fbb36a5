/*
 * Drives the email step. Next logs an event and validates the entered text; a valid address starts
 * an availability check whose outcome picks an error dialog, the next screen or a toast, and
 * loading is shown before the request and hidden in each outcome. Skip logs an event and goes
 * home. It keeps its own view and email model, while the base class builds a separate model used
 * for the screen analytic.
 */
package com.alrarix.headerenrichment.presenter;

import android.text.TextUtils;
import android.util.Patterns;

import com.alrarix.headerenrichment.contract.EmailMVP;
import com.alrarix.headerenrichment.model.EmailModel;
import com.alrarix.models.exceptions.EmailRegisteredException;

public class EmailPresenter extends HeaderEnrichmentPresenter implements EmailMVP.Presenter {

    private EmailMVP.View view;
    private EmailMVP.Model model;

    public EmailPresenter(EmailMVP.View view) {
        super(view);
        this.view = view;
        model = new EmailModel(view.getContext());
    }

    /**
     * Rejects null or empty text before matching the platform email pattern, so the matcher is
     * never given null.
     */
    private boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onClickNext() {
        model.sendAnalytics(
                "ANALYTICS_HE_MERGE_CARRIER",
                "ANALYTICS_HE_ENTER_EMAIL",
                "ANALYTICS_KEY_BUTTON_NEXT");
        sentEmail();
    }

    @Override
    public void onClickSkip() {
        model.sendAnalytics(
                "ANALYTICS_HE_MERGE_CARRIER",
                "ANALYTICS_HE_ENTER_EMAIL",
                "ANALYTICS_KEY_BUTTON_SKIP");
        view.goHome();
    }

    @Override
    public void onSuccess(Boolean success) {
        // A true result is the error case here: it is logged with the email-not-registered label
        // and dialog type 0 is shown. A false result moves on to the next screen.
        if (success) {
            view.hideLoadingImmediately();
            model.sendAnalytics(
                    "ANALYTICS_HE_MERGE_CARRIER",
                    "ANALYTICS_HE_ERROR",
                    "ANALYTICS_HE_EMAIL_NOT_REGISTERED");
            view.showErrorDialog(0);
        } else {
            view.hideLoadingImmediately();
            view.goToNextScreen();
        }
    }

    @Override
    public void onFailed(Throwable response) {
        view.hideLoadingImmediately();
        // An already-registered email comes back as a failure but is the case that lets the user
        // continue, so it advances exactly like a false result.
        if (response instanceof EmailRegisteredException) {
            view.goToNextScreen();
        } else {
            view.openToast(model.getApaText("UNEXPECTED_ERROR"));
        }
    }

    @Override
    public void sentEmail() {
        // getValue must not return null, since isEmpty is called on it directly; the text is also
        // used untrimmed.
        String email = view.getValue();
        // Empty text gets the required-field message; non-empty text failing the pattern, e.g.
        // "abc", gets the wrong-format message; only a match shows loading and sends the request.
        if (email.isEmpty()) {
            view.showErrorTooltip(model.getApaText("required_field"));
        } else if (validateEmail(email)) {
            view.showLoading();
            model.isEmailAvailable(email, this::onSuccess, this::onFailed);
        } else {
            view.showErrorTooltip(model.getApaText("wrong_email_input"));
        }
    }
}
