/*
 * Fills in the sign-up parts of the SMS code step on top of AbstractSmsCodeModel: the code hint,
 * the success labels, and the event, screen and register success reports. The number and country
 * go unchanged to the superclass.
 */
package com.alrarix.register.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.mvp.models.AbstractSmsCodeModel;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

/**
 * The SMS code step of signing up with a mobile number; events are reported under the free
 * sign-up action.
 */
public class RegisterSmsCodeModel extends AbstractSmsCodeModel {

    public RegisterSmsCodeModel(Context context, @NonNull String number, @NonNull String country, Bundle arguments) {
        super(context, number, country, arguments);
    }

    @Override
    public String getSmsCodeHint() {
        return getApaText("login_sms_hint");
    }

    @Override
    public String getSuccessStartAnalyticsLabel(LoginRegisterReq loginRegisterReq) {
        // The reply is not read; the label is always the carrier text and the successful register
        // text, joined by " - ".
        return getApaText("ANALYTICS_KEY_CARRIER") + " - " + getApaText("ANALYTICS_KEY_SUCCESSFUL_REGISTER");
    }

    @Override
    public void sendSuccessRegisterAnalytics() {
        // This goes through sendAnalytics below, so these two labels are sent under the free
        // register category and action.
        sendAnalytics("ANALYTICS_KEY_CARRIER", "ANALYTICS_KEY_SUCCESSFUL_REGISTER");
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
    public void sendFirebaseRegisterSuccessEvent() {
        EngagementRepositoryImpl.sendRegisterSuccessEvent(context, "telefono");
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_SCREEN_REGISTER");
    }
}
