/*
 * Backs the email-and-password login screen. It keeps the email and country given at construction
 * and sends them, with the typed password, as one login request. That request goes through the
 * inherited sendRequest, and its success and failure are passed to the caller's callbacks
 * unchanged. Every event sent through sendAnalytics shares one fixed category and action, so the
 * other analytics methods differ only in the labels they pass.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.LoginEmailMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.LoginByEmailTask;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class LoginEmailModel extends BaseLoginModel implements LoginEmailMVP.Model {

    /**
     * Fixed for the model's lifetime: requestLogin sends this email and country with every
     * attempt, so logging in with a different account needs a new model.
     */
    private final String email;
    private final String country;

    public LoginEmailModel(Context context, @NonNull String email, @NonNull String country, Bundle preselectPackageInfo) {
        super(context, preselectPackageInfo);
        this.email = email;
        this.country = country;
    }

    @NonNull
    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void clearLoginPreferences() {
        LoginRegisterReq.clear(context);
    }

    @Override
    public String getPasswordHint() {
        return getApaText("login_password_hint");
    }

    /**
     * The argument is ignored. The label is always the text looked up for the email key and the
     * text for the success key, joined by a spaced dash, e.g. "A - B".
     */
    @Override
    public String getSuccessStartAnalyticsLabel(LoginRegisterReq loginRegisterReq) {
        return getApaText("ANALYTICS_KEY_EMAIL") + " - " + getApaText("ANALYTICS_KEY_SUCCESSFUL_LOGIN");
    }

    @Override
    public void requestLogin(String password, GenericCallback<LoginRegisterReq> success, ErrorCallback error) {
        LoginByEmailTask task = new LoginByEmailTask(context);
        task.setCountry(country);
        task.setEmail(email);
        task.setPassword(password);
        // Method references adapt the caller's callbacks to the task's listener types, so results
        // and errors pass through untouched.
        task.setOnRequestSuccess(success::onSuccess);
        task.setOnRequestFailed(error::onError);
        sendRequest(task);
    }

    @Override
    public void sendAnalytics(String... label) {
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_HOME_FREE",
                "ANALYTICS_KEY_ACTION_LOGIN",
                label
        );
    }

    @Override
    public void sendAnalyticsSaveSession(boolean checked) {
        // Whether the user chose to remember the account decides which key is sent as the second
        // label under the email key.
        String eventValue = checked
                ? "ANALYTICS_KEY_REMIND_ACCOUNT"
                : "ANALYTICS_KEY_DONT_REMIND_ACCOUNT";
        sendAnalytics(
                "ANALYTICS_KEY_EMAIL",
                eventValue
        );
    }

    @Override
    public void sendFirebaseLoginSuccessEvent() {
        EngagementRepositoryImpl.sendLoginSuccessEvent(context,"correo");
    }

    @Override
    public void sendPasswordAnalytics(String label) {
        sendAnalytics(
                "ANALYTICS_KEY_EMAIL",
                "ANALYTICS_KEY_ENTER_PASSWORD",
                label
        );
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_LOGIN");
    }

}
