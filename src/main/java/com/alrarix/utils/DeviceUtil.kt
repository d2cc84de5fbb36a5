/*
 * Answers device questions: overlay permission, low-RAM status, and whether a Huawei device lacks
 * usable Google Play services.
 */
package com.alrarix.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.provider.Settings

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object DeviceUtil {
    private const val MANUFACTURER_HUAWEI = "HUAWEI"

    @JvmStatic
	fun canDrawOverlays(context: Context): Boolean {
		return Settings.canDrawOverlays(context)
	}

	@JvmStatic
    fun canShowBubble(context:Context):Boolean{
        // A bubble needs overlay permission and a device not flagged low-RAM by ActivityManager.
        return canDrawOverlays(context) && !isAndroidGo(context)
    }
    @JvmStatic
    fun isAndroidGo(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        return activityManager.isLowRamDevice
    }

    @JvmStatic
    fun isHuaweiWithouthPlayServices(context: Context): Boolean {
        val resultCode = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)

        // The manufacturer match is case-sensitive, and any result other than SUCCESS, such as
        // missing or outdated services, counts as lacking.
        return Build.MANUFACTURER == MANUFACTURER_HUAWEI && resultCode != ConnectionResult.SUCCESS
    }
}
