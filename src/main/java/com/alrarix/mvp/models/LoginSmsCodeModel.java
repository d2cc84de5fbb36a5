/*
 * Supplies the login texts and analytics for the SMS-code step, while the phone number and country
 * are handed to AbstractSmsCodeModel. The success hook named for registration reports a carrier
 * login under the shared login category and action.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class LoginSmsCodeModel extends AbstractSmsCodeModel {

    public LoginSmsCodeModel(Context context, @NonNull String number, @NonNull String country, Bundle preselectPackageInfo) {
        super(context, number, country, preselectPackageInfo);
    }

    @Override
    public String getSmsCodeHint() {
        return getApaText("login_sms_hint");
    }

    @Override
    public String getSuccessStartAnalyticsLabel(LoginRegisterReq loginRegisterReq) {
        // The argument is ignored; the label joins the carrier text and the success text with a
        // spaced dash.
        return getApaText("ANALYTICS_KEY_CARRIER") + " - " + getApaText("ANALYTICS_KEY_SUCCESSFUL_LOGIN");
    }

    @Override
    public void sendSuccessRegisterAnalytics() {
        sendAnalytics(
                "ANALYTICS_KEY_CARRIER",
                "ANALYTICS_KEY_SUCCESSFUL_LOGIN"
        );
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
    public void sendFirebaseRegisterSuccessEvent() {
        // Records the login success with the engagement repository under a fixed phone channel
        // label; the email model sends its own fixed label for the email path.
        EngagementRepositoryImpl.sendLoginSuccessEvent(context,"telefono");
    }


}
