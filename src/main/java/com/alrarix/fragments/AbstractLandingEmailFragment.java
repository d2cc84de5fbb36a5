/*
 * Base for the email and password step of the landing flow. It reads the email and an optional
 * country code from the arguments and hands them to the subclass, which creates its presenter. It
 * then wires the password field and the buttons to that presenter. The presenter calls back to set
 * hints, show a tooltip or retry dialog, go home or go back. onDestroy tells the presenter whether
 * the activity is only being recreated for a configuration change.
 */
package com.alrarix.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.BaseLandingEmailMVP;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.Store;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

/**
 * Fragment to enter info email and password
 */
public abstract class AbstractLandingEmailFragment extends AbstractFragment implements BaseLandingEmailMVP.View {

    public static final String EMAIL = "email";

    /**
     * Bundle key under which the typed password is kept across recreation.
     */
    private static final String PASSWORD = "password";

    public EditText password;

    @NonNull
    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public void goBackNavigation() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String email = null;
        // Missing arguments and a missing email both end in IllegalArgumentException, so the later
        // getArguments call below cannot return null.
        if (getArguments() != null) {
            email = getArguments().getString(EMAIL);
        }
        if (email == null) {
            throw new IllegalArgumentException("Null email");
        }
        String countryCode = getArguments().getString("extra_country");
        // A missing extra_country falls back to the store's default country code for this context.
        if (countryCode == null) {
            countryCode = Store.getDefaultCountryCode(getContext());
        }

        // The subclass creates its presenter here. Every later callback reaches it through
        // getPresenter, starting in onViewCreated.
        initPresenter(email, countryCode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getIdLayout(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The presenter is told before super.onDestroy runs; with no activity the
        // configuration-change flag is false.
        getPresenter().onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the password text, which onViewCreated writes back into the field.
        outState.putString(PASSWORD, getPassword());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        password = view.findViewById(R.id.password);
        View next = view.findViewById(R.id.next);
        next.setOnClickListener(v -> getPresenter().onNextClick());
        // Done on the keyboard behaves exactly like tapping next.
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                next.performClick();
                return true;
            }
            return false;
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> getPresenter().onCancelClick());

        if (savedInstanceState != null) {
            password.setText(savedInstanceState.getString(PASSWORD));
        }

        // The screen analytic is sent before the presenter's onViewCreated, the reverse of the
        // order on the email or number screen.
        getPresenter().sendScreenAnalytic();
        getPresenter().onViewCreated();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The keyboard opens only when the field is empty, such as when no password was restored.
        if (password.getText().toString().isEmpty()) {
            Util.showKeyboard(password);
        }
    }

    @Override
    public void setPasswordHint(String hint) {
        password.setHint(hint);
    }

    @Override
    public void showErrorAlert() {
        if (getActivity() != null) {
            // The generic error dialog's action retries by calling onNextClick again. The dialog
            // is shown only when the helper returns one and an activity is attached.
            Dialog dialog = DialogCustom.dialogGenericError(getActivity(), null, () -> getPresenter().onNextClick());
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void showHomeScreen() {
        Connectivity.goResponsiveUIActivity(getActivity());
    }

    /**
     * Anchors the error popup just below the password field, at the field's width. It switches the
     * field to the error background until the popup is dismissed, then restores the normal one.
     */
    @Override
    public void showToolTipError(String message) {
        final PopupWindow popupWindow = new PopupWindow(getContext());

        View errorTooltip = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);

        TextView tvMessage = errorTooltip.findViewById(R.id.message);
        tvMessage.setText(message);
        errorTooltip.setOnClickListener(v -> popupWindow.dismiss());

        popupWindow.setContentView(errorTooltip);
        popupWindow.setWidth(password.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        password.setBackgroundResource(R.drawable.landing_input_error_background);
        popupWindow.setOnDismissListener(() -> password.setBackgroundResource(R.drawable.landing_input_background));
        popupWindow.showAsDropDown(password, 0, 0);
    }

    public abstract int getIdLayout();

    public abstract BaseLandingEmailMVP.Presenter getPresenter();

    public abstract void initPresenter(@NonNull String email, @NonNull String countryCode);
}
