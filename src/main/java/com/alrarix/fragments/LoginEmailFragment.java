/*
 * Email-and-password login screen that acts as the view in an MVP pair with LoginEmailPresenter.
 * The base class supplies rootView and calls back getIdLayout. initPresenter builds the model from
 * the email, the country and the fragment arguments. User actions such as forgot password, the
 * save-session checkbox and the password-change dialog are forwarded to the presenter. The
 * presenter in turn calls the navigation methods here, which either ask the NewLandingCallback
 * host to switch landing screens with a Bundle or open activities through ActivityUtils and
 * Connectivity.
 */
package com.alrarix.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.dialogs.ChangePasswordDialog;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.mvp.BaseLandingEmailMVP;
import com.alrarix.interfaces.mvp.LoginEmailMVP;
import com.alrarix.mvp.models.LoginEmailModel;
import com.alrarix.presenter.LoginEmailPresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.services.Connectivity;

public class LoginEmailFragment extends AbstractLandingEmailFragment
        implements LoginEmailMVP.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned only in initPresenter, which must have run before any listener set in onViewCreated
     * fires.
     */
    private LoginEmailPresenter presenter;

    @Override
    public BaseLandingEmailMVP.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public int getIdLayout() {
        return R.layout.login_email;
    }

    @Override
    public void initPresenter(@NonNull String email, @NonNull String country) {
        LoginEmailModel model = new LoginEmailModel(getContext(), email, country, getArguments());
        presenter = new LoginEmailPresenter(this, model);
    }

    @Override
    public void goStartingActivity() {
        Connectivity.goStartingActivity(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View btnForgotPassword = rootView.findViewById(R.id.forgot_password);
        EditText password = rootView.findViewById(R.id.password);
        password.setTypeface(Typeface.DEFAULT);
        btnForgotPassword.setOnClickListener(v -> presenter.onForgotPasswordClick());
        // Each toggle is passed to the presenter through onCheckedChanged as the save-session
        // choice.
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void showForgotPassword(String email) {
        if (getActivity() instanceof NewLandingCallback) {
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            ((NewLandingCallback) getActivity())
                    .changeFragment(7, bundle);
        }
    }

    @Override
    public void showTemporaryPasswordChange(String email, String oldPassword) {
        ChangePasswordDialog dialog = new ChangePasswordDialog();
        // The dialog is shown only while the fragment is attached to an activity, and the
        // LoginRegisterReq it returns goes to presenter.saveLoginReq.
        if (getActivity() != null)
            dialog.show(loginRegisterReq -> presenter.saveLoginReq(loginRegisterReq), LoginEmailFragment.this, email, oldPassword, getActivity().getSupportFragmentManager(), ChangePasswordDialog.TAG);
    }

    @Override
    public void redirectPincode(String method) {
        Bundle data = new Bundle();
        data.putString("BUNDLE_METHOD", method);
        // The landing value marks the PIN code screen as reached from login; screen code 4
        // receives both the method and this origin.
        data.putString("BUNDLE_LANDING", "ANALYTICS_KEY_ORIGIN_LOGIN");
        ((NewLandingCallback) getActivity()).changeFragment(4, data);
    }

    @Override
    public void showCompleteDataScreen() {
        ActivityUtils.showCompleteData(getActivity(),
                "ANALYTICS_KEY_ORIGIN_LOGIN",
                "ANALYTICS_KEY_METHOD_EMAIL");
    }

    @Override
    public void showArtistTopScreen() {
        // Passes "login" as the origin of the artist recommendation screen.
        ActivityUtils.showRecommendationArtist(getActivity(), "login");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.onSaveSession(isChecked);
    }
}
