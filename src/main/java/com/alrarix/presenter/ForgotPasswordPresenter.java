/*
 * Handles password recovery by email. onTextChange enables the button only while the trimmed email
 * is valid. onGetPasswordClick checks the email again, logs analytics, shows loading and asks the
 * model for a recovery link. Both result handlers hide loading before updating the view. onDestroy
 * cancels any pending request.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.ForgotPasswordMVP;
import com.alrarix.models.exceptions.InvalidMaxAttemptsReached;
import com.alrarix.models.exceptions.InvalidRecoveryMaxAttemptsReached;
import com.alrarix.models.exceptions.WrongEmailException;

public class ForgotPasswordPresenter implements ForgotPasswordMVP.Presenter {

    private ForgotPasswordMVP.View view;
    private ForgotPasswordMVP.Model model;

    public ForgotPasswordPresenter(ForgotPasswordMVP.View view, ForgotPasswordMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void onFailPasswordRetrieved(Throwable response) {
        view.hideLoadingImmediately();
        // Each known exception maps to its own message. Only the wrong-email case is also sent to
        // analytics. Too many recovery attempts opens a dedicated view with the email, and any
        // other throwable falls back to the generic unexpected-error text.
        if (response instanceof WrongEmailException) {
            model.sendAnalytics("ANALYTICS_KEY_WRONG_EMAIL");
            view.showToolTipError(model.getApaText("wrong_email_api"));
        } else if (response instanceof InvalidMaxAttemptsReached) {
            view.showToolTipError(model.getApaText("INVALID_MAX_ATTEMPTS_REACHED"));
        } else if (response instanceof InvalidRecoveryMaxAttemptsReached) {
            view.showInvalidRecoveryMaxAttemptsReached(view.getEmail().trim());
        } else {
            view.showToolTipError(model.getApaText("UNEXPECTED_ERROR"));
        }
    }

    private void onSuccessPasswordRetrieved(boolean response) {
        view.hideLoadingImmediately();
        // The boolean result is not checked, and the confirmation uses the trimmed email currently
        // in the field.
        view.showSuccessfulPasswordSent(view.getEmail().trim());
    }

    @Override
    public void onDestroy(boolean isChangingConfigurations) {
        model.cancelPendingRequests();
    }

    @Override
    public void onGetPasswordClick() {
        String email = view.getEmail().trim();
        // Validation is repeated on click, so an invalid email gets a tooltip even if the button
        // was somehow pressed.
        if (model.isValidEmail(email)) {
            model.sendAnalytics("ANALYTICS_KEY_GET_LINK");
            view.showLoading();
            model.requestPasswordRecovery(email, this::onSuccessPasswordRetrieved, this::onFailPasswordRetrieved);
        } else {
            view.showToolTipError(model.getApaText("wrong_email_input"));
        }
    }

    @Override
    public void onTextChange() {
        String email = view.getEmail().trim();
        view.enableButton(model.isValidEmail(email));
    }

    @Override
    public void sendScreenAnalytic() {
        model.sendScreenAnalytic();
    }
}
