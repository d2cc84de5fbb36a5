/*
 * Drives a two-step phone verification screen: the user enters a number, the model validates it
 * and is asked for an SMS code, then the same screen switches to code entry and the code is
 * confirmed. The model performs each request and reports back through the callback methods here,
 * with this presenter passed as the callback. The view and model fields are public and shared with
 * subclasses, which add their own screen setup and the success handling for adding the mobile
 * payment method. onResendClick and onFinishClick rely on the number that onNextClick stored
 * through model.setNumber.
 */
package com.alrarix.register_number.presenter;

import com.alrarix.models.exceptions.InvalidCodeException;
import com.alrarix.models.exceptions.InvalidLoginMaxAttemptsReached;
import com.alrarix.models.exceptions.UserCouldNotBeCreatedException;
import com.alrarix.models.exceptions.UserNotActiveException;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.PaymentMobileRepository;

public abstract class AbstractActivationNumberPresenter implements
        AbstractActivationNumberMVP.Presenter,
        PaymentMobileRepository.RequestSMSCodeCallback,
        PaymentMobileRepository.AddMobilePaymentMethodCallback {

    public AbstractActivationNumberMVP.View view;
    public AbstractActivationNumberMVP.Model model;

    public AbstractActivationNumberPresenter(AbstractActivationNumberMVP.View view, AbstractActivationNumberMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void initPresenter() {
        // Nothing on the view changes unless the model's carrier check returns true.
        if (model.isClaro()) {
            view.updateClaroIcon();
        }
    }

    @Override
    public void onCancelClick() {
        view.goBackNavigation();
        model.sendAnalytics("ANALYTICS_KEY_METHOD_MOBILE", "ANALYTICS_KEY_LABEL_CANCEL");
    }

    @Override
    public void onNextClick() {
        String number = view.getNumber();
        view.hideKeyboard();

        String error = null;
        // Empty input shows the required-field tooltip and returns before analytics, so the
        // next-button event is only sent for non-empty input, whether valid or not.
        if (number.isEmpty()) {
            view.showToolTipError(model.getApaText("required_field"));
            return;
        } else if (model.isValidNumber(number)) {
            error = null;
            view.showLoading();
            // The number is stored because resend and finish read it back from the model rather
            // than from the input field.
            model.setNumber(number);
            view.startSmsReceiver();
            model.requestSMSCode(number, this);
        } else {
            error = model.getApaText("enter_valid_number");
        }

        if (error != null){
            view.showToolTipError(error);
        }
        model.sendAnalytics("ANALYTICS_KEY_METHOD_MOBILE", "ANALYTICS_KEY_BUTTON_NEXT");
    }

    @Override
    public void onRequestSMSCodeSuccess(Boolean response) {
        view.hideLoadingImmediately();
        // A false response only hides the loading and leaves the number entry on screen.
        if (response) {
            String title = model.getApaText("activation_code_label");
            String btnResend = model.getApaText("Resend_code");
            String btnNext = model.getApaText("finalizar");

            view.showSMSView(title, btnResend, btnNext);
            view.updateInputType();
        }
    }

    @Override
    public void onRequestSMSCodeFailure(Throwable e) {
        view.hideLoadingImmediately();
        // This text is the fallback for any exception type not matched below.
        String message = model.getApaText("ERROR_RESENT_CODE");

        if (e instanceof InvalidCodeException) {
            message = model.getApaText("INCORRECT_CODE");
        } else if (e instanceof UserNotActiveException) {
            message = model.getApaText("ERROR_INEXISTENT_PHONE_NUMBER");
        } else if (e instanceof InvalidLoginMaxAttemptsReached) {
            message = model.getApaText("INVALID_LOGIN_MAX_ATTEMPTS_REACHED");
        } else if (e instanceof UserCouldNotBeCreatedException) {
            message = model.getApaText("ERROR_SENDING_SMS");
        }

        view.showToolTipError(message);
    }


    @Override
    public void onFinishClick() {
        view.showLoading();
        view.hideKeyboard();
        // The first argument is the number saved in onNextClick; the second is read again from the
        // same input field, which now holds what the user typed after showSMSView.
        model.requestConfirmCode(model.getNumber(), view.getNumber(), this);
        model.sendAnalytics("ANALYTICS_KEY_METHOD_MOBILE", "ANALYTICS_KEY_LABEL_UPSELL_FINISH");
    }

    @Override
    public void onResendClick() {
        view.showLoading();
        // Resend uses the stored number, so edits to the input field since onNextClick do not
        // change which number gets the code.
        model.requestSMSCode(model.getNumber(), this);
        model.sendAnalytics("ANALYTICS_KEY_METHOD_MOBILE", "ANALYTICS_KEY_LABEL_RESEND_CODE_UPPER");
    }

    @Override
    public void onAddMobilePaymentMethodFailure(Throwable e) {
        // Base failure handling; subclasses send their own error analytics first and then call
        // this.
        view.hideLoadingImmediately();
        view.showErrorAlert();
    }

}
