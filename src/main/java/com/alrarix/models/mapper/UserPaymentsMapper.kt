/*
 * Builds a PaymentUpsell from a UserPayments record. It starts from VALID status and non-default.
 * When details are present, it copies the record id and validity flag and picks an account string
 * by payment type id. Type 20 also attaches a CardPaymentMethod as the extra parameter.
 */
package com.alrarix.models.mapper

import android.os.Parcelable
import com.alrarix.credit_card.model.dao.CardPaymentMethod
import com.alrarix.upsell.model.vo.PaymentUpsell
import com.draralor.imk.model.UserPayments
import kotlin.NotImplementedError

class UserPaymentsMapper : Mapper<UserPayments, PaymentUpsell<*>>() {

    override fun map(userPayment: UserPayments): PaymentUpsell<*> {
        val paymentType = PaymentUpsell<Parcelable>(userPayment.idPaymentType)
        // These defaults stand alone when details is null, giving a VALID, non-default payment
        // with no id or account.
        paymentType.status = "VALID"
        paymentType.isDefault = false
        if (userPayment.details != null) {
            paymentType.idUserPayment = userPayment.id
            // The default flag mirrors the details' validity.
            paymentType.isDefault = userPayment.details.isValid
            // Type 1 uses msisdn and type 2 uses phone. Any other type than 1, 2 or 20 leaves
            // account unset but keeps the id and flag.
            when (userPayment.idPaymentType) {
                1 -> paymentType.account = userPayment.details.msisdn
                2 -> paymentType.account = userPayment.details.phone
                // card payment
                20 -> {
                    paymentType.account = userPayment.details.cardAlias
                    val cardView = CardPaymentMethod()
                    cardView.cardToken = userPayment.details.token
                    cardView.clientId = userPayment.details.clientId
                    // The pan gets the card alias, the same value used as the account above.
                    cardView.pan = userPayment.details.cardAlias
                    paymentType.extraParam = cardView
                }
            }
        }
        return paymentType
    }

    override fun reverseMap(userPayment: PaymentUpsell<*>): UserPayments {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }
}
