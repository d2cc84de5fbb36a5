/*
 * Builds `PaymentMethodsViewHolder` rows from `payment_method_item` for a list of PaymentVO,
 * giving each holder the click listener and the context passed in. Item storage and inflation come
 * from BaseAdapter.
 */
package com.alrarix.payment_methods.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.OnPaymentMethodClickListener;
import com.alrarix.ui.adapter.BaseAdapter;
import com.draralor.imk.R;

public class PaymentMethodsAdapter extends BaseAdapter<PaymentVO, OnPaymentMethodClickListener, PaymentMethodsViewHolder> {

    /**
     * Kept separately so each holder receives it for its store-country logo choice.
     */
    private final Context context;

    public PaymentMethodsAdapter(Context context, OnPaymentMethodClickListener listener) {
        super(context, listener);
        this.context = context;
    }

    @NonNull
    @Override
    public PaymentMethodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaymentMethodsViewHolder(
                inflate(R.layout.payment_method_item, parent),
                getListener(),
                this.context
        );
    }

}
