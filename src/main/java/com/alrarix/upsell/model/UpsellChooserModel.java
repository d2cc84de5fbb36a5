/*
 * Supports the plan chooser screen: it loads the upsell products, reports whether the response
 * carried a payment group, and handles plan cancellation, cache clearing and select-plan and
 * cancel analytics. The repository is built once in the constructor, with a PaymentGroup from the
 * Bundle when one is present. getListProducts records the payment group flag before reporting the
 * products, so hasPaymentGroup is only meaningful after that callback. Other checks pass straight
 * through to utilities and stored user data.
 */
package com.alrarix.upsell.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.models.PaymentGroup;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.contract.UpsellChooserMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.utils.Util;

import java.util.List;

public class UpsellChooserModel extends BaseModel implements UpsellChooserMVP.Model {

    private UpsellRepository upsellRepository;
    private Bundle bundle;
    private Context context;

    /**
     * False until getListProducts receives a successful response, or until setHasPaymentGroup is
     * called.
     */
    private boolean hasPaymentGroup;

    public UpsellChooserModel(Context context, Bundle bundle) {
        super(context);

        this.context = context;
        this.bundle = bundle;

        // A parcelled PaymentGroup in the Bundle is given to the repository at construction.
        // Otherwise the repository is created without one.
        if(bundle != null && bundle.containsKey(PaymentGroup.ID)) {
            PaymentGroup paymentGroup = bundle.getParcelable(PaymentGroup.ID);
            this.upsellRepository = new UpsellRepositoryImpl(context, paymentGroup);
        }
        else {
            this.upsellRepository = new UpsellRepositoryImpl(context);
        }
    }

    @Override
    public void getListProducts(final GenericCallback<List<ProductUpsell>> success, final ErrorCallback onError) {
        upsellRepository.getListProducts(new UpsellRepository.ProductUpsellCallback() {
            @Override
            public void onSuccess(List<ProductUpsell> listProduct, boolean hasPaymentGroup) {
                // The flag is set before checking the list, so it is updated even when the
                // empty-list error path is taken.
                setHasPaymentGroup(hasPaymentGroup);

                // A null or empty product list is reported through onError, with a plain Exception
                // that has no message.
                if(!Util.isEmpty(listProduct))
                    success.onSuccess(listProduct);
                else  onError.onError(new Exception());
            }

            @Override
            public void onError(Throwable throwable) {
                onError.onError(throwable);
            }
        });
    }

    @Override
    public boolean hasMobilePayment(ProductUpsell productUpsell) {
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            for (PaymentUpsell paymentUpsell : productUpsell.getPaymentAvailableList()) {
                // Only the first entry with id 1 decides: true if its account is non-empty.
                if (paymentUpsell.getId() == 1) {
                    return !Util.isEmpty(paymentUpsell.getAccount());
                }
            }
        }

        return false;
    }

    @Override
    public void requestPlanCancellation(GenericCallback<Boolean> onSuccess, ErrorCallback onError, ProductUpsell product) {
        // The product must carry user info with a subscription, because its product id is read for
        // the request without any null check.
        upsellRepository.planCancellation(new UpsellRepository.PlanCancellationCallback() {
            @Override
            public void onSuccess(boolean response) {
                onSuccess.onSuccess(response);
            }

            @Override
            public void onError(Throwable throwable) {
                onError.onError(throwable);
            }
        }, product.getPurchaseId(), product.getUserInfoUpsell().getSubscription().getProductId());
    }

    @Override
    public void clearCacheTask() {
        // Clears the cached result of the user-profile task, so the next request of that task is
        // not served from cache.
        RequestMusicManager.getInstance().clearCache(new UserMeTask(context));
    }

    @Override
    public void cancelPendingRequests() {
        // Null-checked even though both constructor branches assign the repository.
        if(upsellRepository != null)
            upsellRepository.cancelPendingRequests();
    }

    @Override
    public boolean hasAddressData() {
        return FamilyPlanUtils.hasAddressData();
    }

    @Override
    public boolean isUserCompleteData() {
        return UserUtils.userHasCompleteData(context);
    }

    @Override
    public boolean isAddressPermissionGranted() {
        return PersistentDataDiskUtility.getInstance().getUserAcceptAddressPermission(context);
    }

    @Override
    public boolean getSubscriptionFromSP() {
        return MySubscription.getInstance(MyApplication.getAppContext()).isPreview();
    }

    @Override
    public boolean hasPaymentGroup() {
        return hasPaymentGroup;
    }

    @Override
    public void setHasPaymentGroup(boolean hasPaymentGroup) {
        this.hasPaymentGroup = hasPaymentGroup;
    }

    @Override
    public void sendEventPlan(int selectedProductId) {
        // Product ids 38, 39, 64, 201 and 202 map to labels. Any other id leaves the value null
        // and sends no event.
        String eventValue = null;
        switch ( selectedProductId ){
            case 38:
                eventValue = "ANALYTICS_KEY_LABEL_UPSELL_WEEKLY";
                break;
            case 39:
                eventValue = "ANALYTICS_KEY_LABEL_UPSELL_MONTHLY";
                break;
            case 64:
                eventValue = "ANALYTICS_KEY_LABEL_UPSELL_FAMILY";
                break;
            case 201:
                eventValue = "ANALYTICS_KEY_LABEL_UPSELL_PROVISION";
                break;
            case 202:
                eventValue = "ANALYTICS_KEY_LABEL_UPSELL_PINCODE";
                break;
        }

        if(!Util.isEmpty(eventValue)){
            String eventCategory = "ANALYTICS_KEY_CATEGORY_SELECT_PLAN";
            String eventAction = "ANALYTICS_KEY_SELECT_PLAN";
            sendEvent( eventCategory, eventAction, eventValue );
        }
    }


    @Override
    public void sendAnalyticCancel(String membership) {
        String category = "ANALYTICS_MY_SUBSCRIPTION";
        sendEvent(category, "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", membership);
    }

    /**
     * A process-wide holder for the payment-edition flag. The public instance field can also be
     * set directly, including to null.
     */
    public static class Cache {
        @Nullable
        public static Cache instance;

        @NonNull
        public static Cache getInstance() {
            // Created lazily on first access. If instance is reset to null, the next call creates
            // a fresh object with the flag back at false.
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }

        public boolean isPaymentEdition = false;
    }
}
