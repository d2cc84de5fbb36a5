/*
 * Supplies data and side effects for the add-on plan chooser. It builds an UpsellRepositoryImpl,
 * bound to a PaymentGroup when the Bundle carries one, and forwards product listing and plan
 * cancellation through it, turning repository callbacks into the GenericCallback/ErrorCallback
 * pair. getListProducts stores the repository's hasPaymentGroup flag in this model, so
 * hasPaymentGroup() reflects the latest successful load and is false before any load. The
 * remaining methods read user, address and subscription state from app utilities and send
 * analytics events.
 */
package com.alrarix.upsell.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.PaymentGroup;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.contract.AddonsUpsellChooserMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.utils.Util;

import java.util.List;

public class AddonsUpsellChooserModel extends BaseModel implements AddonsUpsellChooserMVP.Model {

    private final UpsellRepository upsellRepository;
    private final Context context;
    private final Bundle bundle;
    /**
     * False until a getListProducts response arrives, then overwritten on each successful
     * response.
     */
    private boolean hasPaymentGroup;

    public AddonsUpsellChooserModel(Context context, Bundle bundle) {
        super(context);
        this.context = context;
        this.bundle = bundle;

        // A PaymentGroup in the bundle selects the repository constructor that takes it; otherwise
        // the plain one is used.
        if (bundle != null && bundle.containsKey(PaymentGroup.ID)) {
            PaymentGroup paymentGroup = bundle.getParcelable(PaymentGroup.ID);
            upsellRepository = new UpsellRepositoryImpl(context, paymentGroup);
        } else {
            upsellRepository = new UpsellRepositoryImpl(context);
        }

    }

    @Override
    public void getListProducts(final GenericCallback<List<ProductUpsell>> callback, final ErrorCallback errorCallback) {
        upsellRepository.getListProducts(new UpsellRepository.ProductUpsellCallback() {
            @Override
            public void onSuccess(List<ProductUpsell> productUpsellList, boolean hasPaymentGroup) {
                // Set before the list is checked, so the flag updates even when an empty list is
                // then reported as an error.
                setHasPaymentGroup(hasPaymentGroup);
                if (!Util.isEmpty(productUpsellList)) {
                    callback.onSuccess(productUpsellList);
                } else {
                    // A null or empty list becomes an error carrying a message-less Exception, so
                    // the presenter has a single failure path.
                    errorCallback.onError(new Exception());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                errorCallback.onError(throwable);
            }
        });
    }

    @Override
    public boolean getSubscriptionFromSP() {
        // Reads the preview flag from the MySubscription singleton using the application context,
        // not this model's context.
        return MySubscription.getInstance(MyApplication.getAppContext()).isPreview();
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void sendEventPlan(int productId) {
        // Only ids 65 to 68 send an event, with a weekly or monthly label; any other id sends
        // nothing.
        switch (productId) {
            case 67:
                sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "stingraykaraoke", "ANALYTICS_KEY_LABEL_WEEKLY");
                break;
            case 68:
                sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "stingraykaraoke", "ANALYTICS_KEY_LABEL_MONTHLY");
                break;
            case 65:
                sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "stingrayqello", "ANALYTICS_KEY_LABEL_WEEKLY");
                break;
            case 66:
                sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "stingrayqello", "ANALYTICS_KEY_LABEL_MONTHLY");
                break;
        }
    }

    @Override
    public void requestPlanCancellation(final GenericCallback<Boolean> callback, final ErrorCallback errorCallback,
                                        ProductUpsell productUpsell) {
        // The purchase id and product id are read while the call's arguments are built, so a null
        // productUpsell throws before any request is made.
        upsellRepository.planCancellation(new UpsellRepository.PlanCancellationCallback() {
            @Override
            public void onSuccess(boolean isSuccess) {
                callback.onSuccess(isSuccess);
            }

            @Override
            public void onError(Throwable throwable) {
                errorCallback.onError(throwable);
            }
        }, productUpsell.getPurchaseId(), String.valueOf(productUpsell.getId()));
    }

    @Override
    public void cancelPendingRequests() {
        if (upsellRepository != null) {
            upsellRepository.cancelPendingRequests();
        }
    }

    @Override
    public boolean hasMobilePayment(ProductUpsell productUpsell) {
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            for (PaymentUpsell payment : productUpsell.getPaymentAvailableList()) {
                // As in the already-subscribed model, only the first payment with id 1 decides,
                // based solely on a non-empty account.
                if (payment.getId() == 1) {
                    return !Util.isEmpty(payment.getAccount());
                }
            }
        }

        return false;
    }

    @Override
    public boolean isUserCompleteData() {
        return UserUtils.userHasCompleteData(context);
    }

    @Override
    public boolean hasAddressData() {
        return FamilyPlanUtils.hasAddressData();
    }

    @Override
    public boolean isAddressPermissionGranted() {
        return PersistentDataDiskUtility.getInstance().getUserAcceptAddressPermission(context);
    }

    @Override
    public void setHasPaymentGroup(boolean hasPaymentGroup) {
        this.hasPaymentGroup = hasPaymentGroup;
    }

    @Override
    public boolean hasPaymentGroup() {
        return hasPaymentGroup;
    }

    @Override
    public void sendAnalytics(String category, String action, String... label) {
        // Goes straight to AnalyticsManager with the caller's varargs labels, whereas
        // sendAnalyticCancel uses the inherited sendEvent with fixed keys.
        AnalyticsManager.getInstance(context).sendEvent(category, action, label);
    }

    @Override
    public void sendAnalyticCancel(String label) {
        sendEvent("ANALYTICS_MY_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", label);
    }
}
