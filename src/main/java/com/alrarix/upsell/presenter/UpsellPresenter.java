/*
 * Coordinates the upsell screen: it reacts to view events, reads data and texts from the model and
 * pushes the resulting state back to the view. setValues loads the plan list and then the user's
 * payment options, and a failure in either step opens a retry dialog. Users without a payment
 * method must confirm a phone number by SMS and then enter a code. After a plan pick, a sent SMS
 * or a rejected code, isValidSubmit recomputes whether the submit button is enabled.
 */
package com.alrarix.upsell.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alrarix.upsell.contract.UpsellContract;
import com.alrarix.upsell.model.vo.PlanPicker;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UpsellPresenter implements UpsellContract.Presenter {

    private UpsellContract.Model model;
    private UpsellContract.View view;

    public UpsellPresenter(@NonNull UpsellContract.View view, @NonNull UpsellContract.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void clickBtnActive() {
        // Acts only when the inputs are valid; otherwise it only re-syncs the button's enabled
        // state.
        if (isValidSubmit()) {
            PlanPicker plan = model.getPlanSelected();
            if (plan != null) {
                // Plan types: 0 = no selection, 1 = product plan, 2 = promo plan
                switch (plan.getType()) {
                    case 0:
                        view.showSimpleAlert(model.getErrorNoSelection());
                        break;
                    case 1:
                        view.redirectProduct(plan);
                        break;
                    case 2:
                        view.redirectPromo(false);
                        break;
                }
            } else {
                // No plan is stored in the model, so the picker is reset to unselected and blank.
                view.setSelectedPickerPlan(false);
                view.setValuesPickerPlan("");
            }
        } else {
            validateEnableButton();
        }
    }

    @Override
    public void clickInputPlan() {
        Util.hideKeyboard(view.getPhoneInput());
        view.showPopup(model.getListPlans());
    }

    @Override
    public void clickSeeMore() {
        view.showDialogSeeMore(model.getTextSeeMore());
    }

    @Override
    public void selectedPlan(@NonNull PlanPicker plan) {
        // Stored first, because the model's text and info lookups and the later submit read the
        // selected plan from the model.
        model.setPlanSelected(plan);
        // Types 1 and 2 mark the picker selected and differ only in button text; any other type,
        // including 0, gets the activate text and an unselected picker.
        switch (plan.getType()) {
            case 2:
                view.setButtonText(model.getButtonTextBundle());
                view.setSelectedPickerPlan(true);
                break;
            case 1:
                view.setButtonText(model.getButtonTextActivate());
                view.setSelectedPickerPlan(true);
                break;
            default:
                view.setButtonText(model.getButtonTextActivate());
                view.setSelectedPickerPlan(false);
                break;
        }
        view.setValuesPickerPlan(plan.getName());
        // Info text is set only when it is shown, but visibility changes on every pick, so a
        // previous plan's info is hidden when the new one has none.
        boolean hasInfo = model.hasToShowInfo(plan);
        if (hasInfo) {
            view.setInfoText(model.getTextInfo(plan));
        }
        view.showInfoText(hasInfo);
        validateEnableButton();
    }

    @Override
    public void setValues() {
        view.showLoading();
        // Payment options are requested only after plans succeed, and both results reach the model
        // only once both calls return; either error goes to showRetryDialog.
        model.fetchListPlans(productsReq -> model.fetchUserPaymentOptions(paymentOptionsReq -> {
            model.setPaymentOptions(paymentOptionsReq);
            model.setProductRequest(productsReq);
            view.setBullets(model.getListBullets());
            view.showPaymentMethod(model.hasPaymentMethod());
            view.showLogo(model.getImageByStore());
            // The phone label is filled only when the user already has a payment method.
            if (model.hasPaymentMethod()) {
                view.setPhoneLabel(model.getPhoneNumber());
            }
            view.setMaxLength(model.getMaxDigits());
            view.showMoreInfo(!Util.isEmpty(productsReq.getPromotionSeeMoreInfo()));
            // The preset plan goes through selectedPlan, so button text, info and enabled state
            // match a manual pick.
            if (model.hasPreSelectedPicker(model.getListPlans())) {
                selectedPlan(model.getPreSelectedPicker(model.getListPlans()));
            }
            view.hideLoadingImmediately();
        }, error -> showRetryDialog()), error -> showRetryDialog());
    }

    @Override
    public void validateNumber(@NonNull String number) {
        // Length is checked locally, so an SMS is requested only for a number within the model's
        // digit range.
        if (hasValidPhoneNumber(number)) {
            view.showLoading();
            // On success the phone is marked selected and any old code is cleared before the SMS
            // dialog opens.
            model.fetchSMS(number, done -> {
                view.hideLoadingImmediately();
                view.setValuePhone(number);
                view.setSelectedMobile(true);
                view.clearCode();
                view.showDialogSMS();
                validateEnableButton();
            }, error -> {
                view.hideLoadingImmediately();
                view.showSimpleAlert(model.getTextInvalidPhone());
            });
        } else {
            showErrorMessage(getErrorMsgNumber(number));
        }
    }

    @Override
    public void validateCode(String number, String code) {
        if (hasValidPhoneNumber(number)) {
            if (Util.isEmpty(code)) {
                view.showSimpleAlert(model.getTextEmptyField());
            } else {
                view.showLoading();
                // A valid code leads straight to the promo; an invalid one is kept in the code
                // field and only re-evaluates the button.
                model.fetchCode(number, code, isValid -> {
                    view.hideLoadingImmediately();
                    if (isValid) {
                        view.redirectPromo(true);
                    } else {
                        view.setValueCode(code);
                        view.setSelectedCode(true);
                        validateEnableButton();
                    }
                }, error -> {
                    view.hideLoadingImmediately();
                    view.showSimpleAlert(model.getTextInvalidCode());
                });
            }
        } else {
            showErrorMessage(getErrorMsgNumber(number));
        }
    }

    @VisibleForTesting
    public void showRetryDialog() {
        view.hideLoadingImmediately();
        // Retry re-runs the whole two-step load in setValues.
        view.showRetryDialog(this::setValues, () -> view.backNavigation());
    }

    @VisibleForTesting
    public int getErrorMsgNumber(String number) {
        // Both bounds are inclusive: with min 8 and max 10, "123" gives ERROR_LENGTH, "12345678"
        // gives NOT_ERROR and an empty string gives ERROR_EMPTY.
        final int minLength = model.getMinDigits();
        final int maxLength = model.getMaxDigits();
        if (Util.isEmpty(number)) {
            return InputError.ERROR_EMPTY;
        } else if (number.length() < minLength || number.length() > maxLength) {
            return InputError.ERROR_LENGTH;
        } else {
            return InputError.NOT_ERROR;
        }
    }

    @VisibleForTesting
    public boolean hasValidPhoneNumber(String number) {
        return getErrorMsgNumber(number) == InputError.NOT_ERROR;
    }

    @VisibleForTesting
    public boolean isValidSubmit() {
        // With a payment method only the picker counts; without one, picker, phone and code must
        // all be valid. A missing input counts as invalid.
        boolean hasPaymentMethod = model.hasPaymentMethod();
        boolean pickerValid = view.getPickerInput() != null && view.getPickerInput().isValid();
        boolean phoneValid = view.getPhoneInput() != null && view.getPhoneInput().isValid();
        boolean codeValid = view.getCodeInput() != null && view.getCodeInput().isValid();
        if (hasPaymentMethod) {
            return pickerValid;
        } else {
            if (pickerValid && phoneValid && codeValid) {
                return true;
            }
            return false;
        }
    }

    private void validateEnableButton() {
        view.enableButton(isValidSubmit());
    }

    private void showErrorMessage(@InputError int inputError) {
        // NOT_ERROR has no case, so a valid number shows no alert.
        switch (inputError) {
            case InputError.ERROR_EMPTY:
                view.showSimpleAlert(model.getTextEmptyField());
                break;
            case InputError.ERROR_LENGTH:
                view.showSimpleAlert(model.getTextErrorLength());
                break;
        }
    }

    /**
     * Source retention makes these ints a compile-time annotation only, used to check the argument
     * of showErrorMessage.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputError {
        int NOT_ERROR = -1;
        int ERROR_EMPTY = 0;
        int ERROR_LENGTH = 1;
    }
}
