package com.draralor.imk.utils

import android.content.pm.PackageManager

object PermissionUtil {

    const val REQUEST_PERMISSIONS = 200
    const val REQUEST_COARSE_LOCATION = 203

    @JvmStatic
    fun verifyPermissions(grantResults: IntArray): Boolean {
        // At least one result must be checked.
        if (grantResults.isEmpty()) {
            return false
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun verifyPermission(permission: String, permissions: Array<String>, grantResults: IntArray): Boolean {
        // At least one result must be checked, and every permission needs a result.
        if (grantResults.isEmpty() || grantResults.size != permissions.size) {
            return false
        }
        // Verify that the given permission has been granted, otherwise return false.
        for (i in permissions.indices) {

            val perm = permissions[i]
            val grantFlag = grantResults[i]
            if (perm == permission && grantFlag != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    interface PermissionListener {
        fun getPermission(): String?
        fun getRequestCode(): Int
        fun onPermissionGranted()
        fun onPermissionDenied()
        fun onPermissionDeniedForever()
    }

    interface PermissionRequestedListener {
        fun onPermissionRequested()
    }
}
