/*
 * Backs the forgot-password screen: it checks email syntax, sends analytics events for the screen
 * and its actions, and starts a password-recovery request tagged with the country given at
 * construction, passing its success or failure to the callbacks.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ForgotPasswordMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.PasswordRecoveryTask;

public class ForgotPasswordModel extends BaseModel implements ForgotPasswordMVP.Model {

    private final String country;

    public ForgotPasswordModel(Context context, String country) {
        super(context);
        this.country = country;
    }

    @Override
    public void sendAnalytics(String forgot_password) {
        AnalyticsManager.getInstance(context)
                .sendEvent("ANALYTICS_KEY_HOME_FREE",
                        "ANALYTICS_KEY_ACTION_LOGIN",
                        "ANALYTICS_KEY_EMAIL",
                        "ANALYTICS_KEY_FORGOT_PASSWORD",
                        forgot_password);
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_FORGOT_PASSWORD");
    }

    @Override
    public boolean isValidEmail(@NonNull String email) {
        // Uses Android's built-in email pattern and needs the whole string to match, so trailing
        // spaces fail the check.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void requestPasswordRecovery(String email, GenericCallback<Boolean> onSuccess, ErrorCallback onError) {
        PasswordRecoveryTask passwordRecoveryTask = new PasswordRecoveryTask(context, email);
        // The recovery request carries the country supplied to the constructor, not one looked up
        // here.
        passwordRecoveryTask.setCountry(country);
        passwordRecoveryTask.setOnRequestSuccess(onSuccess::onSuccess);
        passwordRecoveryTask.setOnRequestFailed(onError::onError);
        sendRequest(passwordRecoveryTask);
    }
}
