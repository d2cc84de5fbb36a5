package com.alrarix.playermanager.utils;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether this device can use the Cast framework at all.
 */
public class CastUtil {

    private static final String TAG = CastUtil.class.getSimpleName();

    /**
     * True when Google Play services are present and usable; the Cast framework needs them.
     */
    public static boolean isCastApiAvailable(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return false;
        }
    }
}
