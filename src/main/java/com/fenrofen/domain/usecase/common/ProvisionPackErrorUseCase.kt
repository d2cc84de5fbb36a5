package com.fenrofen.domain.usecase.common

import android.content.Context
import com.alrarix.models.ProvisionPackError
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The error the carrier reported when it provisioned the user's plan.
 */
class ProvisionPackErrorUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * True when the carrier found the subscription already active, the case the home alerts.
     */
    fun hasProvisionError(): Boolean =
        ALREADY_EXIST == ProvisionPackError.getProvisionPackError(context)

    fun getErrorMessage(): String = ProvisionPackError.getAPAProvisionErrorMessage(context)

    fun clearError() {
        ProvisionPackError.clearProvisionPackErrorRecord(context)
    }

    companion object {
        const val ALREADY_EXIST = "SUBSCRIPTION_ALREADY_EXIST"
    }
}
