package com.fenrofen.domain.usecase.home.new_home.alert

/**
 * The pop-ups the home can show after login, in the order they are checked.
 */
enum class HomeAlertType {
    PROVISION_ERROR,
    PIN_CODE,
    ACCOUNT_TYPE,
    PASSWORD_RECOVERY,
    TUTORIAL
}
