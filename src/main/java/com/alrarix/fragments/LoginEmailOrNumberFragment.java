/*
 * Login screen where the user enters either an email or a phone number, built on
 * AbstractEmailOrNumberFragment. The base class and presenter decide which path applies and call
 * changeEmailFragment or changeSMSFragment. Each of these asks the NewLandingCallback host to open
 * the matching screen with the entered value. This subclass adds the forgot-password button, whose
 * visibility the presenter sets through changeViewVisibility.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.mvp.models.LoginEmailOrNumberModel;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.draralor.imk.R;

public class LoginEmailOrNumberFragment extends AbstractEmailOrNumberFragment {

    private Button btnForgotPassword;

    @Override
    public int getIdLayout() {
        return R.layout.login_email_or_number;
    }

    @Override
    public EmailOrNumberMVP.Model getModel(Context context, Bundle bundle) {
        // Builds the model from the fragment's own context and arguments; the context and bundle
        // parameters are not read.
        return new LoginEmailOrNumberModel(getContext(), getArguments());
    }

    @Override
    public void redirectLayout(Bundle bundle) {
        if (landingCallback != null) {
            // Screen code 2 receives the bundle unchanged, and the call is skipped when no
            // callback is set.
            landingCallback.changeFragment(2, bundle);
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void changeEmailFragment(String email) {
        if (getActivity() instanceof NewLandingCallback) {
            Bundle bundle = new Bundle();
            // Email and number go to different screens, 5 and 6, under different keys, "email" and
            // "number".
            bundle.putString("email", email);
            ((NewLandingCallback) getActivity())
                    .changeFragment(5, bundle);
        }
    }

    @Override
    public void changeSMSFragment(String number) {
        if (getActivity() instanceof NewLandingCallback) {
            Bundle bundle = new Bundle();
            bundle.putString("number", number);
            ((NewLandingCallback) getActivity())
                    .changeFragment(6, bundle);
        }
    }

    @Override
    public void showFacebookButton(boolean show) {
        if (btnFacebook != null) {
            btnFacebook.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void changeViewVisibility(int visibility) {
        btnForgotPassword.setVisibility(visibility);
    }

    private void setBtnForgotPassword() {
        btnForgotPassword = rootView.findViewById(R.id.forgot_password);
        // A layout without the button skips both the click handler and the presenter's text
        // listener on input.
        if (btnForgotPassword != null) {
            btnForgotPassword.setOnClickListener(v -> presenter.onForgotPasswordClick());
            presenter.setTextChangedListener(input);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBtnForgotPassword();
    }
}
