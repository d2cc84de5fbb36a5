/*
 * Deletes a payment method through PaymentMethodsRepositoryImpl and maps the repository's two
 * callbacks onto the contract's callback pair.
 */
package com.alrarix.payment_methods.model;

import android.content.Context;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PaymentVO;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.payment_methods.contract.PaymentMethodsEditionMVP;
import com.alrarix.repository.PaymentMethodsRepositoryImpl;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;

public class PaymentMethodsEditionModel extends BaseModel implements PaymentMethodsEditionMVP.Model {

    private PaymentMethodsRepositoryImpl repository;
    private Context context;

    public PaymentMethodsEditionModel(Context context) {
        super(context);
        this.context = context;
        repository = new PaymentMethodsRepositoryImpl(context);
    }

    @Override
    public void removePaymentMethod(PaymentVO payment, GenericCallback<Boolean> callback,
                                    ErrorCallback errorCallback) {
        // A result of false is passed on as success(false), not as an error; the presenter treats
        // it as a failed delete.
        repository.removePaymentMethod(payment, new PaymentMethodsRepository.RemovePaymentMethodsCallback() {
            @Override
            public void onSuccess(boolean success) {
                callback.onSuccess(success);
            }
            @Override
            public void onError(Throwable e) {
                errorCallback.onError(e);
            }
        });
    }
}
