/*
 * Validates the password typed into a dialog and shows which rules it fails. Valid passwords are
 * sent to the model for creation, with a retry offered on failure.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.CreatePasswordDialogMVP;

public class CreatePasswordDialogPresenter implements CreatePasswordDialogMVP.Presenter {

    private CreatePasswordDialogMVP.View view;
    private CreatePasswordDialogMVP.Model model;

    public CreatePasswordDialogPresenter(CreatePasswordDialogMVP.View view, CreatePasswordDialogMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void requestPasswordCreation(String password) {
        // Success shows the confirmation dialog. A failure offers a retry that resends the same
        // password, with no cancel action.
        model.requestPasswordCreation(
                password
                , userProfileResponse -> view.showSuccessfulPasswordChangedDialog()
                , throwable -> view.showRetryDialog(
                        () -> requestPasswordCreation(password), null)
        );
    }

    @Override
    public void onCancelClick() {
        view.dismiss();
    }

    @Override
    public void onCreateClick() {
        // Surrounding spaces are removed before validation and sending, so " abc123 " is checked
        // as "abc123".
        String password = view.getPassword().trim();
        if (model.isValidPassword(password)) {
            model.sendAnalytics("ANALYTICS_KEY_CREATE");
            requestPasswordCreation(password);
        } else {
            view.showPasswordTooltip(model.getCheckedPasswordRules(password, false));
        }
    }

    @Override
    public void onDestroy(boolean isChangingConfigs) {
        model.cancelPendingRequests();
    }

    @Override
    public void onPasswordTextChange(String password){
        // Live typing checks the untrimmed text with the flag set to true, while onCreateClick
        // passes false.
        view.showPasswordTooltip(model.getCheckedPasswordRules(password, true));
    }
}
