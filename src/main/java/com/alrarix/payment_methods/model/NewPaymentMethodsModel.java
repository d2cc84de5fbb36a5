/*
 * Supplies the payment methods list and sends analytics for that screen. Lists are served from a
 * static Cache shared by all instances; on a cache miss they come from
 * PaymentMethodsRepositoryImpl. Only non-empty repository results are stored in the cache, and
 * clearCache resets it, forcing the next load to go back to the repository.
 */
package com.alrarix.payment_methods.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.payment_methods.contract.NewPaymentMethodsContract;
import com.alrarix.repository.PaymentMethodsRepositoryImpl;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.draralor.imk.utils.Util;

import java.util.List;

public class NewPaymentMethodsModel extends BaseModel implements NewPaymentMethodsContract.Model {

    /**
     * Holds the last list handed to a success callback.
     */
    private List<PaymentVO> paymentVOList;
    private PaymentMethodsRepositoryImpl repository;
    private Context context;

    public NewPaymentMethodsModel(Context context) {
        super(context);
        this.context = context;
        repository = new PaymentMethodsRepositoryImpl(context);
        // Each new model starts with the shared cache cleared, so its first load always queries
        // the repository.
        clearCache();
    }

    private void sendAnalyticScreen() {
        sendScreen("ANALYTICS_LABEL_PAYMENT_METHODS");
    }

    @Override
    public void getPaymentMethodsList(GenericCallback<List<PaymentVO>> callback, ErrorCallback errorCallback) {
        // On a cache hit the callback runs at once, on the calling thread, without a repository
        // request.
        List<PaymentVO> listPayment = Cache.getInstance().paymentVOList;
        if (listPayment != null) {
            sendAnalyticScreen();
            paymentVOList = listPayment;
            callback.onSuccess(paymentVOList);
        } else {
            repository.getPaymentMethods(new PaymentMethodsRepository.PaymentMethodsCallback() {
                @Override
                public void onSuccess(PaymentGroup paymentGroup) {
                    // An empty list is reported as an error with a plain Exception and is not
                    // cached, so the next call tries the repository again.
                    if (!Util.isEmpty(paymentGroup.getPaymentVOList())) {
                        sendAnalyticScreen();
                        paymentVOList = paymentGroup.getPaymentVOList();
                        Cache cache = Cache.getInstance();
                        cache.paymentVOList = paymentVOList;
                        callback.onSuccess(paymentVOList);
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
    }

    @Override
    public void sendAnalytic(@NonNull String track, String... params) {
        sendEvent("ANALYTICS_LABEL_PAYMENT_METHODS", track, params);
    }

    @Override
    public void clearCache() {
        // Setting instance to null discards the cached list; getInstance then creates a fresh,
        // empty Cache.
        if (Cache.instance == null) return;
        Cache.instance = null;
    }

    /**
     * Process-wide holder for the last loaded list; it lives in static state, not in any model
     * instance.
     */
    public static class Cache {

        @Nullable
        public static Cache instance;

        @NonNull
        public static Cache getInstance() {
            // Created lazily, so getInstance never returns null.
            if (Cache.instance == null) {
                Cache.instance = new Cache();
            }
            return Cache.instance;
        }

        @Nullable
        public List<PaymentVO> paymentVOList;

    }
}
