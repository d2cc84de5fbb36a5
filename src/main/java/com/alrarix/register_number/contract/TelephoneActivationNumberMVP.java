/*
 * Extends the activation contract for landline numbers, where the method is added with a Telmex
 * token obtained in a web view instead of an SMS code. The presenter receives that token's success
 * or failure, and the model sends the token through an AddTelmexPaymentMethodCallback.
 */
package com.alrarix.register_number.contract;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;

public interface TelephoneActivationNumberMVP {

    interface View extends AbstractActivationNumberMVP.View{
        void setupViews();
        void updateTelmexIcon();
        void showTelmexWebView();
        /**
         * Hands the method name and the activation response back once the payment method has been
         * added.
         */
        void returnAddPaymentSuccessful(String method, PaymentsMobileFinishTask.PaymentsMobileFinishResponse activation);
    }

    interface Presenter extends AbstractActivationNumberMVP.Presenter{
        /**
         * Called with the token id once the Telmex web view succeeds; the presenter then passes it
         * to requestAddPaymentMethod.
         */
        void onTelmexTokenSuccess(String tokenId);
        void onTelmexTokenFail(Throwable throwable);
    }

    interface Model extends AbstractActivationNumberMVP.Model{

        void requestAddPaymentMethod(String tokenId, PaymentMobileRepository.AddTelmexPaymentMethodCallback addTelmexPaymentMethodCallback);

    }
}
