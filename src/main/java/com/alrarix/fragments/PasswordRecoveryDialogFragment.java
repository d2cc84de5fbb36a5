/*
 * Offers two choices in the forgotten-password flow. "Create later" logs an event and closes the
 * dialog. "Create" logs an event and replaces this dialog with CreatePasswordDialogFragment. Both
 * events share their first four keys and differ only in the last one.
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

public class PasswordRecoveryDialogFragment extends HomeAbstractDialogFragment {

    public static final String TAG = PasswordRecoveryDialogFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.password_recovery_dialog, container, false);

        root.findViewById(R.id.create_later).setOnClickListener(v -> {
            AnalyticsManager.getInstance(getActivity()).sendEvent(
                    "ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    "ANALYTICS_KEY_EMAIL",
                    "ANALYTICS_KEY_FORGOT_PASSWORD",
                    "ANALYTICS_KEY_CREATE_LATER"
            );
            dismiss();
        });

        root.findViewById(R.id.create_password).setOnClickListener(v -> {
            AnalyticsManager.getInstance(getActivity()).sendEvent(
                    "ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    "ANALYTICS_KEY_EMAIL",
                    "ANALYTICS_KEY_FORGOT_PASSWORD",
                    "ANALYTICS_KEY_CREATE"
            );
            // The event is sent before the swap, so it is logged even when no fragment manager is
            // available and no new dialog opens.
            showCreatePasswordDialog();
        });

        return root;
    }

    /**
     * If the fragment manager is null, nothing happens and this dialog stays open.
     */
    private void showCreatePasswordDialog() {
        if (getFragmentManager() != null) {
            final CreatePasswordDialogFragment createPasswordDialogFragment = new CreatePasswordDialogFragment();
            // The TAG lets the fragment manager find the new dialog by tag.
            createPasswordDialogFragment.show(getFragmentManager(), CreatePasswordDialogFragment.TAG);
            // Dismissing only after show() means getFragmentManager() is read while this dialog is
            // still active.
            dismiss();
        }
    }

    @Override
    public String getDialogId() {
        return "password_recovery";
    }
}
