/*
 * Exception for a failed subscription cancellation, with a string code and a nullable message. As
 * with SubsBuyException, code has no annotation, so any string is accepted.
 */
package com.alrarix.models.exceptions

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class SubsCanceledException(
    val code: String,
    override val message: String?
) : Exception(message) {

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        SubsCanceledCode.ALREADY_CANCELED,
        SubsCanceledCode.ALREADY_SCHEDULED,
        SubsCanceledCode.CANT_CANCEL,
        SubsCanceledCode.NOT_FOUND,
        SubsCanceledCode.PAYMENT_NOT_FOUND
    )
    annotation class SubsCanceledCode {
        companion object {
            const val ALREADY_CANCELED = "ALREADY_CANCELED"
            /**
             * Several values differ from their names; for example, NOT_FOUND is
             * "SUBSCRIPTION_NOT_FOUND".
             */
            const val ALREADY_SCHEDULED = "SUBSCRIPTION_CANCEL_ALREADY_SCHEDULED"
            const val CANT_CANCEL = "CANT_CANCEL_SUBSCRIPTION"
            const val NOT_FOUND = "SUBSCRIPTION_NOT_FOUND"
            const val PAYMENT_NOT_FOUND = "USER_PAYMENT_NOT_FOUND"
        }
    }
}
