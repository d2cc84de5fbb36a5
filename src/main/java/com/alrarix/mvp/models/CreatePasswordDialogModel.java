/*
 * Checks new passwords against three labelled rules and a single overall pattern, sends the new
 * password through ChangeCurrentPasswordTask, and reports create-password analytics. The rule
 * labels come from APA text, so the keys of the returned map are user-facing messages.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.CreatePasswordDialogMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.ChangeCurrentPasswordTask;
import com.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Model exposing business methods for {@link CreatePasswordDialogMVP}.
 */
public class CreatePasswordDialogModel extends BaseModel
	implements CreatePasswordDialogMVP.Model {

    public CreatePasswordDialogModel(final Context context) {
        super(context);
    }

    /**
     * matches() needs the whole string to fit the pattern, not just a substring; the same holds
     * for the two helpers below.
     */
    private static boolean hasLowerCase(final String string) {
        return TextUtils.lowerCasePattern.matcher(string)
                .matches();
    }

    private static boolean hasNumber(final String string) {
        return TextUtils.numberPattern.matcher(string)
                .matches();
    }

    private static boolean hasUpperCase(final String string) {
        return TextUtils.upperCasePattern.matcher(string)
                .matches();
    }

    /**
     * Maps each label to whether its rule holds. For example, a 5-character input maps the length
     * label to false, or to null when fillFalseWithNullValues is set. Replacing the value of an
     * existing key is not a structural change, so the loop can rewrite entries while iterating.
     * Labels that resolve to the same text share one entry.
     */
    @Override
    public @NonNull Map<String, Boolean> getCheckedPasswordRules(final String text, final boolean fillFalseWithNullValues) {
        final Map<String, Boolean> checkedRules = new HashMap<>();
        checkedRules.put(getApaText("error_password_length"), text.length() >= 8);
        checkedRules.put(getApaText("error_password_letter_case"), hasLowerCase(text) && hasUpperCase(text));
        checkedRules.put(getApaText("error_password_at_least_number"), hasNumber(text));

        if(fillFalseWithNullValues) {
            // Rules that are not met are reported as null instead of false.
            for(Map.Entry<String, Boolean> entry : checkedRules.entrySet()) {
                if(!entry.getValue()) {
                    checkedRules.put(entry.getKey(), null);
                }
            }
        }

        return checkedRules;
    }

    /**
     * Uses its own combined pattern, separate from the per-rule map above.
     */
    @Override
    public boolean isValidPassword(final String password) {
        return TextUtils.passwordPattern.matcher(password).matches();
    }

    /**
     * Adapts the two callbacks to the task's listener types and leaves the sending to
     * BaseModel.sendRequest.
     */
    @Override
    public void requestPasswordCreation(
            final String newPassword,
            final GenericCallback<Boolean> successCallback,
            final ErrorCallback errorCallback) {
        final ChangeCurrentPasswordTask changeCurrentPasswordTask =
                new ChangeCurrentPasswordTask(context, newPassword);
        changeCurrentPasswordTask.setOnRequestSuccess(successCallback::onSuccess);
        changeCurrentPasswordTask.setOnRequestFailed(errorCallback::onError);
        sendRequest(changeCurrentPasswordTask);
    }

    @Override
    public void sendAnalytics(final String newLabel) {
        AnalyticsManager.getInstance(context).sendEvent(
            "ANALYTICS_KEY_HOME_FREE",
            "ANALYTICS_KEY_ACTION_LOGIN",
            "ANALYTICS_KEY_CREATE_PASSWORD",
            newLabel
        );
    }
}
