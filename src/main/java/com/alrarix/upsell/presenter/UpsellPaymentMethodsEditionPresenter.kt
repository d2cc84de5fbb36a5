/*
 * Forwards an edited payment to the model, then asks the view to navigate back with the product.
 * The model is updated first, so the product handed to the view already holds the new account and
 * status.
 */
package com.alrarix.upsell.presenter

import com.alrarix.models.PaymentVO
import com.alrarix.payment_methods.contract.UpsellPaymentMethodsEditionMVP

class UpsellPaymentMethodsEditionPresenter(
    val view : UpsellPaymentMethodsEditionMVP.View,
    val model : UpsellPaymentMethodsEditionMVP.Model
): UpsellPaymentMethodsEditionMVP.Presenter {


    override fun onAddPayment(paymentVO: PaymentVO) {
        model.setPaymentAccount(paymentVO)
        view.goBackAndReload(paymentVO, model.getProductUpsell(), paymentVO.idBackend, true)

    }
}
