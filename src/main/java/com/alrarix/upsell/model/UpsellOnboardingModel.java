/*
 * Backs the upsell onboarding screen. The constructor seeds the repository with a PaymentGroup
 * from the Bundle when one is present. Products come straight from the Bundle if already there,
 * otherwise from the repository asynchronously. hasMobilePayment stores the account of the
 * product's mobile payment (id 1) in mobile, and getPhoneNumber formats that field.
 * hasMobilePayment must therefore return true before getPhoneNumber is called, or mobile is unset.
 */
package com.alrarix.upsell.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.Benefit;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.ProductsReq;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.contract.UpsellOnboardingMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UpsellOnboardingModel extends BaseModel implements UpsellOnboardingMVP.Model {
    private final Bundle bundle;
    private final UpsellRepository upsellRepository;
    private String mobile;

    public UpsellOnboardingModel(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        // Chooses the repository constructor: one seeded with the Bundle's PaymentGroup, or the
        // plain one when the key is absent.
        if (containsKey(PaymentGroup.ID)) {
            upsellRepository = new UpsellRepositoryImpl(context, (PaymentGroup) bundle.getParcelable(PaymentGroup.ID));
        } else {
            upsellRepository = new UpsellRepositoryImpl(context);
        }
    }

    private boolean containsKey(String key) {
        return bundle != null && bundle.containsKey(key);
    }

    @Override
    public void cancelPendingRequests() {
        upsellRepository.cancelPendingRequests();
    }

    @Override
    @NonNull
    public ArrayList<Benefit> getBenefits() {
        // Builds a new list of three fixed benefits on each call, pairing title and detail keys
        // with a drawable.
        ArrayList<Benefit> benefits = new ArrayList<>();
        benefits.add(new Benefit("landing_benefit_title_1", "landing_benefit_detail_1", R.drawable.ic_benefit_1));
        benefits.add(new Benefit("landing_benefit_title_2", "landing_benefit_detail_2", R.drawable.ic_benefit_2));
        benefits.add(new Benefit("landing_benefit_title_3", "landing_benefit_detail_3", R.drawable.ic_benefit_3));
        return benefits;
    }

    @Override
    public void getListProducts(@NonNull final GenericCallback<List<ProductUpsell>> listGenericCallback, @NonNull final ErrorCallback errorCallback) {
        if (containsKey(ProductsReq.ID)) {
            // A product list already in the Bundle is returned without any repository call. In the
            // repository branch the hasPaymentGroup flag is ignored.
            listGenericCallback.onSuccess(bundle.<ProductUpsell>getParcelableArrayList(ProductsReq.ID));
        } else {
            upsellRepository.getListProducts(new UpsellRepository.ProductUpsellCallback() {
                @Override
                public void onSuccess(List<ProductUpsell> productsUpsellList, boolean hasPaymentGroup) {
                    listGenericCallback.onSuccess(productsUpsellList);
                }

                @Override
                public void onError(Throwable e) {
                    errorCallback.onError(e);
                }
            });
        }
    }

    @Override
    public String getPhoneNumber() {
        int maxDigit = ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_max_digit();
        // Numbers longer than the max digit count lose their first getPhone_mask characters. For
        // example, with max 10 and mask 2, "521234567890" (12 chars) becomes "(1234567890)".
        // Shorter numbers are wrapped in parentheses unchanged.
        return String.format("(%s)", mobile.length() > maxDigit ? mobile.substring(ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_mask()) : mobile);
    }


    @Override
    public boolean hasMobilePayment(ProductUpsell productUpsell) {
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            for (PaymentUpsell paymentUpsell : productUpsell.getPaymentAvailableList()) {
                // Only the first payment with id 1 is checked. mobile is set even when its account
                // is empty, but the method then returns false.
                if (paymentUpsell.getId() == 1) {
                    mobile = paymentUpsell.getAccount();
                    return !Util.isEmpty(mobile);
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPincodeEnable() {
        return ApaManager.getInstance().getMetadata().getPinCodeConfig().isEnabled();
    }

    @Override
    public int getScrollInterval() {
        return 4000;
    }
}
