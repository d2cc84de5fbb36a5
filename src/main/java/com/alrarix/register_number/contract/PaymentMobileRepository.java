/*
 * Defines the asynchronous requests behind number activation: fetching the subscription, sending
 * an SMS code, confirming it to add a mobile payment method, and adding a Telmex method from a
 * token. Every request reports back through exactly one of its callback's two methods, success
 * with the result or failure with a Throwable.
 */
package com.alrarix.register_number.contract;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.draralor.imk.model.MySubscription;

public interface PaymentMobileRepository {
    void requestSubscription(GetSubscriptionCallback getSubscriptionCallback);
    void requestSMSForAssociation(String number, RequestSMSCodeCallback requestSMSCodeCallback);
    /**
     * A variant of requestSMSForAssociation with its own gateway; the number must be non-null
     * here, while the plain variant does not declare that.
     */
    void requestSMSForAssociationGatewayBr(@NonNull String number,
                                           RequestSMSCodeCallback requestSMSCodeCallback);
    void addMobilePaymentMethod(String number, String codePin, AddMobilePaymentMethodCallback addMobilePaymentMethodCallback);
    /**
     * Confirms the SMS code through the same gateway as requestSMSForAssociationGatewayBr; both
     * number and code are required non-null.
     */
    void addMobilePaymentMethodGatewayBr(@NonNull String number,
                                                @NonNull String code,
                                                AddMobilePaymentMethodCallback addMobilePaymentMethodCallback);
    void addTelmexPaymentMethod(String token, AddTelmexPaymentMethodCallback addTelmexPaymentMethodCallback);

    interface AddTelmexPaymentMethodCallback {
        void onSuccessPaymentMethodAdded(String id);
        void onFailPaymentMethodAdded(Throwable error);
    }

    interface RequestSMSCodeCallback {
        /**
         * The Boolean is boxed, so implementations may receive null as well as true or false.
         */
        void onRequestSMSCodeSuccess(Boolean response);
        void onRequestSMSCodeFailure(Throwable error);
    }

    interface AddMobilePaymentMethodCallback {
        void onAddMobilePaymentMethodSuccess(PaymentsMobileFinishTask.PaymentsMobileFinishResponse response);
        void onAddMobilePaymentMethodFailure(Throwable error);
    }

    interface GetSubscriptionCallback {
        void onGetSubscriptionSuccess(MySubscription mySubscription);
        void onGetSubscriptionFailure(Throwable error);
    }
}
