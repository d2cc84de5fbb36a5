/*
 * Declares the view, presenter and model roles for the landing screen that signs in with a mobile
 * number. The presenter's methods are the entry points for the view's start and click events.
 * Model requests that finish later deliver data through GenericCallback and failures through
 * ErrorCallback, and the view's methods are how results reach the screen.
 */
package com.alrarix.landing.contract;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.draralor.imk.model.CountryItem;

import java.util.List;

/**
 * The landing of the countries that sign in by mobile number: the number, the country picker, the
 * claims book link and the net users' entry.
 */
public interface LandingMobileCountry {

    interface View extends BaseMVP.View {

        String getInputText();

        void setSubtitle(String subtitle);

        void setTxtClaim(String txtClaims);

        void showVisibleBookClaims(boolean visible);

        void showButtonNetUser(boolean shouldShow);

        /**
         * The country list comes with a non-null default country code.
         */
        void setStores(List<CountryItem> countryItems, @NonNull String countryDefault);

        void showToolTipError(String error);

        void initSmsReceiver();

        void changeSMSFragment(String phone);

        void openURL(String urlClaim);

        void showNetDialog();

        void showHomeScreen();
    }

    interface Presenter {

        void init();

        void onNextClick();

        void clickNetUser();

        void clickBookClaims();
    }

    interface Model extends BaseMVP.Model {

        String getIsoCountry();

        boolean isValidNumber(String number);

        String getMinLengthMessage();

        /**
         * The outcome comes through the callbacks rather than as a return value, so the caller
         * must not wait for a result.
         */
        void requestSmsCode(String number, GenericCallback<Boolean> callback, ErrorCallback errorCallback);

        /**
         * The country list is also delivered asynchronously, with errors going to errorCallback.
         */
        void requestStores(GenericCallback<List<CountryItem>> callback, ErrorCallback errorCallback);

        boolean isNetEnabled();

        String getClaimUrl();

        void sendNextAnalytics();
    }
}
