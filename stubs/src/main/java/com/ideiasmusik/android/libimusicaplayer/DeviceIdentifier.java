/*
 * Stand-in for the vendor player library's device identifier
 * (com.ideiasmusik.android.libimusicaplayer), which the registry does not serve: a random id made
 * on first use and kept in this library's own preferences, so it stays the same for the install.
 */
package com.ideiasmusik.android.libimusicaplayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdentifier {

    private static final String PREFERENCES = "libimusicaplayer_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceIdentifier() {
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
