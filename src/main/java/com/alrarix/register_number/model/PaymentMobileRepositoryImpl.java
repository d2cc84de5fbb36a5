/*
 * Turns repository calls into request tasks: each method builds a task, attaches success and
 * failure listeners that forward to the caller's callback, and hands the task to a request
 * manager, so results arrive later through callbacks rather than return values. Subscription, SMS
 * and confirmation tasks go to RequestMusicManager, while the ticket-based payment method goes
 * through a JwtAuthorizationRequestManager. The plain and GatewayBr variants of SMS and
 * confirmation report through the same callback types, so callers need not know which path ran.
 */
package com.alrarix.register_number.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.SubscriptionWrapper;
import com.alrarix.managers.JwtAuthorizationRequestManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AddPaymentMethodTask;
import com.alrarix.managers.request.tasks.PaymentMobileProvisionTask;
import com.alrarix.managers.request.tasks.PaymentMobileTask;
import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.managers.request.tasks.PaymentsMobileSendSMSTask;
import com.alrarix.models.PaymentMethod;
import com.alrarix.models.TelmexExtraParam;
import com.alrarix.register_number.contract.PaymentMobileRepository;
import com.alrarix.requestmanager.RequestTask;
import com.facebook.FacebookSdk;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

@Instrumented
public class PaymentMobileRepositoryImpl implements PaymentMobileRepository {
    private final Context context;

    public PaymentMobileRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public void requestSubscription(GetSubscriptionCallback listener) {
        // The task is built with the Facebook SDK application context, while the result is saved
        // with the context given to this repository.
        RequestTask task = MySubscriptionController.getTask(FacebookSdk.getApplicationContext());
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<SubscriptionWrapper>) subscriptionResult -> {
            // On every success the subscription is saved to shared preferences before the listener
            // is told.
            subscriptionResult.getMySubscription().saveSharedPreference(context);
            listener.onGetSubscriptionSuccess(subscriptionResult.getMySubscription());
        });
        // A failure goes straight to the callback with its Throwable, and nothing is saved.
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) listener::onGetSubscriptionFailure);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void requestSMSForAssociation(String phoneNumber, RequestSMSCodeCallback requestSMSCodeCallback) {
        PaymentMobileTask task = new PaymentMobileTask(context);
        task.setNumber(phoneNumber);
        // The add-country-number flag is set here and in addMobilePaymentMethod, while the
        // GatewayBr tasks receive the number as given.
        task.setAddCountryNumber(true);
        task.setOnRequestSuccess(requestSMSCodeCallback::onRequestSMSCodeSuccess);
        task.setOnRequestFailed(requestSMSCodeCallback::onRequestSMSCodeFailure);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void requestSMSForAssociationGatewayBr(@NonNull String phoneNumber, RequestSMSCodeCallback requestSMSCodeCallback) {
        final RequestTask requestSendSMS = new PaymentsMobileSendSMSTask(
                context,
                phoneNumber
        );
        requestSendSMS.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) requestSMSCodeCallback::onRequestSMSCodeSuccess);
        requestSendSMS.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) requestSMSCodeCallback::onRequestSMSCodeFailure);
        RequestMusicManager.getInstance().addRequest(requestSendSMS);
    }

    @Override
    public void addMobilePaymentMethod(String number, String code, AddMobilePaymentMethodCallback addMobilePaymentMethodCallback) {
        PaymentMobileProvisionTask task = new PaymentMobileProvisionTask(context);
        task.setNumber(number);
        task.setCode(code);
        task.setAddCountryNumber(true);
        // The plain provision task yields only an msisdn, so it is wrapped in a
        // PaymentsMobileFinishResponse with a first value of 0 to match the success type of the
        // GatewayBr path.
        task.setOnRequestSuccess(msisdn -> addMobilePaymentMethodCallback.onAddMobilePaymentMethodSuccess(new PaymentsMobileFinishTask.PaymentsMobileFinishResponse(
                0,
                msisdn
        )));
        task.setOnRequestFailed(addMobilePaymentMethodCallback::onAddMobilePaymentMethodFailure);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void addMobilePaymentMethodGatewayBr(@NonNull String phoneNumber, @NonNull String code, AddMobilePaymentMethodCallback addMobilePaymentMethodCallback) {
        final RequestTask requestFinish = new PaymentsMobileFinishTask(
                context,
                phoneNumber,
                code
        );
        requestFinish.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<PaymentsMobileFinishTask.PaymentsMobileFinishResponse>) addMobilePaymentMethodCallback::onAddMobilePaymentMethodSuccess);
        requestFinish.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) addMobilePaymentMethodCallback::onAddMobilePaymentMethodFailure);
        RequestMusicManager.getInstance().addRequest(requestFinish);
    }

    @Override
    public void addTelmexPaymentMethod(String ticket, AddTelmexPaymentMethodCallback listener) {
        TelmexExtraParam param = new TelmexExtraParam();
        param.setTicket(ticket);
        AddPaymentMethodTask task = new AddPaymentMethodTask(context, param);
        // Success is reported only when the result has a payment_method entry that parses into a
        // PaymentMethod whose account Util.isEmpty does not flag. A missing entry, a null parse or
        // an empty account fails with an "Invalid account" Throwable, and any exception thrown
        // while parsing is passed to the failure callback itself.
        task.setOnRequestSuccess(result -> {
            try {
                if (result.has("payment_method")) {
                    final PaymentMethod paymentMethod = GsonSingleton.getInstanceGson()
                            .fromJson(result.get("payment_method").toString(), PaymentMethod.class);
                    if (paymentMethod == null || Util.isEmpty(paymentMethod.getAccount())) {
                        listener.onFailPaymentMethodAdded(new Throwable("Invalid account"));
                    } else {
                        listener.onSuccessPaymentMethodAdded(paymentMethod.getAccount());
                    }
                } else {
                    listener.onFailPaymentMethodAdded(new Throwable("Invalid account"));
                }
            } catch (Exception e) {
                listener.onFailPaymentMethodAdded(e);
            }

        });
        task.setOnRequestFailed(listener::onFailPaymentMethodAdded);
        // A new manager is created for each call instead of a shared instance.
        new JwtAuthorizationRequestManager().addRequest(task);
    }
}
