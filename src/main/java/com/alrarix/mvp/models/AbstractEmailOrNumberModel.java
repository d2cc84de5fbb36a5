/*
 * Backs the login step where the user enters an email or phone number. It validates the input,
 * requests an SMS code for a number, signs in with Facebook, saves the resulting session and sends
 * analytics. Texts and digit limits come from the metadata held by ApaManager. The country comes
 * from the bundle given at construction, or from the store default. Network work goes to
 * repositories or to sendRequest, and results return through the caller's success and error
 * callbacks.
 */
package com.alrarix.mvp.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.alrarix.fragments.PinCodeDialog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.landing.model.LoginRepositoryImpl;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.LoginByMSISDNTask;
import com.alrarix.models.StoreConfig;
import com.alrarix.models.exceptions.ExternalCompanyNumberException;
import com.alrarix.models.exceptions.FacebookEmailEmptyException;
import com.alrarix.models.exceptions.FacebookInvalidCountryException;
import com.alrarix.models.exceptions.UserCouldNotBeCreatedException;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.repository.interfaces.LoginRepository;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;

public abstract class AbstractEmailOrNumberModel extends BaseModel implements EmailOrNumberMVP.Model {

    /**
     * May be null; each read checks it first.
     */
    private final Bundle bundle;
    private final LoginDataRepository loginDataRepository;
    private final LoginRepository loginRepository;
    /**
     * Filled on the first getIsoCountry call and reused after that.
     */
    private String isoCountry;

    public AbstractEmailOrNumberModel(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        this.loginDataRepository = new LoginDataRepository(context);
        this.loginRepository = new LoginRepositoryImpl(context);
    }

    /**
     * Two known failure types map to localized analytics texts; any other uses the exception
     * message, which can be null.
     */
    private String getAnalyticErrorMsg(Throwable response) {
        if (response instanceof UserCouldNotBeCreatedException) {
            return getApaText("ANALYTICS_KEY_ERROR_INVALID_NUMBER");
        } else if (response instanceof ExternalCompanyNumberException) {
            return getApaText("ANALYTICS_KEY_ERROR_INVALID_OPERATOR");
        } else {
            return response.getMessage();
        }
    }

    private String getIsoCountryByBundle() {
        // Only the key's presence is checked, so a key mapped to null yields null rather than the
        // store default.
        return bundle != null && bundle.containsKey("extra_country") ? bundle.getString("extra_country") : Store.getDefaultCountryCode(context);
    }

