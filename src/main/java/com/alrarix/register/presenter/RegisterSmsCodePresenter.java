package com.alrarix.register.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.SmsCodeMVP;
import com.alrarix.presenter.SmsCodePresenter;

/**
 * The SMS code step of signing up with a mobile number: as signing in, with the terms and
 * conditions the new account accepts.
 */
public class RegisterSmsCodePresenter extends SmsCodePresenter {

    public RegisterSmsCodePresenter(@NonNull SmsCodeMVP.View view, @NonNull SmsCodeMVP.Model model) {
        super(view, model);
    }

    @Override
    public void onViewCreated(String receivedCode) {
        super.onViewCreated(receivedCode);
        view.showTermsAndConditions(true);
    }
}
