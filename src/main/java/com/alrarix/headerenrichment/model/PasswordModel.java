/*
 * Merges accounts by queuing a task that carries an email, a password and the caller's callbacks
 * on the shared request manager, and logs whether the user chose to keep the session.
 */
package com.alrarix.headerenrichment.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.headerenrichment.contract.PasswordMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.MergeAccountsTask;
import com.alrarix.requestmanager.RequestTask;

public class PasswordModel extends HeaderEnrichmentModel implements PasswordMVP.Model {

    private Context context;

    public PasswordModel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void mergeAccounts(@NonNull String email, @NonNull String password, RequestTask.OnRequestListenerSuccess<Boolean> success, RequestTask.OnRequestListenerFailed<Throwable> fail) {
        // Both credentials and both listeners are set before the task is queued, since the result
        // only comes back through those listeners.
        MergeAccountsTask task = new MergeAccountsTask(context);
        task.setEmail(email);
        task.setPassword(password);
        task.setOnRequestSuccess(success);
        task.setOnRequestFailed(fail);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void sendAnalyticsSaveSession(boolean saveSession) {
       // Adds two labels after the shared category and action: the flow label, then one chosen by
       // the flag, e.g. true gives ANALYTICS_KEY_REMIND_ACCOUNT and false gives
       // ANALYTICS_KEY_DONT_REMIND_ACCOUNT.
       sendAnalytics(
               "ANALYTICS_HE_MERGE_CARRIER",
               saveSession ? "ANALYTICS_KEY_REMIND_ACCOUNT" : "ANALYTICS_KEY_DONT_REMIND_ACCOUNT");
    }
}
