/*
 * Extends the shared contract for the password step: the model merges accounts from an email and
 * password through callbacks and logs the save-session choice, while the view also supplies the
 * email from the earlier step and takes the final result.
 */
package com.alrarix.headerenrichment.contract;

import androidx.annotation.NonNull;

import com.alrarix.requestmanager.RequestTask;

public interface PasswordMVP {

    interface Model extends HeaderEnrichmentMVP.Model {
        /**
         * The outcome is not returned; it arrives only through one of the two listeners.
         */
        void mergeAccounts(@NonNull String email, @NonNull String password, RequestTask.OnRequestListenerSuccess<Boolean> success, RequestTask.OnRequestListenerFailed<Throwable> fail);
        void sendAnalyticsSaveSession(boolean saveSession);
    }

    interface View extends HeaderEnrichmentMVP.View {
        String getEmail();
        void showErrorTooltip(String message);
        void setResult(boolean result);
    }

    interface Presenter extends HeaderEnrichmentMVP.Presenter {
        void onSaveSession(boolean saveSession);
    }
}
