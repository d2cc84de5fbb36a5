/*
 * Chooses which permission texts and analytics keys the dialog shows.
 */
package com.alrarix.user_data_permissions

enum class PermissionAlertType {
    ALL, LOCATION, TELMEX, ADDRESS, BLUETOOTH
}
