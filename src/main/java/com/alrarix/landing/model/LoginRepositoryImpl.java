/*
 * Builds a login task per call and queues it on the shared RequestMusicManager, so results only
 * ever come back through the callback. The header-enrichment path parses the raw response into a
 * LoginRegisterReq itself. The Facebook path hands on the task's response as it arrives.
 */
package com.alrarix.landing.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.LoginByFacebookTask;
import com.alrarix.managers.request.tasks.LoginByMSISDNTask;
import com.alrarix.repository.interfaces.LoginRepository;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

/**
 * Sign-in without a password: by the mobile network's header enrichment (the number is known to
 * the header enrichment host, so none is sent) or by a Facebook account.
 */
public class LoginRepositoryImpl implements LoginRepository {

    private final Context context;

    public LoginRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void loginHE(LoginRepositoryCallback callback) {
        LoginByMSISDNTask request = new LoginByMSISDNTask(context);
        request.setSmartLogin(true);
        request.setOnRequestSuccess(response -> {
            // The parse and the callback's onSuccess share this try block. A malformed body goes
            // to onError, and so does an exception thrown from inside onSuccess.
            try {
                Gson gson = GsonSingleton.getInstanceGson();
                callback.onSuccess(GsonInstrumentation.fromJson(gson, response, LoginRegisterReq.class));
            } catch (Exception e) {
                callback.onError(e);
            }
        });
        request.setOnRequestFailed(callback::onError);
        RequestMusicManager.getInstance().addRequest(request);
    }

    @Override
    public void loginByFacebook(String country, String facebookId, String token, LoginRepositoryCallback callback) {
        LoginByFacebookTask request = new LoginByFacebookTask(context);
        request.setCountry(country);
        request.setFacebookId(facebookId);
        request.setUserToken(token);
        // No parsing on this path; the response goes to the callback as the task delivers it.
        request.setOnRequestSuccess(response -> callback.onSuccess(response));
        request.setOnRequestFailed(callback::onError);
        RequestMusicManager.getInstance().addRequest(request);
    }
}
