package com.draralor.imk.utils;

import android.content.Context;
import android.content.Intent;

import com.alrarix.activities.NewLandingActivity;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Store;

/**
 * Promotion flags and the way back to the landing screen (sign in / sign up).
 */
public class PromotionsUtils {

    private PromotionsUtils() {
    }

    public static void setValueDataStorage(Context context, String key, boolean value) {
        DiskUtility.getInstance().setValueDataStorage(context, key, value);
    }

    /**
     * Opens the landing screen as the only screen of a new task.
     */
    public static void startNewLanding(Context context) {
        Intent intent = new Intent(context, NewLandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Switches the store country (and so the language) first, when one is given.
     */
    public static void startNewLanding(Context context, String countryCode) {
        if (Util.isNotEmpty(countryCode)) {
            Store.changeLang(context, countryCode);
        }
        startNewLanding(context);
    }
}
