/*
 * SMS code step of the login flow, plugged into AbstractSmsCodeFragment through factory methods
 * for the model and the presenter. getModel takes the phone number, the country code and any
 * forgot-password data. The model it returns is then passed to getPresenter. The presenter drives
 * this view through the navigation methods and text setters below, and each complete-data or PIN
 * destination is tagged with the login origin.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.mvp.SmsCodeMVP;
import com.alrarix.mvp.models.LoginSmsCodeModel;
import com.alrarix.presenter.SmsCodePresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.services.Connectivity;

public class LoginSmsCodeFragment extends AbstractSmsCodeFragment {

    @Override
    public int getIdLayout() {
        return R.layout.login_sms_code;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public SmsCodeMVP.Model getModel(String number, String countryCode, Bundle forgotPasswordData) {
        return new LoginSmsCodeModel(getContext(), number, countryCode, forgotPasswordData);
    }

    @Override
    public SmsCodeMVP.Presenter getPresenter(SmsCodeMVP.Model loginModel) {
        // This fragment is passed as the presenter's view, so the presenter's callbacks land in
        // the methods below.
        return new SmsCodePresenter(this, loginModel);
    }

    @Override
    public void showTermsAndConditions(boolean show) {
        txtTermsAndConditions.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void redirectPincode(String method) {
        Bundle data = new Bundle();
        data.putString("BUNDLE_METHOD", method);
        data.putString("BUNDLE_LANDING", "ANALYTICS_KEY_ORIGIN_LOGIN");
        ((NewLandingCallback) getActivity()).changeFragment(4, data);
    }

    @Override
    public void showHomeScreen() {
        Connectivity.goResponsiveUIActivity(getActivity());
    }

    @Override
    public void showCompleteDataScreen(@NonNull final String method, LoginRegisterReq loginRegisterReq) {
        // Passes the request along to the complete-data screen, while the other overload sends
        // only the method.
        ActivityUtils.showCompleteData(getActivity(),
                "ANALYTICS_KEY_ORIGIN_LOGIN",
                method, loginRegisterReq);
    }

    @Override
    public void showCompleteDataScreen(@NonNull String method) {
        ActivityUtils.showCompleteData(getActivity(),
                "ANALYTICS_KEY_ORIGIN_LOGIN",
                method);
    }

    @Override
    public void setSubtitle(String sms) {
        // The view is looked up on each call, and a missing one is skipped without error.
        TextView subTitle = (TextView) getView().findViewById(R.id.subtitle);
        if (subTitle != null)
            subTitle.setText(sms);
    }

    @Override
    public void setTitleLayout(String sms) {
        TextView txtTitle = (TextView) getView().findViewById(R.id.title);
        if (txtTitle != null)
            txtTitle.setText(sms);
    }
}