    /**
     * isLogin picks the action: login or free registration. The label is always success.
     */
    private void sendFacebookAnalytic(boolean isLogin) {
        final AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context);
        String key = isLogin ? "ANALYTICS_KEY_ACTION_LOGIN" : "ANALYTICS_KEY_REGISTER_FREE";
        analyticsManager.sendEvent("ANALYTICS_KEY_CONTINUE_WITH_FACEBOOK", key, "ANALYTICS_KEY_LABEL_SUCCESS");
    }

    private void sendFacebookAnalyticError() {
        final AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context);
        analyticsManager.sendEvent("ANALYTICS_KEY_CONTINUE_WITH_FACEBOOK", "ANALYTICS_KEY_SCREEN_ERROR", "ANALYTICS_KEY_ERROR_FACEBOOK");
    }

    private void sendFacebookFirebaseEvent(boolean isLogin) {
        if (isLogin) {
            EngagementRepositoryImpl.sendLoginSuccessEvent(context, "facebook");
        } else {
            EngagementRepositoryImpl.sendRegisterSuccessEvent(context, "facebook");
        }
    }

    @Override
    public boolean comesFromPincode() {
        // True only when the bundle exists and holds true under the pincode key.
        return bundle != null && bundle.containsKey("BUNDLE_PINCODE") && bundle.getBoolean("BUNDLE_PINCODE", false);
    }

    @Override
    public String getEmailOrNumberSubtitle() {
        String textCode = useNewOnboarding() ? "login_email" : "login_email_or_number";
        return getApaText(textCode);
    }

    @Override
    public String getErrorFacebook(Throwable error) {
        // The two Facebook exceptions get their own texts; any other error, including null, falls
        // back to the invalid-credentials text.
        if (error instanceof FacebookInvalidCountryException)
            return ApaManager.getInstance().getMetadata().getString("login_facebook_error_invalid_region");
        else if (error instanceof FacebookEmailEmptyException)
            return ApaManager.getInstance().getMetadata().getString("login_facebook_error_empty_email");
        else
            return ApaManager.getInstance().getMetadata().getString("EMAIL_OR_PASSWORD_INVALID");
    }

    @Override
    public String getIsoCountry() {
        // Computed once, so later bundle changes are not seen.
        if (isoCountry == null) isoCountry = getIsoCountryByBundle();
        return isoCountry;
    }

    @SuppressLint("StringFormatInvalid")
    @NonNull
    @Override
    public String getMinLengthMessage() {
        return getApaText("enter_valid_number");
    }

    @Override
    public boolean isNumber(String numberOrEmail) {
        // The whole string must be digits: "0123" passes, while "+52123" and "" fail. The argument
        // must be non-null.
        return numberOrEmail.matches("[0-9]+");
    }

    @Override
    public boolean isPreview() {
        return MySubscription.isPreview(context);
    }

    @Override
    public boolean isValidEmail(String numberOrEmail) {
        // Null and empty are rejected before the pattern runs.
        return !TextUtils.isEmpty(numberOrEmail) && Patterns.EMAIL_ADDRESS.matcher(numberOrEmail).matches();
    }

    @Override
    public boolean isValidNumber(String numberOrEmail) {
        // Both bounds are inclusive. With a minimum of 10 and a maximum of 12, a 10-digit number
        // passes and a 9-digit one fails.
        final StoreConfig storeConfig = ApaManager.getInstance().getMetadata().getStoreConfig();
        return isNumber(numberOrEmail) &&
                numberOrEmail.length() >= storeConfig.getPhone_min_digit()
                && numberOrEmail.length() <= storeConfig.getPhone_max_digit();
    }

    @Override
    public void loginByFacebook(String country, String facebookId, String token, @NonNull GenericCallback<LoginRegisterReq> genericCallback, @NonNull ErrorCallback errorCallback) {
        // isLogin tells whether success is reported as a login or as a registration; both events
        // are sent before the caller's callback runs.
        loginRepository.loginByFacebook(country, facebookId, token, new LoginRepository.LoginRepositoryCallback() {
            @Override
            public void onSuccess(LoginRegisterReq loginReq) {
                sendFacebookAnalytic(loginReq.isLogin());
                sendFacebookFirebaseEvent(loginReq.isLogin());
                genericCallback.onSuccess(loginReq);
            }

            @Override
            public void onError(Throwable error) {
                sendFacebookAnalyticError();
                errorCallback.onError(error);
            }
        });
    }

    @Override
    public void removeLoginKey() {
        // Writes false under the shared cache key rather than removing the entry.
        MemCacheHelper.getInstance().addMemCache(BaseLoginModel.LOGIN_REGISTER_CACHE_KEY, false);
    }

    @Override
    public void requestSmsCode(String numberOrEmail, GenericCallback<Boolean> genericCallback, ErrorCallback errorCallback) {
        // A new task is built for each call, with the country from getIsoCountry.
        final LoginByMSISDNTask request = new LoginByMSISDNTask(context);

        request.setCountry(getIsoCountry());
        request.setMsisdn(numberOrEmail);
        // Success means the response text contains SMS_SENT. A null or other response gives the
        // callback false, not an error. Failures go to errorCallback unchanged.
        request.setOnRequestSuccess(response -> genericCallback.onSuccess(response != null && response.contains("SMS_SENT")));
        request.setOnRequestFailed(errorCallback::onError);

        sendRequest(request);
    }

    @Override
    public void saveFlagOnboarding() {
        // Copies the current metadata flag into the memory cache so later reads see this value.
        MemCacheHelper.getInstance().addMemCache("NEW_ONBOARDING", ApaManager.getInstance().getMetadata().useNewOnboarding());
    }

    @Override
    public void savePinCodeFlagTypeDialog(int type) {
        MemCacheHelper.getInstance().addMemCache(PinCodeDialog.TAG, type);
    }

    @Override
    public void saveSession(LoginRegisterReq loginReq, @NonNull GenericCallback<User> callback, @NonNull ErrorCallback errorCallback) {
        // Both outcomes are passed straight to the caller's callbacks.
        loginDataRepository.saveLoginData(loginReq, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User user) {
                callback.onSuccess(user);
            }

            @Override
            public void onError(Throwable error) {
                errorCallback.onError(error);
            }
        });
    }

    @Override
    public void sendErrorAnalytic(Throwable response) {
        // The method and category are fixed; the label comes from getAnalyticErrorMsg.
        sendAnalytics("ANALYTICS_KEY_METHOD_MOBILE", "ANALYTICS_KEY_ERROR_CAMELCASE", getAnalyticErrorMsg(response));
    }

    @Override
    public void sendNextAnalytics(String type) {
        sendAnalytics(type, "ANALYTICS_KEY_NEXT");
    }

    @Override
    public boolean showArtistTop() {
        // All three must hold: the user has not done onboarding, the auto-playlist config is
        // enabled and no deeplink is pending.
        return !User.loadSharedPreference(context).hasOnBoarding()
                && ApaManager.getInstance().getMetadata().getAutoPlaylistConfig().isEnabled()
                && !DeeplinkHelper.hasDeeplink(context);
    }

    @Override
    public boolean useNewOnboarding() {
        return ApaManager.getInstance().getMetadata().useNewOnboarding();
    }

}
