/*
 * Declares the MVP contracts for editing an upsell payment method: the presenter receives an added
 * PaymentVO, the model stores it and supplies the ProductUpsell, and the view navigates back.
 */
package com.alrarix.payment_methods.contract

import com.alrarix.interfaces.mvp.BaseMVP
import com.alrarix.models.PaymentVO
import com.alrarix.upsell.model.vo.ProductUpsell

interface UpsellPaymentMethodsEditionMVP {
    interface Model : BaseMVP.Model {
        fun setPaymentAccount(paymentVO: PaymentVO)

        fun getProductUpsell(): ProductUpsell
    }


    interface Presenter {
        fun onAddPayment(paymentVO: PaymentVO)
    }


    interface View : BaseMVP.View {
        /**
         * Returns with the full payment result, while the overload below returns with only an
         * action code.
         */
        fun goBackAndReload(paymentVO: PaymentVO, productUpsell: ProductUpsell, idBackend: Int, createPay: Boolean)
        fun goBackAndReload(action: Int)
    }
}
