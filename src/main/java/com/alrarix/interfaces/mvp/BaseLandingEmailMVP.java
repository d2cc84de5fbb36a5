/*
 * Covers an email and password login step. The presenter keeps the request passed to saveLoginReq,
 * reads the typed password from the view, and can send the user to the pincode, artist top, home
 * or starting screens. Its model inherits session saving and onboarding flags from the base login
 * model and adds access to the email, the password hint and analytics.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.draralor.imk.model.Reqs.LoginRegisterReq;

public interface BaseLandingEmailMVP {

    interface View extends BaseMVP.View {

        void setPasswordHint(String passwordFormatHint);
        void goStartingActivity();
        void showArtistTopScreen();
        void showHomeScreen();
        void redirectPincode(String email);
        @NonNull
        String getPassword();
        void showToolTipError(String message);

        void showErrorAlert();
    }

    interface Presenter {
        void saveLoginReq(LoginRegisterReq loginRegisterReq);
        void sendScreenAnalytic();
        void onViewCreated();
        void onCancelClick();
        void onNextClick();

        void onDestroy(boolean isChangingConfigurations);
    }

    interface Model extends BaseLoginMVP.Model{
        void saveFlagOnboarding();
        boolean showArtistTop();
        @NonNull
        String getEmail();
        String getPasswordHint();
        void clearLoginPreferences();
        void sendAnalytics(String... params);
        void sendPasswordAnalytics(String password);
        void sendScreenAnalytic();
    }
}
