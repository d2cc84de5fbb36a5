/*
 * Declares the roles for choosing a payment method for one ProductUpsell. The Presenter loads
 * methods through the Model and passes the list to the View. It stores the chosen PaymentVO with
 * setPaymentAccount and tells the View to open the update screen or finish.
 */
package com.alrarix.upsell.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentVO;
import com.alrarix.upsell.model.vo.ProductUpsell;

import java.util.List;

/*CONTRACT OF UPSELLCHOOSERPAYMENTMETHODVIEW WITH UPSELLCHOOSERPAYMENTMETHODPRESENTER*/
public interface UpsellChooserPaymentMethodMVP {

    interface View extends BaseMVP.View {

        void setListPayments(List<PaymentVO> listMethods);

        /**
         * Passes on the product, its position, a trial flag and the chosen payment, so the next
         * screen has all four.
         */
        void redirectUpdatePaymentFragment(ProductUpsell productUpsell, int productPosition, boolean isFromTrial, PaymentVO payment);

        void finish();

    }

    interface Model extends BaseMVP.Model {

        /**
         * Returns the list the Model already holds, while getPaymentMethodsList fetches one and
         * delivers it through callbacks.
         */
        List<PaymentVO> getListPayments();

        void getPaymentMethodsList(final GenericCallback<List<PaymentVO>> callback, final ErrorCallback errorCallback);

        ProductUpsell getProductUpsell();

        boolean hasProductUpsell();

        void setPaymentAccount(PaymentVO paymentVO);
    }

    interface Presenter {

        void init();

        void showAlertActionSuccess(int titleStrId);

        void onPaymentSelected(PaymentVO payment);

        void onAddPayment(PaymentVO payment);

        void sendAnalyticAddPayment(PaymentVO paymentVO);
    }
}
