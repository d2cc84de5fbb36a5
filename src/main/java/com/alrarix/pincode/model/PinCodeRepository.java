/*
 * Turns a card code into a queued network request. Each method builds a request task and wires the
 * task's success and failure listeners straight to the caller's callback. It then hands the task
 * to the shared request manager. Results therefore arrive later through the callback, never as a
 * return value, and the context passed in is kept for building every task.
 */
package com.alrarix.pincode.model;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.RedeemPrepaidCardTask;
import com.alrarix.pincode.contract.PinCodeContract;
import com.alrarix.requestmanager.RequestTask;

public class PinCodeRepository implements PinCodeContract.Repository {
    private final Context context;

    public PinCodeRepository(Context context) {
        this.context = context;
    }

    @Override
    public void applyPinCode(String cardNumber, PinCodeContract.RegisterPinCodeCallback registerPinCodeCallback) {
        RequestTask task = new RedeemPrepaidCardTask(context, cardNumber);
        // The casts select the listener types that the raw RequestTask expects: a Boolean result
        // goes to onRegisterSuccess and a Throwable goes to onError.
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) registerPinCodeCallback::onRegisterSuccess);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) registerPinCodeCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void registerPinCode(String cardNumber, PinCodeContract.RegisterPinCodeCallback registerPinCodeCallback) {
        RegisterPinCodeTask task = new RegisterPinCodeTask(context);
        task.setPinCode(cardNumber);
        task.setOnRequestSuccess(registerPinCodeCallback::onRegisterSuccess);
        task.setOnRequestFailed(registerPinCodeCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }
}
