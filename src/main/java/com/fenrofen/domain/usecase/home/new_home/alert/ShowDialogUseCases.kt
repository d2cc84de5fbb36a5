package com.fenrofen.domain.usecase.home.new_home.alert

import android.content.Context
import com.alrarix.fragments.PinCodeDialog
import com.alrarix.managers.request.tasks.LoginWithRecoveryTokenTask
import com.fenrofen.domain.usecase.common.ProvisionPackErrorUseCase
import com.fenrofen.domain.usecase.common.common.MemCacheUseCase
import com.fenrofen.domain.usecase.persistentdata.PersistentDataDiskUseCase
import javax.inject.Inject

/**
 * Decides which pop-up the home shows after login and records that the user answered it.
 */
class ShowDialogUseCases @Inject constructor(
    private val memCacheUseCase: MemCacheUseCase,
    private val provisionPackErrorUseCase: ProvisionPackErrorUseCase,
    private val persistentDataDiskUseCase: PersistentDataDiskUseCase
) {

    /**
     * The first pending pop-up: a provision error, then a pin code the login left pending, then
     * the account-type question, then the offer to create a password after a sign-in by recovery
     * link (offered once: its flag goes as it is chosen), then the tutorial; null when none is
     * pending.
     */
    fun validateAlertToShow(context: Context): HomeAlertType? = when {
        provisionPackErrorUseCase.hasProvisionError() -> HomeAlertType.PROVISION_ERROR
        memCacheUseCase.getInt(PinCodeDialog.TAG, 0) != 0 -> HomeAlertType.PIN_CODE
        memCacheUseCase.getString(SETUP_ACCOUNT_DIALOG) == "true" -> HomeAlertType.ACCOUNT_TYPE
        memCacheUseCase.getBoolean(LoginWithRecoveryTokenTask.TAG, false) -> HomeAlertType.PASSWORD_RECOVERY
            .also { memCacheUseCase.remove(LoginWithRecoveryTokenTask.TAG) }
        !persistentDataDiskUseCase.isTutorialShown(context) -> HomeAlertType.TUTORIAL
        else -> null
    }

    fun removePincodeKey() {
        memCacheUseCase.remove(PinCodeDialog.TAG)
    }

    fun onAcceptTypeAccount() {
        memCacheUseCase.put(SETUP_ACCOUNT_DIALOG, "false")
    }

    fun onTutorialDone(context: Context) {
        persistentDataDiskUseCase.setTutorialShown(context)
    }

    companion object {
        const val SETUP_ACCOUNT_DIALOG = "SETUP_ACCOUNT_DIALOG"
    }
}
