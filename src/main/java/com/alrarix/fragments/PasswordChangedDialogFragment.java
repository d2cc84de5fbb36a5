/*
 * Shows a confirmation dialog after a password change. Its accept button records an analytics
 * event, closes the dialog and then notifies the inherited button listener if one is set. The
 * keyboard is hidden once the view has been laid out.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.AnalyticsManager;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

public class PasswordChangedDialogFragment extends HomeAbstractDialogFragment {

    public static final String TAG = PasswordChangedDialogFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.password_changed_dialog, container, false);

        root.findViewById(R.id.accept).setOnClickListener(v -> {
            AnalyticsManager.getInstance(getContext()).sendEvent(
                    "ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    "ANALYTICS_KEY_CREATE_PASSWORD",
                    "ANALYTICS_KEY_LABEL_ACCEPT"
            );
            dismiss();
            // The listener is optional here, so a dialog shown without one still closes cleanly.
            if (buttonListener != null) {
                buttonListener.onClickButton();
            }
        });

        // Posting defers the hide until the new view is attached and on the UI queue, instead of
        // running during inflation.
        root.post(() -> Util.hideKeyboard(getContext(), root));

        return root;
    }

    @Override
    public String getDialogId() {
        return "password_changed";
    }
}
