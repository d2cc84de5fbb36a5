/*
 * Declares the email step's contract: the model checks whether an email is available and reports
 * back through success and failure callbacks, the presenter starts that check, and the view shows
 * errors as a typed dialog or a tooltip.
 */
package com.alrarix.headerenrichment.contract;

import androidx.annotation.NonNull;

import com.alrarix.requestmanager.RequestTask;

public interface EmailMVP {

    interface Model extends HeaderEnrichmentMVP.Model {
        void isEmailAvailable(@NonNull final String email, final RequestTask.OnRequestListenerSuccess<Boolean> success, final RequestTask.OnRequestListenerFailed<Throwable> fail);
    }

    interface Presenter extends HeaderEnrichmentMVP.Presenter {
        void sentEmail();
    }

    interface View extends HeaderEnrichmentMVP.View {
        void showErrorDialog(int dialogType);
        void showErrorTooltip(String message);
    }
}
