/*
 * Sends user properties, custom events and screen views to Firebase Analytics. Every property
 * value comes from helpers inherited from EngagmentCommon. Each method fetches
 * FirebaseAnalytics.getInstance from the given context on every call and keeps no state of its
 * own.
 */
package com.draralor.imk.firebase;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.alrarix.utils.UserUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEngagement extends EngagmentCommon {

    public static void setUserProperties(Context context) {
        // Sets eleven properties; each helper runs again for the debug log below, so stored
        // preferences are read twice per call.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mFirebaseAnalytics.setUserProperty("partner", PARTNER);
        mFirebaseAnalytics.setUserProperty("userId", getSocialId());
        mFirebaseAnalytics.setUserProperty("partnerUserId", getPartnerUserId());
        mFirebaseAnalytics.setUserProperty("country", getCountry());
        mFirebaseAnalytics.setUserProperty("os", OS);
        mFirebaseAnalytics.setUserProperty("version", getOsVersion());
        mFirebaseAnalytics.setUserProperty("device", getDevice(context));
        mFirebaseAnalytics.setUserProperty("subscriptionType", getSubscriptionId());
        mFirebaseAnalytics.setUserProperty("paymentMethod", getSubscriptionPaymentMethod());
        mFirebaseAnalytics.setUserProperty("userType", getUserType(context));
        // Sent as "true" or "false" because user property values are strings.
        mFirebaseAnalytics.setUserProperty("isNotificationGranted",
                String.valueOf(UserUtils.isNotificationGranted()));

        GeneralLog.d(TAG, "Token = " + EngagementRepositoryImpl.getToken(context));
        // Logs the same values again, except partner, os and isNotificationGranted.
        GeneralLog.d(TAG, "User properties:\n" +
                        "\tuserId: " + getSocialId() +
                        "\n\tpartnerUserId: " + getPartnerUserId() +
                        "\n\tcountry: " + getCountry() +
                        "\n\tversion: " + getOsVersion() +
                        "\n\tdevice: " + getDevice(context) +
                        "\n\tsubscriptionType: " + getSubscriptionId() +
                        "\n\tpaymentMethod: " + getSubscriptionPaymentMethod() +
                        "\n\tuserType: " + getUserType(context));
    }

    public static void sendEvent(Context context, String event, Bundle parameters) {
        // Passes the name and bundle unchanged, so callers choose keys such as the PARAMETER_
        // constants.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(event, parameters);
    }

    /**
     * Logs a screen_view event with the screen name.
     */
    public static void sendScreen(Context context, String screenName) {
        // Builds a one-entry bundle keyed by FirebaseAnalytics.Param.SCREEN_NAME and logs it as
        // the standard SCREEN_VIEW event.
        Bundle parameters = new Bundle();
        parameters.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, parameters);
    }

}
