/*
 * Checks whether an email is available by building a validation task, attaching the caller's
 * callbacks and queuing it on the shared request manager.
 */
package com.alrarix.headerenrichment.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.headerenrichment.contract.EmailMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AuthCmValidateEmailTask;
import com.alrarix.requestmanager.RequestTask;

public class EmailModel extends HeaderEnrichmentModel implements EmailMVP.Model {

    /**
     * Kept here because the base class holds its own context privately.
     */
    private Context context;

    public EmailModel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void isEmailAvailable(@NonNull String email, final RequestTask.OnRequestListenerSuccess<Boolean> success, final RequestTask.OnRequestListenerFailed<Throwable> fail) {
        // Nothing is returned; the caller learns the outcome only through the listeners, which are
        // attached before the task is added to the manager.
        AuthCmValidateEmailTask task = new AuthCmValidateEmailTask(context);
        task.setEmail(email);
        task.setOnRequestSuccess(success);
        task.setOnRequestFailed(fail);
        RequestMusicManager.getInstance().addRequest(task);
    }
}
