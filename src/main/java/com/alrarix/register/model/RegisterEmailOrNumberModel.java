/*
 * Supplies the sign-up variant of the email-or-number step: its hint, the check of whether an
 * email is still free, and analytics sent under the free register category and action. The email
 * availability request is queued here with the caller's listeners, and the two email labels cover
 * the failure and the already-registered cases.
 */
package com.alrarix.register.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AuthCmValidateEmailTask;
import com.alrarix.mvp.models.AbstractEmailOrNumberModel;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.alrarix.requestmanager.RequestTask;

/**
 * The email-or-number step of signing up. Events are reported under the free sign-up action; an
 * email goes on only while no account has it.
 */
public class RegisterEmailOrNumberModel extends AbstractEmailOrNumberModel implements EmailOrNumberMVP.Model {

    public RegisterEmailOrNumberModel(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public String getEmailOrNumberHint() {
        return getApaText("register_email_or_number_hint");
    }

    @Override
    public void isEmailAvailable(@NonNull String email, RequestTask.OnRequestListenerSuccess<Boolean> success,
                                 RequestTask.OnRequestListenerFailed<Throwable> fail) {
        AuthCmValidateEmailTask task = new AuthCmValidateEmailTask(context);
        task.setEmail(email);
        task.setOnRequestSuccess(success);
        task.setOnRequestFailed(fail);
        // The task is queued directly on the RequestMusicManager singleton with the caller's
        // listeners, so the presenter receives the raw Boolean or Throwable.
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void sendEmailFailAnalytics() {
        sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_ERROR_CAMELCASE");
    }

    @Override
    public void sendEmailAlreadyExistAnalytics() {
        // The presenter sends this both for a reply other than true and for an
        // EmailRegisteredException.
        sendAnalytics("ANALYTICS_KEY_EMAIL", "ANALYTICS_KEY_EMAIL_ALREADY_REGISTERED");
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_REGISTER");
    }

    @Override
    public void sendAnalytics(String... label) {
        AnalyticsManager.getInstance(context).sendEvent(
                "ANALYTICS_KEY_HOME_FREE",
                "ANALYTICS_KEY_REGISTER_FREE",
                label
        );
    }
}
