/*
 * Drives the password step. Next logs an event, trims the password and, if anything is left, shows
 * loading and asks the model to merge it with the email from the view. A true outcome sets a true
 * result, invalid credentials show a tooltip and keep the user on the step, and any other outcome
 * sets a false result. Skip goes home, and the save-session choice is only forwarded to analytics.
 */
package com.alrarix.headerenrichment.presenter;

import com.alrarix.headerenrichment.contract.PasswordMVP;
import com.alrarix.headerenrichment.model.PasswordModel;
import com.alrarix.models.exceptions.InvalidCredentialsException;

public class PasswordPresenter extends HeaderEnrichmentPresenter implements PasswordMVP.Presenter {

    private PasswordMVP.View view;
    private PasswordMVP.Model model;

    public PasswordPresenter(PasswordMVP.View view) {
        super(view);
        this.view = view;
        model = new PasswordModel(view.getContext());
    }

    @Override
    public void onClickNext() {
        model.sendAnalytics(
                "ANALYTICS_HE_MERGE_CARRIER",
                "ANALYTICS_HE_ENTER_PASSWORD",
                "ANALYTICS_KEY_BUTTON_NEXT");
        // Trimming makes input of only spaces count as empty, and the trimmed value is what gets
        // sent; the email is passed on without checks.
        String password = view.getValue().trim();
        if (password.isEmpty()) {
            view.showErrorTooltip(model.getApaText("required_field"));
        } else {
            view.showLoading();
            model.mergeAccounts(view.getEmail(), password, this::onSuccess, this::onFailed);
        }
    }

    @Override
    public void onClickSkip() {
        model.sendAnalytics(
                "ANALYTICS_HE_MERGE_CARRIER",
                "ANALYTICS_HE_ENTER_PASSWORD",
                "ANALYTICS_KEY_BUTTON_SKIP");
        view.goHome();
    }

    @Override
    public void onSuccess(Boolean success) {
        if (success) {
            view.hideLoadingImmediately();
            view.setResult(true);
        } else {
            // A false success is routed through onFailed with a plain Throwable, so it hides
            // loading and ends in setResult(false) like any other non-credential failure.
            onFailed(new Throwable("task no success"));
        }
    }

    @Override
    public void onFailed(Throwable response) {
        view.hideLoadingImmediately();
        // Only wrong credentials leave the step open for another try; every other failure closes
        // it with a false result.
        if (response instanceof InvalidCredentialsException) {
            model.sendAnalytics(
                    "ANALYTICS_HE_MERGE_CARRIER",
                    "ANALYTICS_HE_ERROR",
                    "ANALYTICS_HE_LOGIN_ERROR");
            view.showErrorTooltip(model.getApaText("EMAIL_OR_PASSWORD_INVALID"));
        } else {
            view.setResult(false);
        }
    }

    @Override
    public void onSaveSession(boolean saveSession) {
        model.sendAnalyticsSaveSession(saveSession);
    }
}
