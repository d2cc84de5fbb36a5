/*
 * Supplies the login variant of the email-or-number entry step. It provides the field hint, the
 * login screen view and login-category analytics events, and it asks the server whether an email
 * is available. The server check queues its task directly on the shared RequestMusicManager.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AuthCmValidateEmailTask;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.alrarix.requestmanager.RequestTask;

public class LoginEmailOrNumberModel extends AbstractEmailOrNumberModel implements EmailOrNumberMVP.Model {

    public LoginEmailOrNumberModel(Context context, Bundle preselectPackageInfo) {
        super(context, preselectPackageInfo);
    }

    @Override
    public String getEmailOrNumberHint() {
        return getApaText("login_email_or_number_hint");
    }

    @Override
    public void sendEmailFailAnalytics() {
    }

    @Override
    public void sendEmailAlreadyExistAnalytics() {
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_LOGIN");
    }

    @Override
    public void sendAnalytics(String... label) {
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_HOME_FREE",
                "ANALYTICS_KEY_ACTION_LOGIN",
                label
        );
    }

    /**
     * Hands the caller's listeners straight to the validation task, which reports a Boolean on
     * success or a Throwable on failure. Unlike the login request in the email model, it bypasses
     * sendRequest and adds the task to RequestMusicManager itself.
     */
    @Override
    public void isEmailAvailable(@NonNull String email, RequestTask.OnRequestListenerSuccess<Boolean> success, RequestTask.OnRequestListenerFailed<Throwable> fail) {
        AuthCmValidateEmailTask task = new AuthCmValidateEmailTask(context);
        task.setEmail(email);
        task.setOnRequestSuccess(success);
        task.setOnRequestFailed(fail);
        RequestMusicManager.getInstance().addRequest(task);
    }

}
