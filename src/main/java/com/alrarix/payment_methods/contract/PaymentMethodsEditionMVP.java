/*
 * Contract for deleting a payment method: the Presenter asks the Model to remove it, then tells
 * the View to go back or retry.
 */
package com.alrarix.payment_methods.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentVO;

public interface PaymentMethodsEditionMVP {

    interface Presenter {
        void init();

        void onConfirmRemovePayment(PaymentVO payment);
    }

    interface View extends BaseMVP.View {
        void showDeleteAlert();

        /**
         * The parameter is a result code; PaymentMethodsEditionPresenter passes 3 after a
         * successful delete.
         */
        void goBackAndReload(int PAYMENT_DELETED);
    }

    interface Model extends BaseMVP.Model {
        void removePaymentMethod(PaymentVO payment, GenericCallback<Boolean> callback, ErrorCallback errorCallback);
    }

}
