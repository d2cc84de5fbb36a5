/*
 * Holds the upsell product passed in and updates, in place, the entry of its available payment
 * list that matches an edited PaymentVO.
 */
package com.alrarix.upsell.model

import android.content.Context
import android.os.Parcelable
import com.alrarix.credit_card.model.dao.CardPaymentMethod
import com.alrarix.models.PaymentVO
import com.alrarix.mvp.models.BaseModel
import com.alrarix.payment_methods.contract.UpsellPaymentMethodsEditionMVP
import com.alrarix.repository.PaymentMethodsRepositoryImpl
import com.alrarix.upsell.model.vo.PaymentUpsell
import com.alrarix.upsell.model.vo.ProductUpsell

class UpsellPaymentMethodsEditionModel(ctx: Context, var productUpsellR: ProductUpsell) : BaseModel(ctx), UpsellPaymentMethodsEditionMVP.Model {

    private val repository: PaymentMethodsRepositoryImpl = PaymentMethodsRepositoryImpl(context)

    /**
     * Returns the same instance given to the constructor, so edits made by setPaymentAccount are
     * visible to whoever reads it next.
     */
    override fun getProductUpsell(): ProductUpsell {
        return productUpsellR
    }

    override fun setPaymentAccount(paymentVO: PaymentVO) {

        // Entries are matched by comparing the entry id with the PaymentVO's idBackend; only the
        // first match is changed, and no match leaves the list untouched.
        for (paymentEntity: PaymentUpsell<Parcelable> in productUpsellR.paymentAvailableList) {
            if (paymentEntity.id == paymentVO.idBackend) {
                // Card details are touched only when the PaymentVO id is CREDIT_CARD.
                if ("CREDIT_CARD" == paymentVO.id) {
                    //Editar el tipo y ClientID (Que puede cambiar)
                    if (paymentEntity.extraParam is CardPaymentMethod) {
                        (paymentEntity.extraParam as CardPaymentMethod).type = paymentVO.cardFlag
                        (paymentEntity.extraParam as CardPaymentMethod).clientId = paymentVO.getClientID()
                    } else {
                        // When extraParam is not already card data, a new card object is built
                        // from the PaymentVO's token, account, flag and client id and replaces it.
                        val method = CardPaymentMethod()
                        method.cardToken = paymentVO.cardToken
                        method.pan = paymentVO.account
                        method.type = paymentVO.cardFlag
                        method.clientId = paymentVO.getClientID()
                        paymentEntity.extraParam = method
                    }
                }

                // Account and status are copied for every matched payment type, not just cards.
                paymentEntity.account = paymentVO.account
                paymentEntity.status = paymentVO.status
                break
            }
        }

    }


}
