/*
 * Pin-code variant of the activation model that keeps the shared number and SMS flow and changes
 * only analytics: events go under the upsell pin-code action, and the screen name joins the
 * carrier and upsell pin-code Apa texts with " - ".
 */
package com.alrarix.register_number.model;

import android.content.Context;

import com.alrarix.managers.AnalyticsManager;

public class PinCodeActivationNumberModel extends AbstractActivationNumberModel {

    public PinCodeActivationNumberModel(Context context) {
        super(context);
    }

    @Override
    public void sendAnalytics(String... labels) {
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_ACTION_UPSELL_PINCODE", labels);
    }

    @Override
    public void sendScreenAnalytic() {
        String screenName = getApaText("ANALYTICS_KEY_CARRIER") + " - " + getApaText("ANALYTICS_KEY_ACTION_UPSELL_PINCODE");
        AnalyticsManager.getInstance(context).sendScreen(screenName);
    }
}
