/*
 * Shows a dialog that cannot be cancelled and asks the user to create a password. Create and
 * cancel clicks go to the presenter, which reads getPassword and answers with showPasswordTooltip
 * (the state of each rule) or showSuccessfulPasswordChangedDialog. The typed text survives
 * recreation through the Bundle, and the keyboard is forced open when the field is empty after
 * restore. The tooltip popup is anchored below the field and closed when the view is destroyed. On
 * destroy, the presenter is told whether this is only a configuration change.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.PasswordTooltipPopupWindow;
import com.alrarix.interfaces.mvp.CreatePasswordDialogMVP;
import com.alrarix.mvp.models.CreatePasswordDialogModel;
import com.alrarix.presenter.CreatePasswordDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.Map;

public class CreatePasswordDialogFragment extends AbstractDialogFragment implements CreatePasswordDialogMVP.View {

    public static final String  TAG = CreatePasswordDialogFragment.class.getName();
    private CreatePasswordDialogMVP.Presenter presenter;
    private EditText                        password;
    private PasswordTooltipPopupWindow      passwordTooltip;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_password_dialog, container, false);

        password = view.findViewById(R.id.password);
        // The lambdas can call the presenter because onCreate, which builds it, runs before
        // onCreateView.
        view.findViewById(R.id.create).setOnClickListener(v -> presenter.onCreateClick());
        view.findViewById(R.id.cancel).setOnClickListener(v -> presenter.onCancelClick());

        if (savedInstanceState != null) {
            // Puts back the text stored under "password" by onSaveInstanceState.
            password.setText(savedInstanceState.getString("password"));
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not close the dialog, so only the buttons' presenter
        // actions end it.
        setCancelable(false);

        presenter = new CreatePasswordDialogPresenter(this, new CreatePasswordDialogModel(getContext()));
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed while its anchor field still exists, so it does not outlive the
        // view.
        if (passwordTooltip != null && passwordTooltip.isShowing()) {
            passwordTooltip.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Util.hideKeyboard(getActivity());
        // The presenter learns whether the activity is being recreated for a configuration change.
        // When there is no activity, false is passed.
        presenter.onDestroy((getActivity() != null ? getActivity().isChangingConfigurations() : false));
        super.onDestroy();
    }

    @Override public @NonNull String getPassword() {
        return password.getText().toString();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Applied on every resume, so the window keeps full width, content height and a
            // centred position after recreation.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("password", getPassword());
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The keyboard opens only when the field is empty, which means a fresh dialog or a restore
        // with nothing typed.
        if (password.getText().toString().isEmpty()) {
            Util.forceShowKeyboard(password.getContext());
        }
    }

    @Override
    public void showPasswordTooltip(@NonNull final Map<String, Boolean> passwordRules) {
        // An open tooltip only gets its rules refreshed. Otherwise a new one is created with the
        // field's width, and the field shows the error background until the popup is dismissed by
        // a tap or otherwise.
        if (passwordTooltip != null && passwordTooltip.isShowing()) {
            passwordTooltip.setRules(passwordRules);
        } else {
            passwordTooltip = new PasswordTooltipPopupWindow(getContext(), passwordRules);
            passwordTooltip.setWidth(password.getWidth());
            passwordTooltip.getContentView().setOnClickListener(view -> passwordTooltip.dismiss());
            password.setBackgroundResource(R.drawable.landing_input_error_background);
            passwordTooltip.setOnDismissListener(() -> password.setBackgroundResource(R.drawable.landing_input_background));
            passwordTooltip.showAsDropDown(password, 0, 0);
        }
    }

    @Override
    public void showSuccessfulPasswordChangedDialog() {
        // With no fragment manager, neither the success dialog is shown nor this dialog dismissed,
        // so it stays open.
        if (getFragmentManager() != null) {
            new PasswordChangedDialogFragment().show(getFragmentManager(), PasswordChangedDialogFragment.TAG);
            dismiss();
        }
    }
}
