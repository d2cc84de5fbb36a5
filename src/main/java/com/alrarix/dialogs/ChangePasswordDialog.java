/*
 * The dialog replaces a temporary password and then signs the user in with the new one. show()
 * stores the callback, the email and the old password before the dialog is displayed. On accept,
 * the input is checked first; then a change request runs, followed by a login request, both queued
 * on RequestMusicManager. Only a successful login dismisses the dialog and passes the session to
 * the callback. A password the server has already accepted is remembered, so a retry after a
 * failed sign-in skips the change step.
 */
package com.alrarix.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrarix.fragments.AbstractDialogFragment;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ChangeCurrentPasswordTask;
import com.alrarix.managers.request.tasks.LoginByEmailTask;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;

/**
 * Shown when the user signed in with a temporary password: the user chooses a new one, it is
 * saved, and the user is signed in with it. The resulting session goes to the callback.
 */
public class ChangePasswordDialog extends AbstractDialogFragment {

    /**
     * The class name, usable as the fragment tag when calling show.
     */
    public static final String TAG = ChangePasswordDialog.class.getName();

    @Nullable
    private GenericCallback<LoginRegisterReq> callback;
    private String email;
    private String oldPassword;
    /**
     * Holds the password the server last accepted as the new one, and stays null until a change
     * succeeds. For example, with temporary password "a": the user enters "b", the change
     * succeeds, but the login fails. Retrying with "b" then goes straight to sign-in. Entering "c"
     * instead changes the password from "b" to "c".
     */
    @Nullable
    private String changedPassword;

    private EditText newPassword;
    private EditText confirmPassword;
    private TextView error;

    public ChangePasswordDialog() {
    }

    /**
     * Use this overload rather than show(fragmentManager, tag) on its own, because only this one
     * sets the email, the old password and the callback that onAcceptClick and signIn read. The
     * target fragment is set with request code 0.
     */
    public void show(GenericCallback<LoginRegisterReq> callback, Fragment targetFragment, String email,
                     String oldPassword, FragmentManager fragmentManager, String tag) {
        this.callback = callback;
        this.email = email;
        this.oldPassword = oldPassword;
        setTargetFragment(targetFragment, 0);
        show(fragmentManager, tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and taps outside the dialog do not close it. The cancel button dismisses it
        // without calling the callback.
        setCancelable(false);
        // The callback and the old password live in fields, so the instance is kept on rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newPassword = view.findViewById(R.id.change_password_new);
        confirmPassword = view.findViewById(R.id.change_password_confirm);
        error = view.findViewById(R.id.change_password_error);
        TextView accept = view.findViewById(R.id.change_password_accept);
        TextView cancel = view.findViewById(R.id.change_password_cancel);
        accept.setText(ApaManager.getInstance().getMetadata().getString("title_btn_aceptar"));
        cancel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        accept.setOnClickListener(v -> onAcceptClick());
        cancel.setOnClickListener(v -> dismiss());
    }

    private void onAcceptClick() {
        // Both fields are trimmed before they are compared, so " abc " and "abc" count as the same
        // password.
        String password = newPassword.getText().toString().trim();
        // The new password must be given twice and differ from the temporary one.
        if (!password.equals(confirmPassword.getText().toString().trim())) {
            showError(ApaManager.getInstance().getMetadata().getString("alert_perfil_different_passwords"));
            return;
        }
        // This check runs after the match check, so two empty fields pass the comparison and then
        // stop here with the required-field message.
        if (password.isEmpty()) {
            showError(ApaManager.getInstance().getMetadata().getString("required_field"));
            return;
        }
        if (password.equals(oldPassword)) {
            showError(ApaManager.getInstance().getMetadata().getString("change_password_same_as_temporary"));
            return;
        }
        error.setVisibility(View.GONE);
        showLoading();
        // The server already holds this password from an earlier successful change, so only the
        // sign-in step is repeated.
        if (password.equals(changedPassword)) {
            signIn(password);
            return;
        }
        // The current password sent is the one the server last accepted: changedPassword after a
        // successful change, otherwise the temporary one.
        ChangeCurrentPasswordTask changeTask = new ChangeCurrentPasswordTask(getContext(), email,
                changedPassword != null ? changedPassword : oldPassword, password);
        changeTask.setOnRequestSuccess(changed -> {
            changedPassword = password;
            signIn(password);
        });
        changeTask.setOnRequestFailed(this::onRequestError);
        RequestMusicManager.getInstance().addRequest(changeTask);
    }

    private void signIn(String password) {
        LoginByEmailTask loginTask = new LoginByEmailTask(getContext());
        loginTask.setCountry(Store.getCountryCode(getContext()));
        loginTask.setEmail(email);
        loginTask.setPassword(password);
        loginTask.setOnRequestSuccess(loginRegisterReq -> {
            hideLoadingImmediately();
            // The response can arrive after the activity has saved its state, and a plain
            // dismiss() would throw in that case.
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onSuccess(loginRegisterReq);
            }
        });
        loginTask.setOnRequestFailed(this::onRequestError);
        RequestMusicManager.getInstance().addRequest(loginTask);
    }

    /**
     * Both failure paths end here, whether the change or the sign-in failed. Loading is hidden and
     * a connection message is shown, leaving the dialog open so accept can be pressed again.
     */
    private void onRequestError(Throwable throwable) {
        hideLoadingImmediately();
        showError(ApaManager.getInstance().getMetadata().getString("alert_verify_connection"));
    }

    private void showError(String message) {
        // error is null until onViewCreated has run, so a message arriving before then is dropped.
        if (error != null) {
            error.setText(message);
            error.setVisibility(View.VISIBLE);
        }
    }
}
