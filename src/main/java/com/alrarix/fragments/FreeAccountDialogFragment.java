/*
 * Shows a title and an accept button in a dialog. Each time its view is created, it sends an
 * analytics event whose method label depends on the stored login method. Accepting dismisses the
 * dialog and then notifies the inherited buttonListener.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.AnalyticsManager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class FreeAccountDialogFragment extends HomeAbstractDialogFragment {
    public static final String TAG = FreeAccountDialogFragment.class.getName();

    private Button apaButton;
    private TextView txtTitle;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance through configuration changes, so the fields and listener set on it
        // survive rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.free_account_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtTitle = view.findViewById(com.facebook.R.id.title);
        apaButton = view.findViewById(R.id.accept);

        // The listener is called without a null check here, so buttonListener must be set before
        // the user can press accept.
        view.findViewById(R.id.accept).setOnClickListener(v -> {
            dismiss();
            buttonListener.onClickButton();
        });

        setFonts();
        // Runs on every view creation, so a re-created view sends the event again.
        sendAnalytics();
    }

    private void sendAnalytics() {
        AnalyticsManager.getInstance(getContext()).sendEvent("ANALYTICS_KEY_HOME_FREE", "ANALYTICS_KEY_REGISTRO",
                getLoginMethodKey(), "ANALYTICS_KEY_DIALOG_FREE", "ANALYTICS_KEY_DIALOG_START");
    }

    /**
     * Only the exact value "EMAIL" selects the email key; any other value, including null, selects
     * the mobile key.
     */
    private String getLoginMethodKey() {
        String loginMethod = LoginRegisterReq.getLoginMethodSelected(getContext());
        return "EMAIL".equals(loginMethod)
                ? "ANALYTICS_KEY_METHOD_EMAIL"
                : "ANALYTICS_KEY_METHOD_MOBILE";
    }

    /**
     * The title uses the regular weight and the button the bold weight.
     */
    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle,
                "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), apaButton,
                "-Bold.ttf");
    }

    @Override public String getDialogId() {
        return "free_account";
    }
}
