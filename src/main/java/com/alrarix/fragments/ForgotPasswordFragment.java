/*
 * Collects an email for password recovery and leaves every decision to a presenter, which is built
 * in onCreate with a model that carries a country code. The fragment acts as the view. Text
 * changes and the submit click are forwarded to the presenter, which can enable or disable the
 * button. The presenter reports back one of three outcomes: an error tooltip under the input, a
 * dialog once recovery attempts are exhausted, or a switch of screen through the host activity.
 * The typed email survives re-creation through the saved-state bundle and falls back to the
 * fragment arguments on first creation.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.mvp.ForgotPasswordMVP;
import com.alrarix.mvp.models.ForgotPasswordModel;
import com.alrarix.presenter.ForgotPasswordPresenter;
import com.draralor.imk.R;
import com.draralor.imk.model.Store;

public class ForgotPasswordFragment extends AbstractFragment implements ForgotPasswordMVP.View, TextWatcher {

    /**
     * Bundle key used for the incoming argument, for the saved state and for the data handed to
     * the host on success.
     */
    public static final String EMAIL = "email";

    private ForgotPasswordMVP.Presenter presenter;
    private EditText input;
    private View getPassword;

    @Override
    public void enableButton(final boolean enable) {
        getPassword.setEnabled(enable);
    }

    /**
     * Reads the input's current text on each call with nothing cached, so it needs the input field
     * that onCreateView sets.
     */
    @Override @NonNull public String getEmail() {
        return input.getText().toString();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A country passed in the arguments wins; otherwise the store default is used, so the
        // model is never built with a null country from a missing argument.
        String countryIso = null;
        if (getArguments() != null) countryIso = getArguments().getString("extra_country");
        if (countryIso == null) countryIso = Store.getDefaultCountryCode(getContext()); // make sure there's always a country here

        // Built in onCreate, before onCreateView attaches the listeners that call it, so click and
        // text events find the presenter already set.
        presenter =
                new ForgotPasswordPresenter(this,
                        new ForgotPasswordModel(getContext(), countryIso));
        presenter.sendScreenAnalytic();
    }

    @Nullable @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forgot_password, container, false);

        input = rootView.findViewById(R.id.input);

        String email = null;
        // Saved state takes precedence over the arguments, so an email the user edited is restored
        // instead of the one originally passed in.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString(EMAIL);
        } else if (getArguments() != null) {
            email = getArguments().getString(EMAIL);
        }

        getPassword = rootView.findViewById(R.id.get_password);
        getPassword.setOnClickListener(view -> presenter.onGetPasswordClick());
        // The watcher is attached before setText, so restoring an email fires onTextChanged and
        // lets the presenter re-evaluate the restored text.
        input.addTextChangedListener(this);

        if (email != null) {
            input.setText(email);
        }

        return rootView;
    }

    @Override public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EMAIL, getEmail());
    }

    @Override public void afterTextChanged(final Editable s) {
        // nothing
    }

    @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // nothing
    }

    /**
     * Every edit is reported to the presenter; the other two watcher callbacks do nothing.
     */
    @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        presenter.onTextChange();
    }

    @Override public void showInvalidRecoveryMaxAttemptsReached(String email) {
        // When the fragment has no fragment manager, for example while detached, the dialog is
        // skipped.
        if (getFragmentManager() != null) {
            InvalidPasswordRecoveryDialogFragment
                    .newInstance(email)
                    .show(getFragmentManager(),
                            InvalidPasswordRecoveryDialogFragment.TAG);
        }
    }

    @Override public void showSuccessfulPasswordSent(String email) {
        // Navigation happens only when the host activity implements NewLandingCallback; otherwise
        // success has no visible effect here.
        if (getActivity() instanceof NewLandingCallback) {
            final Bundle data = new Bundle();
            data.putString(EMAIL, email);
            ((NewLandingCallback) getActivity()).changeFragment(8, data);
        }
    }

    @Override public void showToolTipError(final String message) {
        // The popup is as wide as the input and has no background of its own, so only the inflated
        // tooltip layout shows; tapping the tooltip dismisses it.
        final PopupWindow popup = new PopupWindow(getContext());
        View errorView = LayoutInflater.from(getContext())
                .inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);

        ((TextView) errorView.findViewById(com.facebook.R.id.message)).setText(message);

        errorView.setOnClickListener(view -> popup.dismiss());
        popup.setContentView(errorView);
        popup.setWidth(input.getWidth());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(null);
        popup.setFocusable(true);
        // The input shows the error background while the popup is up; the dismiss listener
        // restores the normal background however the popup closes.
        input.setBackgroundResource(R.drawable.landing_input_error_background);
        popup.setOnDismissListener(() -> input.setBackgroundResource(R.drawable.landing_input_background));
        popup.showAsDropDown(input, 0, 0);
    }
}
