/*
 * Throwable pairing a prepaid card redeem failure code with a non-null message. The nested
 * annotation lists seven allowed code strings, and each constant's value equals its own name.
 */
package com.alrarix.models.exceptions

import androidx.annotation.StringDef
import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

/**
 * Extends Throwable rather than Exception, so a catch of Exception will not intercept it.
 */
class RedeemPrepaidCardException(
    @CodeRedeemPrepaidCard val code: String,
    message: String
) : Throwable(message) {

    /**
     * With SOURCE retention the annotation is dropped after compilation, so nothing checks code at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(
        CodeRedeemPrepaidCard.CARD_IS_NOT_ACTIVE,
        CodeRedeemPrepaidCard.CARD_IS_NOT_AVAILABLE,
        CodeRedeemPrepaidCard.CARD_NOT_FOUND,
        CodeRedeemPrepaidCard.INVALID_PINCODE_LENGTH,
        CodeRedeemPrepaidCard.MOBILE_PAYMENT_DOES_NOT_EXISTS,
        CodeRedeemPrepaidCard.PAYMENT_DOES_NOT_EXISTS,
        CodeRedeemPrepaidCard.PROMOTION_LOT_EXPIRED,
    )
    annotation class CodeRedeemPrepaidCard {
        companion object {
            const val CARD_IS_NOT_ACTIVE = "CARD_IS_NOT_ACTIVE"
            const val CARD_IS_NOT_AVAILABLE = "CARD_IS_NOT_AVAILABLE"
            const val CARD_NOT_FOUND = "CARD_NOT_FOUND"
            const val INVALID_PINCODE_LENGTH = "INVALID_PINCODE_LENGTH"
            const val MOBILE_PAYMENT_DOES_NOT_EXISTS = "MOBILE_PAYMENT_DOES_NOT_EXISTS"
            const val PAYMENT_DOES_NOT_EXISTS = "PAYMENT_DOES_NOT_EXISTS"
            const val PROMOTION_LOT_EXPIRED = "PROMOTION_LOT_EXPIRED"
        }
    }
}
