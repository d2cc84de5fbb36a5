/*
 * Supports the login and registration screens: it reads a pin-code flag from the launch bundle,
 * decides whether the user's demographic data and the artist-top step are still needed, saves the
 * session through LoginDataRepository, and stores flags in MemCacheHelper. Several answers depend
 * on the new-onboarding switch in ApaManager metadata, which turns off the demographic check and
 * turns on the onboarding analytics. getSuccessStartAnalyticsLabel returns null in this class and
 * is a public method that subclasses can override.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.fragments.PinCodeDialog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseLoginMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

public class BaseLoginModel extends BaseModel implements BaseLoginMVP.Model {

    /**
     * Key under which removeLoginKey stores false in MemCacheHelper.
     */
    public static String LOGIN_REGISTER_CACHE_KEY = "loginRegisterCacheKey";

    public Bundle bundle;
    private LoginDataRepository loginDataRepository;

    public BaseLoginModel(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        loginDataRepository = new LoginDataRepository(context);
    }

    @Override
    public boolean comesFromPincode() {
        // True only when the bundle holds BUNDLE_PINCODE set to true; a missing bundle or key
        // gives false.
        return bundle != null
                && bundle.containsKey("BUNDLE_PINCODE")
                && bundle.getBoolean("BUNDLE_PINCODE", false);
    }

    @Override
    public boolean hasCompleteDemographicData(User user) {
        // With the new onboarding every user counts as complete; otherwise name, email, sex and
        // birth date must all be non-empty.
        if (!useNewOnboarding()) {
            return Util.isNotEmpty(user.getName())
                    && Util.isNotEmpty(user.getEmail())
                    && Util.isNotEmpty(user.getSex())
                    && Util.isNotEmpty(user.getBorndate());
        }
        return true;
    }

    @Override
    public boolean isPreview() {
        return MySubscription.isPreview(context);
    }

    @Override
    public void removeLoginKey() {
        MemCacheHelper.getInstance().addMemCache(LOGIN_REGISTER_CACHE_KEY, false);
    }

    @Override
    public void saveFlagOnboarding() {
        // Stores the current value of the switch, true or false, rather than a fixed marker.
        MemCacheHelper.getInstance().addMemCache("NEW_ONBOARDING", useNewOnboarding());
    }

    @Override
    public void savePinCodeFlagTypeDialog(@PinCodeDialog.Type int type) {
        MemCacheHelper.getInstance().addMemCache(PinCodeDialog.TAG, type);
    }

    @Override
    public void saveSession(LoginRegisterReq loginReq,@NonNull GenericCallback<User> onSuccess, @NonNull ErrorCallback onError){


        // The repository's results are passed straight to the caller's success and error
        // callbacks.
        loginDataRepository.saveLoginData(loginReq, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User user) {
                onSuccess.onSuccess(user);
            }

            @Override
            public void onError(Throwable error) {
                onError.onError(error);
            }
        });
    }

    @Override
    public void sendNewOnboardingSuccessLoginAnalytics(LoginRegisterReq loginRegisterReq) {
        if (useNewOnboarding()) {
            // A Provision payment type takes precedence over subscription state: Provision gives
            // the bundle-user key, a non-preview subscription gives the active-user key, and a
            // preview one gives the no-plan key.
            String userType = "Provision".equalsIgnoreCase(loginRegisterReq.getSubscription().getPaymentType()) ?
                    "ANALYTICS_KEY_BUNDLE_USER" : !loginRegisterReq.getSubscription().isPreview() ?
                    "ANALYTICS_KEY_ACTIVE_USER" : "ANALYTICS_KEY_NO_PLAN_USER";

            AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_LANDING",
                    "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                    userType);

            // The second event carries the label from getSuccessStartAnalyticsLabel, which is null
            // in this class.
            AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_LANDING",
                    "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                    getSuccessStartAnalyticsLabel(loginRegisterReq));
        }
    }

    @Override
    public boolean showArtistTop() {
        // True only when the user has no onboarding, the auto-playlist config is enabled and there
        // is no pending deep link.
        return !User.loadSharedPreference(context).hasOnBoarding() &&
                ApaManager.getInstance().getMetadata().getAutoPlaylistConfig().isEnabled() &&
                !DeeplinkHelper.hasDeeplink(context);
    }

    @Override
    public boolean useNewOnboarding() {
        return ApaManager.getInstance().getMetadata().useNewOnboarding();
    }

    public String getSuccessStartAnalyticsLabel(LoginRegisterReq loginRegisterReq) {
        return null;
    }
}
