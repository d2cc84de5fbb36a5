/*
 * Declares the shared base of the email and password steps: the model sends event and screen
 * analytics, the view supplies context and input and navigates, and the presenter handles Next and
 * Skip clicks plus the boolean or throwable outcome of a request.
 */
package com.alrarix.headerenrichment.contract;

import android.content.Context;

import com.alrarix.interfaces.mvp.BaseMVP;

public interface HeaderEnrichmentMVP {
    interface Model extends BaseMVP.Model {
        void sendAnalytics(String... labels);
        void sendScreenAnalytic();
    }

    interface View extends BaseMVP.View {
        void goToNextScreen();
        void goHome();
        Context getContext();
        String getValue();
        String getPhone();
        int getType();
    }

    interface Presenter {
        void onClickNext();
        void onClickSkip();
        void onSuccess(Boolean responseResponse);
        void onFailed(Throwable response);
        void sendScreenAnalytic();
    }
}
