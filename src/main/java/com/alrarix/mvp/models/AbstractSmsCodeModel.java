/*
 * Drives the SMS-code login screen, using one request task, LoginByMSISDNTask, both to ask for a
 * code and to log in with it. The phone number and country are fixed at construction and are sent
 * with every request. The code length, whether the code may contain letters and the onboarding
 * flag are read from the ApaManager metadata. Both requests go out through the inherited
 * sendRequest and report back through the caller's callbacks.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.SmsCodeMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.LoginByMSISDNTask;
import com.alrarix.utils.MemCacheHelper;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

/**
 * Clase generica intermedia para manejo de envio de pin y login por codigo
 */
@Instrumented
public abstract class AbstractSmsCodeModel
        extends BaseLoginModel
        implements SmsCodeMVP.Model {
    /**
     * The msisdn given to the constructor; it is sent as the task's msisdn and returned by
     * getNumberPhone.
     */
    private final String number; //member declaration
    private final String country; //member declaration

    public AbstractSmsCodeModel(Context context, @NonNull String msisdn, @NonNull String country, Bundle arguments) {
        super(context, arguments);
        this.number = msisdn;
        this.country = country;
    }

    @Override
    public int getInputLength() {
        return ApaManager.getInstance().getMetadata().getConfirmationCodeConfig().getLength();
    }

    @Override
    public String getNumberPhone() {
        return number;
    }

    @Override
    public boolean isSmsCodeAlphaNumeric() {
        // Inverts the metadata flag, so a numeric-only code configuration yields false.
        return !ApaManager.getInstance().getMetadata().getConfirmationCodeConfig().isNumeric();
    }

    @Override
    public void requestLogin(String code,
                             GenericCallback<LoginRegisterReq> successCallback,
                             ErrorCallback errorCallback) {
        // The task is built as in requestSmsCode, except that a confirmation code is set, which
        // makes it a login attempt rather than a code request.
        LoginByMSISDNTask task = new LoginByMSISDNTask(context);
        task.setCountry(country);
        task.setMsisdn(number);
        task.setConfirmationCode(code);
        task.setOnRequestSuccess(response -> {
            // The raw response is parsed as JSON; a null parse result, which Gson gives for an
            // empty body, goes to the error callback as a Throwable with no message.
            final LoginRegisterReq req = GsonInstrumentation.fromJson(new Gson(), response, LoginRegisterReq.class);
            if (req == null) {
                errorCallback.onError(new Throwable());
            } else {
                successCallback.onSuccess(req);
            }
        });
        // Transport failures go straight to the caller's error callback.
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public void requestSmsCode(GenericCallback<Boolean> successCallback,
                               ErrorCallback errorCallback) {
        // No confirmation code is set here, so the same task asks the service to send a code to
        // the number.
        LoginByMSISDNTask task = new LoginByMSISDNTask(context);
        task.setCountry(country);
        task.setMsisdn(number);
        // Success means the response contains "SMS_SENT"; a null or different body still reaches
        // the success callback, with false, and never the error callback.
        task.setOnRequestSuccess(response -> successCallback.onSuccess(response != null && response.contains("SMS_SENT")));
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public void saveFlagOnboarding() {
        // Copies the metadata flag into the memory cache under NEW_ONBOARDING, while
        // useNewOnboarding reads the metadata directly and not this cache.
        MemCacheHelper.getInstance().addMemCache("NEW_ONBOARDING", ApaManager.getInstance().getMetadata().useNewOnboarding());
    }

    @Override
    public void sendValidationCodeAnalytics(String typeAutovalidationComment) {
        sendAnalytics("ANALYTICS_KEY_CARRIER", "ANALYTICS_KEY_VALIDATION_CODE", typeAutovalidationComment);
    }

    @Override
    public boolean useNewOnboarding() {
        return ApaManager.getInstance().getMetadata().useNewOnboarding();
    }

            /**
             * These analytics hooks have empty bodies here, and subclasses of this abstract model
             * may override them.
             */
            @Override
            public void sendErrorService(String message) { }
            @Override
            public void sendErrorGeneric() { }
            @Override
            public void sendErrorNetworkAnalytic() {
            }
            @Override
            public void sendScreenAnalytic() {
            }
}
