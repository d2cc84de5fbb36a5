/*
 * Specifies a password creation dialog: each text change reaches the presenter, the model checks
 * the password against named rules returned as a map from rule to pass flag for the view's
 * tooltip, and a create click sends the password with success and error callbacks.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;

import java.util.Map;

public interface CreatePasswordDialogMVP {

    interface View extends BaseMVP.View {
        @NonNull String getPassword();
        void showPasswordTooltip(@NonNull Map<String, Boolean> rules);
        void dismiss();
        void showSuccessfulPasswordChangedDialog();
    }

    interface Presenter {
        void onCreateClick();
        void onCancelClick();
        void onPasswordTextChange(String newPassword);
        void onDestroy(boolean isChangingConfigurations);
    }

    interface Model extends BaseMVP.Model {
        boolean isValidPassword(String password);
        @NonNull Map<String, Boolean> getCheckedPasswordRules(String password, boolean shouldAlertTextChange);
        void requestPasswordCreation(String password,
                                     GenericCallback<Boolean> onSuccess, ErrorCallback onFailed);
        void sendAnalytics(String category);
    }
}
