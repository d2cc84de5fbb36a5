/*
 * Stand-in for the vendor player library's device helpers
 * (com.ideiasmusik.android.libimusicaplayer), which the registry does not serve: the device's
 * maker, model and Android version, as the system reports them.
 */
package com.ideiasmusik.android.libimusicaplayer;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
