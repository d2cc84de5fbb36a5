/*
 * Activation model that can also add a payment method, passing an execution id as the ticket of a
 * Telmex payment-method request.
 */
package com.alrarix.register_number.model;

import android.content.Context;

import com.alrarix.register_number.contract.PaymentMobileRepository;
import com.alrarix.register_number.contract.TelephoneActivationNumberMVP;

public class TelephoneActivationNumberModel extends AbstractActivationNumberModel implements TelephoneActivationNumberMVP.Model {

    private PaymentMobileRepositoryImpl repository;

    public TelephoneActivationNumberModel(Context context) {
        super(context);
        // A second repository, separate from the inherited paymentMobileRepository; only
        // requestAddPaymentMethod uses it.
        repository = new PaymentMobileRepositoryImpl(context);
    }

    @Override
    public void requestAddPaymentMethod(String executionId, PaymentMobileRepository.AddTelmexPaymentMethodCallback callback) {
        repository.addTelmexPaymentMethod(executionId, callback);

    }

    @Override
    public void sendScreenAnalytic() {

    }
}
