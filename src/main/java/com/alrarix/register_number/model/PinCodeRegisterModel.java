/*
 * Model for pin-code registration: it holds the landing flag, landing type and method given at
 * construction, sends the pin code to a PinCodeRepository, and records in MemCacheHelper which
 * subscription dialog to show and which origin the success came from. Analytics for this screen go
 * under the select-plan category.
 */
package com.alrarix.register_number.model;

import android.content.Context;

import com.alrarix.fragments.PinCodeDialog;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.pincode.contract.PinCodeContract;
import com.alrarix.pincode.model.PinCodeRepository;
import com.alrarix.register_number.contract.PinCodeRegisterMVP;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;

public class PinCodeRegisterModel extends BaseModel implements PinCodeRegisterMVP.Model {
    private final boolean isFromLanding;
    private final String typeLanding;
    private final String method;

    public PinCodeRegisterModel(Context context, boolean isFromLanding, String typeLanding, String method) {
        super(context);
        this.isFromLanding = isFromLanding;
        this.typeLanding = typeLanding;
        this.method = method;
    }

    @Override
    public boolean isFromLanding() {
        return isFromLanding;
    }

    @Override
    public void registerPinCode(String pinCode, PinCodeContract.RegisterPinCodeCallback listener) {
        // A new repository is made on each call; usesGatewayBr() picks applyPinCode over
        // registerPinCode, and both report to the same listener.
        PinCodeRepository pinCodeRepository = new PinCodeRepository(context);
        if (usesGatewayBr())
            pinCodeRepository.applyPinCode(pinCode, listener);
        else
            pinCodeRepository.registerPinCode(pinCode, listener);
    }

    @Override
    public void savePinCodeFlagSubscriptionDialog(@PinCodeDialog.Type int type) {
        // Dialog type 2 does not mark the pin code flag
        if (type != 2) {
            MemCacheHelper.getInstance().addMemCache("isPinCode", true);
        }
        // The dialog type is stored whatever its value, including type 2.
        MemCacheHelper.getInstance().addMemCache(PinCodeDialog.TAG, type);
        // Origin is PINCODE_UPSELL when not from a landing; from a landing, a type equal to
        // "ANALYTICS_KEY_ORIGIN_LOGIN" gives PINCODE_LOGIN and any other type gives
        // PINCODE_REGISTER, so typeLanding must be non-null whenever isFromLanding is true.
        String ANALYTICS_KEY_ORIGIN_PINCODE = isFromLanding() ? (getLadingType().equals("ANALYTICS_KEY_ORIGIN_LOGIN") ? "PINCODE_LOGIN" : "PINCODE_REGISTER") : "PINCODE_UPSELL";
        MemCacheHelper.getInstance().addMemCache("pincode_success", ANALYTICS_KEY_ORIGIN_PINCODE);
    }

    @Override
    public boolean isBrazilCode() {
        return Store.getCountryCode(context).equals("BR");
    }

    @Override
    public String getLadingType() {
        return typeLanding;
    }

    @Override
    public void sendAnalytics(String... labels) {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_SELECT_PLAN", labels);
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void sendErrorService(String mError) {
        // Errors use the same select-plan event, with the error label placed before the message.
        sendAnalytics("ANALYTICS_KEY_SCREEN_ERROR", mError);
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_KEY_ACTION_UPSELL_PINCODE");
    }

    @Override
    public boolean showArtistTop() {
        // True only when the user has not done onboarding, auto-playlist is enabled in the
        // metadata, and DeeplinkHelper reports no deeplink.
        return !User.loadSharedPreference(context).hasOnBoarding() &&
                ApaManager.getInstance().getMetadata().getAutoPlaylistConfig().isEnabled() &&
                !DeeplinkHelper.hasDeeplink(context);
    }
}
