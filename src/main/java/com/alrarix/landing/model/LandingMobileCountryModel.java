/*
 * Supplies the mobile-number landing presenter with its country, number check, texts and the two
 * network requests it needs. Both requests are built here with the caller's callbacks wired
 * straight into the task and then handed to the base model's sendRequest. The country resolved by
 * getIsoCountry is also the one sent with the SMS request, so the screen and the request always
 * agree on it. isValidNumber reads the store config from the loaded metadata on every call, so
 * that metadata has to be available before a number is checked.
 */
package com.alrarix.landing.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.landing.contract.LandingMobileCountry;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.GetStoresTask;
import com.alrarix.managers.request.tasks.LoginByMSISDNTask;
import com.alrarix.models.StoreConfig;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.utils.NetUtils;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Store;

import java.util.List;

/**
 * Data of the mobile landing. The country is the one the landing was opened for ("extra_country"),
 * else the stored one; a number is valid within the store's digit bounds.
 */
public class LandingMobileCountryModel extends BaseModel implements LandingMobileCountry.Model {

    /**
     * Arguments the landing was created with; null when it got none, in which case only the stored
     * country is used.
     */
    @Nullable
    private final Bundle bundle;

    public LandingMobileCountryModel(Context context, @Nullable Bundle bundle) {
        super(context);
        this.bundle = bundle;
    }

    @Override
    public String getIsoCountry() {
        // A bundle without the "extra_country" key gives null here, which falls through to the
        // stored country just like a null bundle does.
        String country = bundle != null ? bundle.getString("extra_country") : null;
        return country != null ? country : Store.getCountryCode(context);
    }

    @Override
    public boolean isValidNumber(String number) {
        // Fetched at each call rather than kept in a field.
        StoreConfig storeConfig = ApaManager.getInstance().getMetadata().getStoreConfig();
        // Digits only, with no '+', spaces or dashes. With bounds 8 and 10, "12345678" passes,
        // while "1234567" and "+123456789" fail. A null number fails before the regex runs.
        return number != null && number.matches("[0-9]+")
                && number.length() >= storeConfig.getPhone_min_digit()
                && number.length() <= storeConfig.getPhone_max_digit();
    }

    @Override
    public String getMinLengthMessage() {
        return getApaText("enter_valid_number");
    }

    /**
     * The callback hears true when the code was sent by SMS.
     */
    @Override
    public void requestSmsCode(String number, GenericCallback<Boolean> callback, ErrorCallback errorCallback) {
        LoginByMSISDNTask request = new LoginByMSISDNTask(context);
        // The same country the landing shows, so a number entered after switching store is
        // requested for the new country.
        request.setCountry(getIsoCountry());
        request.setMsisdn(number);
        // Only the presence of "SMS_SENT" in the body counts. A null or any other response gives
        // false, which the presenter takes as a direct sign-in.
        request.setOnRequestSuccess(response -> callback.onSuccess(response != null && response.contains("SMS_SENT")));
        request.setOnRequestFailed(errorCallback::onError);
        sendRequest(request);
    }

    @Override
    public void requestStores(GenericCallback<List<CountryItem>> callback, ErrorCallback errorCallback) {
        GetStoresTask task = new GetStoresTask(context);
        task.setOnRequestSuccess(callback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @Override
    public boolean isNetEnabled() {
        return NetUtils.hasEnableNetConfiguration();
    }

    @Override
    public String getClaimUrl() {
        return ApaManager.getInstance().getMetadata().getEndpointsConfig().getClaimUrl();
    }

    @Override
    public void sendNextAnalytics() {
        sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_NEXT", "ANALYTICS_KEY_METHOD_MOBILE");
    }
}
