/*
 * Holds the upsell product that the user is choosing a payment for, and records the chosen payment
 * on it. The ProductUpsell is read once from the arguments Bundle in the constructor and is kept
 * for the object's lifetime. getListPayments maps that product's available payments for display,
 * and getPaymentMethodsList asks the repository for the user's own methods asynchronously.
 * setPaymentAccount writes the chosen account into the matching PaymentUpsell of that same
 * product, so getProductUpsell returns it with the selection applied. When the Bundle lacks the
 * product, the product-dependent methods return empty results or do nothing.
 */
package com.alrarix.upsell.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.credit_card.model.dao.CardPaymentMethod;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.models.mapper.PaymentUpselllMapper;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.PaymentMethodsRepositoryImpl;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.alrarix.upsell.contract.UpsellChooserPaymentMethodMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UpsellChooserPaymentMethodModel extends BaseModel implements UpsellChooserPaymentMethodMVP.Model {
    private final ProductUpsell productUpsell;
    private PaymentMethodsRepositoryImpl repository;

    public UpsellChooserPaymentMethodModel(Context context, Bundle arguments) {
        super(context);
        productUpsell = getProductUpsellFromBundle(arguments);
        repository = new PaymentMethodsRepositoryImpl(context);
    }

    /**
     * Returns null instead of throwing when the key is missing; the problem is only logged, so
     * callers must check hasProductUpsell before using the product.
     */
    private ProductUpsell getProductUpsellFromBundle(Bundle bundle) {
        if (bundle != null && bundle.containsKey(ProductUpsell.ID))
            return bundle.getParcelable(ProductUpsell.ID);
        else
            GeneralLog.e(new RuntimeException("this fragment needs a ProductUpsell object"));
        return null;
    }

    @Override
    public List<PaymentVO> getListPayments() {
        // Returns a new empty list rather than null when there is no product or no available
        // payments, so callers can iterate the result directly.
        if (hasProductUpsell() && !Util.isEmpty(productUpsell.getPaymentAvailableList()))
            return new PaymentUpselllMapper().map(productUpsell.getPaymentAvailableList());
        else
            return new ArrayList<>();
    }

    @Override
    public void getPaymentMethodsList(GenericCallback<List<PaymentVO>> callback, ErrorCallback errorCallback) {
        repository.getPaymentMethods(new PaymentMethodsRepository.PaymentMethodsCallback() {
            @Override
            public void onSuccess(PaymentGroup payment) {
                // An empty repository list is reported through errorCallback with a bare
                // Exception, so callback.onSuccess only receives a non-empty list.
                if (!Util.isEmpty(payment.getPaymentVOList())) {
                    callback.onSuccess(payment.getPaymentVOList());
                } else {
                    errorCallback.onError(new Exception());
                }
            }

            @Override
            public void onError(Throwable e) {
                errorCallback.onError(e);
            }
        });
    }

    @Override
    public ProductUpsell getProductUpsell() {
        return productUpsell;
    }

    @Override
    public boolean hasProductUpsell() {
        return productUpsell != null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void setPaymentAccount(PaymentVO paymentAccount) {
        if (!hasProductUpsell())
            return;
        for (PaymentUpsell paymentUpsell : productUpsell.getPaymentAvailableList()) {
            // Entries are matched by comparing the account's backend id with the PaymentUpsell id;
            // the break below stops after the first match.
            if (paymentUpsell.getId() == paymentAccount.getIdBackend()) {
                if ("CREDIT_CARD".equals(paymentAccount.getId())) {
                    // An existing CardPaymentMethod extra keeps its token and PAN and only has its
                    // type and client id refreshed. Otherwise a new extra is built from the
                    // account's token, account number, card flag and client id.
                    if (paymentUpsell.getExtraParam() != null && paymentUpsell.getExtraParam() instanceof CardPaymentMethod) {
                        CardPaymentMethod extra = (CardPaymentMethod) paymentUpsell.getExtraParam();
                        extra.setType(paymentAccount.getCardFlag());
                        extra.setClientId(paymentAccount.getClientID());
                    } else {
                        CardPaymentMethod extraParam = new CardPaymentMethod();
                        extraParam.setCardToken(paymentAccount.getCardToken());
                        extraParam.setPan(paymentAccount.getAccount());
                        extraParam.setType(paymentAccount.getCardFlag());
                        extraParam.setClientId(paymentAccount.getClientID());
                        paymentUpsell.setExtraParam(extraParam);
                    }
                }
                // These three fields are copied for every payment type, not only for cards. If no
                // entry matches, the product is left unchanged.
                paymentUpsell.setIdUserPayment(paymentAccount.getIdUserPayment());
                paymentUpsell.setAccount(paymentAccount.getAccount());
                paymentUpsell.setStatus(paymentAccount.getStatus());
                break;
            }
        }
    }

}
