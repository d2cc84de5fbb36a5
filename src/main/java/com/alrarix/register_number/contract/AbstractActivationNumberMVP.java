/*
 * Declares the shared contract for screens that activate a phone number as a payment method. The
 * view reads the entered number and shows the SMS step, errors and operator icons. The model
 * validates numbers and requests the SMS code, the code confirmation and the subscription,
 * reporting each result through PaymentMobileRepository callbacks. The presenter reacts to the
 * next, resend, cancel and finish actions.
 */
package com.alrarix.register_number.contract;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.BaseMVP;

public interface AbstractActivationNumberMVP {

    interface View extends BaseMVP.View{

        /**
         * Implementations must never return null, since presenters read the number straight from
         * the input.
         */
        @NonNull
        String getNumber();
        void showSMSView(String smsCodeKey, String phone, String title);
        void showErrorAlert();
        void showToolTipError(String errorHtml);
        void updateInputType();
        void updateClaroIcon();
        void startSmsReceiver();
        void changeFragment();
    }

    interface Model extends BaseMVP.Model{
        /**
         * Completion is asynchronous: the answer arrives through the callback's success or failure
         * method, not as a return value.
         */
        void requestSMSCode(String phone, PaymentMobileRepository.RequestSMSCodeCallback requestSMSCodeCallback);
        void requestConfirmCode(String phone, String code, PaymentMobileRepository.AddMobilePaymentMethodCallback addMobilePaymentMethodCallback);
        boolean isNumber(String number);
        boolean isClaro();
        boolean isValidNumber(String number);
        String getNumber();
        void setNumber(String number);
        void requestGetSubscription(PaymentMobileRepository.GetSubscriptionCallback getSubscriptionCallback);
        /**
         * Lets a presenter drop a stored subscription so the next requestGetSubscription reads
         * fresh data.
         */
        void clearCacheSubscription();

        void sendErrorAnalytics(String... value);
        void sendScreenAnalytic();
        void sendAnalytics(String... value);
    }

    interface Presenter {
        void initPresenter();
        void onNextClick();
        void onResendClick();
        void onCancelClick();
        void onFinishClick();
        void setupView();
    }
}
