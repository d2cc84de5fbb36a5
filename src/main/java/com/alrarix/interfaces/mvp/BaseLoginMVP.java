/*
 * Gathers the login model operations that login screens extend: saving a session from a
 * LoginRegisterReq with User or error callbacks, pincode dialog flags, onboarding flags and
 * demographic checks.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.fragments.PinCodeDialog;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

public interface BaseLoginMVP {

    interface Model extends BaseMVP.Model {
        void removeLoginKey();
        boolean showArtistTop();
        boolean comesFromPincode();
        /**
         * The PinCodeDialog.Type annotation limits the int argument to the constants that type
         * declares.
         */
        void savePinCodeFlagTypeDialog(@PinCodeDialog.Type int type);
        void saveSession(LoginRegisterReq loginRegisterReq, GenericCallback<User> onSuccess, ErrorCallback onFailed);
        void saveFlagOnboarding();
        boolean hasCompleteDemographicData(User sessionUser);
        boolean useNewOnboarding();
        void sendNewOnboardingSuccessLoginAnalytics(LoginRegisterReq request);
    }
}
