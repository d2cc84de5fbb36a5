/*
 * Contract for the upsell flow: listing products, confirming the purchase of one product with a
 * payment, and cancelling a plan. Each operation is answered by its own nested callback.
 */
package com.alrarix.repository.interfaces;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;

import java.util.List;

public interface UpsellRepository extends BaseRepository {
    void getListProducts(ProductUpsellCallback callback);

    void buyConfirm(ProductUpsell selectedProduct, PaymentUpsell<? extends Parcelable> paymentUpsell, ProductBuyConfirmCallback callback);

    /**
     * Both campaign arguments may be null, and the callback comes first here, unlike the other
     * methods.
     */
    void planCancellation(PlanCancellationCallback callback, @Nullable String campaignId, @Nullable String campaignTypeCode);

    interface PlanCancellationCallback {
        void onSuccess(boolean status);
        void onError(Throwable e);
    }

    interface ProductUpsellCallback {
        /**
         * Delivers the product list together with the isVistaDatos flag in one call.
         */
        void onSuccess(List<ProductUpsell> listProductUps, boolean isVistaDatos);
        void onError(Throwable e);
    }

    interface ProductBuyConfirmCallback {
        void onSuccess();
        void onError(Throwable e);
    }
}
