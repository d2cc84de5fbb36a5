/*
 * Dialog telling the user the password recovery attempt was invalid, with options to request a new
 * link or close. The email passed to newInstance is kept in the fragment arguments, so it survives
 * re-creation, and it is forwarded when the user asks for a new password. Both buttons log an
 * analytics event under the forgot-password category before acting.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.managers.AnalyticsManager;
import com.draralor.imk.R;

public class InvalidPasswordRecoveryDialogFragment
        extends AbstractDialogFragment {

    public static final String TAG = InvalidPasswordRecoveryDialogFragment.class.getName();

    private String getEmail() {
        // Returns null when the fragment was created without arguments, i.e. not through
        // newInstance.
        return (getArguments() != null) ? getArguments().getString("email") : null;
    }

    private void goToSuccessfulPasswordSent() {
        // Only a host implementing NewLandingCallback can switch screens; otherwise the tap only
        // logs its event and the dialog stays open.
        if (getActivity() instanceof NewLandingCallback) {
            Bundle bundle = new Bundle();
            bundle.putString("email", getEmail());
            ((NewLandingCallback) getActivity())
                    .changeFragment(8, bundle);
            dismiss();
        }
    }

    public static InvalidPasswordRecoveryDialogFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString("email", email);
        InvalidPasswordRecoveryDialogFragment fragment = new InvalidPasswordRecoveryDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.invalid_password_recovery, container, false);

        view.findViewById(R.id.get_new_password).setOnClickListener(v -> {
            AnalyticsManager.getInstance(getActivity()).sendEvent("ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    "ANALYTICS_KEY_EMAIL",
                    "ANALYTICS_KEY_FORGOT_PASSWORD",
                    "ANALYTICS_KEY_GET_NEW_LINK");
            goToSuccessfulPasswordSent();
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            AnalyticsManager.getInstance(getActivity()).sendEvent("ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    "ANALYTICS_KEY_EMAIL",
                    "ANALYTICS_KEY_FORGOT_PASSWORD",
                    "ANALYTICS_KEY_CLOSE");
            dismiss();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Centres the dialog on every resume.
            getDialog().getWindow().setGravity(Gravity.CENTER);
        }
    }
}
