/*
 * Dialog that asks the user to confirm the account email. It shows the email of the user saved in
 * shared preferences, applies Roboto fonts, and sends an analytics event each time the view is
 * created. The accept button closes the dialog and then notifies buttonListener.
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
import com.draralor.imk.model.User;

public class RegisterDialogFragment extends HomeAbstractDialogFragment {

    public static final String TAG = RegisterDialogFragment.class.getName();

    private TextView txtEmail;
    private TextView txtTitle;
    private TextView txtBody;
    private Button apaButton;

    @Override
    public String getDialogId() {
        return "register";
    }

    private void sendAnalytics(){
        // This is called from onViewCreated, so every view creation, including after re-creation,
        // sends one event.
        AnalyticsManager.getInstance(getContext()).sendEvent("ANALYTICS_KEY_HOME_FREE",
                "ANALYTICS_KEY_REGISTRO",
                "ANALYTICS_KEY_EMAIL",
                "ANALYTICS_KEY_LABEL_CONFIRM_ACCOUNT",
                "ANALYTICS_KEY_UNDERSTOOD");
    }

    private void setEmail(){
        // The email is read from the saved user each time, not passed in the arguments.
        txtEmail.setText(User.loadSharedPreference(getContext()).getEmail());
    }

    private void setFonts(){
        // The suffix picks the font weight: regular for title and body, bold for the email and the
        // button.
        TextViewFunctions.setRobotoTypeface(getContext(),txtTitle,"-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(),txtBody,"-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(),txtEmail,"-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(),apaButton,"-Bold.ttf");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_email_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtEmail = view.findViewById(R.id.email);
        txtBody = view.findViewById(R.id.subtitle);
        txtTitle = view.findViewById(R.id.title);
        apaButton = view.findViewById(R.id.accept);
        // The dialog is dismissed before the listener runs; with no listener the click only
        // dismisses.
        view.findViewById(R.id.accept).setOnClickListener(v -> {
            dismiss();
            if (buttonListener != null) {
                buttonListener.onClickButton();
            }
        });
        // These must follow the lookups above because they use the bound fields.
        setEmail();
        setFonts();
        sendAnalytics();
    }
}
