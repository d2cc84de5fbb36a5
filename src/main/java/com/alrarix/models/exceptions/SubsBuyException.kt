/*
 * Exception for a failed subscription purchase, holding a string code and a nullable message. The
 * message is also passed to Exception, so getMessage and the property agree.
 */
package com.alrarix.models.exceptions

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * code carries no SubsBuyCode annotation, so any string is accepted.
 */
class SubsBuyException(
    val code: String,
    override val message: String?
) : Exception(message) {

    @StringDef(
        SubsBuyCode.ALREADY_CANCELED,
        SubsBuyCode.ALREADY_EXISTS,
        SubsBuyCode.BILLING_FAILED,
        SubsBuyCode.CANT_SUBSCRIBE_PRODUCT,
        SubsBuyCode.INVALID_PRODUCT,
        SubsBuyCode.INVALID_USER_PAYMENT,
        SubsBuyCode.PAYMENT_NOT_FOUND,
        SubsBuyCode.PAYMENT_TYPE_NOT_AVAILABLE,
        SubsBuyCode.PRODUCT_NOT_FOUND,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubsBuyCode {
        companion object {
            const val ALREADY_CANCELED = "ALREADY_CANCELED"
            /**
             * Value differs from the constant name: a code of "SUBSCRIPTION_ALREADY_EXISTS"
             * matches ALREADY_EXISTS, so compare against the constant, not its name.
             */
            const val ALREADY_EXISTS = "SUBSCRIPTION_ALREADY_EXISTS"
            const val BILLING_FAILED = "BILLING_FAILED"
            const val CANT_SUBSCRIBE_PRODUCT = "CANT_SUBSCRIBE_PRODUCT"
            const val INVALID_PRODUCT = "INVALID_PRODUCT"
            const val INVALID_USER_PAYMENT = "INVALID_USER_PAYMENT"
            /**
             * Holds "USER_PAYMENT_NOT_FOUND", the same value as
             * SubsCanceledCode.PAYMENT_NOT_FOUND.
             */
            const val PAYMENT_NOT_FOUND = "USER_PAYMENT_NOT_FOUND"
            const val PAYMENT_TYPE_NOT_AVAILABLE = "PAYMENT_TYPE_NOT_AVAILABLE"
            const val PRODUCT_NOT_FOUND = "PRODUCT_NOT_FOUND"
        }
    }
}
