/*
 * Drives the mobile landing view from its model. init fills the texts and the optional buttons,
 * then loads the store list behind the loading indicator; in init, only the error path hides that
 * indicator. onNextClick checks the number first and sends analytics and the SMS request only when
 * it passes. Both outcomes of that request hide the loading indicator before the view changes
 * screen or shows an alert.
 */
package com.alrarix.landing.presenter;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.landing.contract.LandingMobileCountry;
import com.draralor.imk.analitcs.ScreenAnalitcs;
import com.draralor.imk.utils.Util;

/**
 * The mobile landing: a valid number gets a code by SMS and goes on to the code screen; a number
 * the service signs in at once goes home.
 */
public class LandingMobileCountryPresenter implements LandingMobileCountry.Presenter {

    private static final String TAG = "LandingMobileCountryPresenter";

    private final LandingMobileCountry.View view;
    private final LandingMobileCountry.Model model;

    public LandingMobileCountryPresenter(@NonNull LandingMobileCountry.View view, @NonNull LandingMobileCountry.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init() {
        view.setTitle(model.getApaText("landing_mobile_title"));
        view.setSubtitle(model.getApaText("landing_mobile_subtitle"));
        view.setTxtClaim(model.getApaText("landing_claims_book"));
        // The claims link is shown only when a claim URL is configured; an empty or missing one
        // hides it.
        view.showVisibleBookClaims(!Util.isEmpty(model.getClaimUrl()));
        view.showButtonNetUser(model.isNetEnabled());
        view.showLoading();
        // The stores go to the view together with the country the model resolves for this landing.
        model.requestStores(stores -> view.setStores(stores, model.getIsoCountry()), error -> {
            GeneralLog.e(TAG, error);
            view.hideLoadingImmediately();
        });
    }

    @Override
    public void onNextClick() {
        final String number = view.getInputText();
        // An invalid number stops here with the tooltip, so no analytics event and no request is
        // sent.
        if (!model.isValidNumber(number)) {
            view.showToolTipError(model.getMinLengthMessage());
            return;
        }
        model.sendNextAnalytics();
        view.showLoading();
        // On true, the SMS receiver is started before the code screen is shown, and the number
        // travels to that screen.
        model.requestSmsCode(number, smsSent -> {
            view.hideLoadingImmediately();
            if (smsSent) {
                view.initSmsReceiver();
                view.changeSMSFragment(number);
            } else {
                view.showHomeScreen();
            }
        }, error -> {
            view.hideLoadingImmediately();
            // The error's own message is preferred; the APA general service error text is used
            // when it has none.
            view.showSimpleAlert(error.getMessage() != null ? error.getMessage() : model.getApaText("GENERAL_SERVICE_ERROR"));
        });
    }

    @Override
    public void clickNetUser() {
        view.showNetDialog();
    }

    @Override
    public void clickBookClaims() {
        model.sendScreen(ScreenAnalitcs.LANDING_CLAIM);
        view.openURL(model.getClaimUrl());
    }
}
