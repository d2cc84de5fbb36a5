/*
 * Supplies the email sign-up screen with its texts, password checks, register request and
 * analytics. Password validity and the per-rule map come from a CreatePasswordDialogModel built in
 * the constructor. The register request sends the fixed email and country with the typed password
 * through the inherited sendRequest. Analytics events go through sendAnalytics under the same
 * category and action as the other sign-up models.
 */
package com.alrarix.register.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.RegisterTask;
import com.alrarix.mvp.models.BaseLoginModel;
import com.alrarix.mvp.models.CreatePasswordDialogModel;
import com.alrarix.register.contract.RegisterMVP;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.Map;

/**
 * Sign-up with email and password. The email and country are fixed when the model is built; the
 * password follows the same rules as a password created later.
 */
public class RegisterEmailModel extends BaseLoginModel implements RegisterMVP.Model {

    private final String email;
    private final String country;
    private final CreatePasswordDialogModel passwordRules;

    public RegisterEmailModel(Context context, @NonNull String email, @NonNull String country, Bundle bundle) {
        super(context, bundle);
        this.email = email;
        this.country = country;
        this.passwordRules = new CreatePasswordDialogModel(context);
    }

    @NonNull
    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPasswordHint() {
        return getApaText("login_password_hint");
    }

    @Override
    public void clearLoginPreferences() {
        LoginRegisterReq.clear(context);
    }

    @Override
    public boolean isValidPassword(String password) {
        return passwordRules.isValidPassword(password);
    }

    @NonNull
    @Override
    public Map<String, Boolean> getCheckedPasswordRules(String password) {
        return passwordRules.getCheckedPasswordRules(password, false);
    }

    @Override
    public void requestRegister(String password, GenericCallback<LoginRegisterReq> callback, ErrorCallback errorCallback) {
        RegisterTask task = new RegisterTask(context);
        task.setCountry(country);
        task.setEmail(email);
        task.setPassword(password);
        // Method references adapt the task's listeners to the given callbacks, and a new task is
        // built on each call, so each attempt is a separate request.
        task.setOnRequestSuccess(callback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public String getSuccessStartAnalyticsLabel(LoginRegisterReq loginRegisterReq) {
        // The reply is not read; the label is always the email text and the successful register
        // text, joined by " - ".
        return getApaText("ANALYTICS_KEY_EMAIL") + " - " + getApaText("ANALYTICS_KEY_SUCCESSFUL_REGISTER");
    }

    @Override
    public void sendAnalytics(String... label) {
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_HOME_FREE",
                "ANALYTICS_KEY_REGISTER_FREE",
                label
        );
    }

    @Override
    public void sendPasswordAnalytics(String label) {
        // Adds the email and enter-password labels in front of the given one, so sendAnalytics
        // receives three labels.
        sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_ENTER_PASSWORD", label);
    }

    @Override
    public void sendFirebaseRegisterSuccessEvent() {
        // Reports the register success with this model's own method label, which differs from the
        // one the SMS model uses.
        EngagementRepositoryImpl.sendRegisterSuccessEvent(context, "correo");
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_REGISTER");
    }
}
