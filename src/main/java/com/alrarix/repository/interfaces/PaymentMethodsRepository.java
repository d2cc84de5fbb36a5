package com.alrarix.repository.interfaces;

import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;

/**
 * Payment Methods Handlers
 */

public interface PaymentMethodsRepository {
    /**
     * Interface wait for remove response
     */
    interface RemovePaymentMethodsCallback {
        /**
         * Carries the boolean result of the remove request.
         */
        void onSuccess(boolean response);

        void onError(Throwable t);
    }

    /**
     * Interface wait for response new method
     */
    interface PaymentMethodsCallback {
        /**
         * Payment methods come back together in one PaymentGroup rather than as a list.
         */
        void onSuccess(PaymentGroup response);

        void onError(Throwable t);
    }

    /**
     * Obtains the active payment methods for the client.
     */
    void getPaymentMethods(PaymentMethodsCallback callback);

    /**
     * Request Remove Payment Method
     */
    void removePaymentMethod(PaymentVO paymentVO, RemovePaymentMethodsCallback callback);
}
