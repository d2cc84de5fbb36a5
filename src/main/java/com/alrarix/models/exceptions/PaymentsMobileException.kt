/*
 * Throwable pairing a mobile payment error code with a nullable message, where the nested
 * annotation names three allowed codes.
 */
package com.alrarix.models.exceptions

import androidx.annotation.StringDef
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

/**
 * Extends Throwable rather than Exception, so catch blocks for Exception do not intercept it.
 */
class PaymentsMobileException(
    @CodePaymentsMobile val code: String,
    message: String?
) : Throwable(message) {

    /**
     * SOURCE retention means only lint checks code, never at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(
        CodePaymentsMobile.INVALID_CODE,
        CodePaymentsMobile.INVALID_MSISDN,
        CodePaymentsMobile.INVALID_OPTION
    )
    annotation class CodePaymentsMobile {
        companion object {
            const val INVALID_CODE = "INVALID_CODE"
            const val INVALID_MSISDN = "INVALID_MSISDN"
            const val INVALID_OPTION = "INVALID_OPTION"
        }
    }
}
