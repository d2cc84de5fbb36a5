/*
 * Builds the confirmation screen for a user who already has a subscription: it resolves the
 * product and the payment from the launch Bundle, then turns them into titles, prices, icons,
 * legal text and analytics labels. The payment is fixed once in the constructor, either by the id
 * in the Bundle or by a priority order. Nearly every getter branches on the product id and the
 * selected payment id. buyConfirm sends both to the upsell repository, and onDestroy cancels its
 * pending requests. Product and payment are final and can be null, so the getters check them and
 * fall back to "", "-" or -1.
 */
package com.alrarix.upsell.model;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.credit_card.model.dao.CardPaymentMethod;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.StoreConfig;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.contract.UpsellAlreadySubscribeContract;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.PlanUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UpsellAlreadySubscribeModel extends BaseModel implements UpsellAlreadySubscribeContract.Model {


    private final UpsellRepository upsellRepository;
    /**
     * Shown for price, payment and periodicity when a value does not apply or cannot be resolved.
     */
    private final String DEFAULT_VALUE = "-";
    private final ProductUpsell productUpsell;
    /**
     * Null when the Bundle names no usable payment and no prioritised payment qualifies. A
     * non-null value always comes from productUpsell's available list, so productUpsell is then
     * non-null as well.
     */
    private final PaymentUpsell paymentSelected;

    public UpsellAlreadySubscribeModel(Context context, Bundle bundle) {
        super(context);
        // Must come before the payment lookup, because getPaymentById reads the productUpsell
        // field and not a parameter.
        this.productUpsell = getProductUpsellFromBundle(bundle);

        int paymentSelectedId = getSelectedPaymentFromBundle(bundle);
        // An id of 0 means no payment was chosen, which covers both a missing key and a stored 0.
        // In that case the priority order picks one.
        if (paymentSelectedId == 0) {
            paymentSelected = getPriorityDefault(getOrderPayment(), productUpsell);
        }
        else {
            paymentSelected = getPaymentById(paymentSelectedId);
        }

        upsellRepository = new UpsellRepositoryImpl(context);
    }

    @Override
    public void buyConfirm(final GenericCallback<Void> onSuccess, final ErrorCallback onError) {
        upsellRepository.buyConfirm(productUpsell, paymentSelected, new UpsellRepository.ProductBuyConfirmCallback() {
            @Override
            public void onSuccess() {
                onSuccess.onSuccess(null);
            }

            @Override
            public void onError(Throwable throwable) {
                onError.onError(throwable);
            }
        });
    }

    @Override
    public void onDestroy() {
        upsellRepository.cancelPendingRequests();
    }

    @Override
    public boolean hasPayment() {
        return paymentSelected != null;
    }

    /**
     * @return priority order of payment ids used when no payment is selected
     */
    private int[] getOrderPayment() {
        // Both orders try ids 1 and then 2 first. The third choice is 16 when the Brazilian
        // gateway is used and 3 otherwise.
        int[] res = new int[3];
        if (usesGatewayBr()) {
            res[0] = 1;
            res[1] = 2;
            res[2] = 16;
        }
        else {
            res[0] = 1;
            res[1] = 2;
            res[2] = 3;
        }
        return res;
    }

    @Override
    public boolean hasProductUpsell() {
        return productUpsell != null;
    }

    @Override
    public boolean hasMobilePayment() {
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            // Only the first entry with id 1 decides the result: true if it has a non-empty
            // account.
            for (PaymentUpsell paymentUpsell : productUpsell.getPaymentAvailableList()) {
                if (paymentUpsell.getId() == 1) {
                    return !Util.isEmpty(paymentUpsell.getAccount());
                }
            }
        }

        return false;
    }

    private ProductUpsell getProductUpsellFromBundle(Bundle bundle) {
        if(bundle != null && bundle.containsKey(ProductUpsell.ID)) {
            return bundle.getParcelable(ProductUpsell.ID);
        }

        GeneralLog.e(new RuntimeException("this fragment needs a ProductUpsell object"));

        return null;
    }

    private int getSelectedPaymentFromBundle(Bundle bundle) {
        if(bundle != null && bundle.containsKey("payment_selected")) {
            return bundle.getInt("payment_selected", 0);
        }
        return 0;
    }

    /**
     * @param orderPayment priority of payments when they are not selected
     * @param productUpsell product whose available payments are checked
     * @return paymentUpsell default and null if this payment not available
     */
    private PaymentUpsell getPriorityDefault(int[] orderPayment, ProductUpsell productUpsell) {
        // Copies the list so entries can be removed without touching the product's own list.
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            List<PaymentUpsell> paymentAvailableList = new ArrayList<>();
            paymentAvailableList.addAll(productUpsell.getPaymentAvailableList());

            // For each id in priority order, the first matching entry wins if it has an account
            // and is not PENDING. Otherwise that entry is removed and the next id is tried.
            // Example with order {1, 2, 3}: if id 1 has an empty account and id 2 has account "x"
            // with status VALID, id 1 is dropped and id 2 is returned.
            for (int order : orderPayment) {
                int size = paymentAvailableList.size();
                int position = -1;
                for (int i = 0; i < size; i++) {
                    PaymentUpsell paymentUpsell = paymentAvailableList.get(i);
                    if (order == paymentUpsell.getId()) {
                        if (Util.isEmpty(paymentUpsell.getAccount()) || "PENDING".equals(paymentUpsell.getStatus())) {
                            position = i;
                            break;
                        } else {
                            return paymentUpsell;
                        }
                    }
                }
                if (position > -1) {
                    paymentAvailableList.remove(position);
                }
            }

            return null;
        }

        return null;
    }

    private PaymentUpsell getPaymentById(int id){
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            for (PaymentUpsell paymentUpsell : productUpsell.getPaymentAvailableList()) {
                if (paymentUpsell.getId() == id) {
                    // Stricter than the priority default: the status must be exactly "VALID", not
                    // just something other than PENDING.
                    if ((!Util.isEmpty(paymentUpsell.getAccount()) && "VALID".equals(paymentUpsell.getStatus()))) {
                        return paymentUpsell;
                    }
                }
            }
        }
        return null;
    }

    //for mobile payment, cut the masked leading digits when the number is longer than the configured maximum
    @Override
    public String getAccountPayment() {
        // With no StoreConfig, the maximum digits default to 0 and the cut to 3, so any non-empty
        // number loses its first 3 characters.
        if (hasPayment()) {
            if (paymentSelected.getId() == 1) {

                String msisdn = paymentSelected.getAccount();
                StoreConfig storeConfig = ApaManager.getInstance().getMetadata().getStoreConfig();
                int digit = storeConfig != null ? storeConfig.getPhone_max_digit() : 0;
                int mask = storeConfig != null ? storeConfig.getPhone_mask() : 3;

                // Example: with a maximum of 8 digits and a cut of 3, "5512345678" (10 characters)
                // becomes "12345678". A number of 8 characters or fewer is returned as it is.
                return msisdn.length() > digit ? msisdn.substring(mask) : msisdn;
            }
            return paymentSelected.getAccount();
        }

        return "";
    }

    @Override
    public int getIcon() {
        // Product 64 gets the family icon. Every other product, and a null product, gets the
        // default logo.
        if (productUpsell != null && productUpsell.getId() == 64) {
            return R.drawable.ic_upsell_family;
        }
        else {
            return R.drawable.ic_logo_claromusica_ilimitado;
        }
    }

    @Override
    public int getIconPayment() {
        if (hasPayment()) {
            // Card ids 3 and 16 show Mastercard when the extra parameter is a CardPaymentMethod of
            // type 2, and Visa otherwise. With no payment, or any other id, the result is -1.
            switch (paymentSelected.getId()) {
                case 1:
                    return Store.isMexico(context) ? R.drawable.ic_border_telcel : R.drawable.ic_border_claro;
                case 2:
                    return R.drawable.ic_border_telmex;
                case 3:
                case 16:
                    CardPaymentMethod cardPaymentMethod = paymentSelected.getExtraParam() instanceof CardPaymentMethod ? (CardPaymentMethod) paymentSelected.getExtraParam() : null;
                    boolean isMaster = cardPaymentMethod != null && cardPaymentMethod.getType() == 2;
                    return isMaster ? R.drawable.ic_border_mastercard : R.drawable.ic_border_visa;
            }
        }

        return -1;
    }

    @Override
    public String getLegal() {
        // Product 201 always uses the fixed arguments (39, 0, 6), whatever payment is selected.
        // getTermsAndConditions follows the same rule.
        if (productUpsell != null && productUpsell.getId() == 201) {
            return PlanUtils.getPaymentLegal(39, 0, 6);
        }
        else if (hasPayment()) {
            // productUpsell cannot be null here, because a selected payment only exists when the
            // product does.
            return PlanUtils.getPaymentLegal(productUpsell.getId(), 0, paymentSelected.getId());
        }
        return "";
    }

    @Override
    public int getMobileIcon() {
        return Store.isMexico(context) ? R.drawable.logo_telcel : R.drawable.logo_claro;
    }

    @Override
    public String getPayment() {
        if (productUpsell == null) {
            return "";
        }

        // Only products 38, 39 and 64 with a selected payment get a payment name. Everything else
        // shows DEFAULT_VALUE.
        switch (productUpsell.getId()) {
            case 38:
            case 39:
            case 64:
                if (hasPayment()) {
                    return PlanUtils.getPaymentName(productUpsell.getId(), 0, paymentSelected.getId());
                }
                else {
                    return DEFAULT_VALUE;
                }

            case 201:
            default:
                return DEFAULT_VALUE;
        }
    }

    @Override
    public String getPaymentAnalytic() {
        if (hasPayment()) {
            switch (paymentSelected.getId()) {
                case 1:
                    return "ANALYTICS_KEY_CARRIER";
                
                case 2:
                    return "ANALYTICS_KEY_LABEL_TELMEX";

                case 3:
                case 16:
                    return "ANALYTICS_KEY_LABEL_CREDIT_CARD";
            }
        }

        return "";
    }

    @Override
    public String getPaymentDetail(int upsellProductType) {
        String keyApa;

        // Product type 202 reads the pincode text. Every other value reads the bundle activation
        // text.
        if (upsellProductType == 202) {
            keyApa = "activate_pincode";
        }
        else {
            keyApa = "activate_bundle";
        }

        return getApaText(keyApa);
    }

    @Override
    public String getPeriodicity() {
        if (productUpsell == null) {
            return "";
        }

        switch (productUpsell.getId()) {
            case 38:
            case 39:
            case 64:
                // Always passes payment id 1, so the periodicity does not depend on the selected
                // payment.
                return PlanUtils.getPaymentPeriodicity(productUpsell.getId(), 0, 1);

            case 201:
            default:
                return DEFAULT_VALUE;
        }
    }

    @Override
    public String getPrice() {
        if (productUpsell == null) {
            return "";
        }

        switch (productUpsell.getId()) {
            case 38:
            case 39:
            case 64:
                // Example: symbol "$" and price "99" give "$ 99".
                String symbol = productUpsell.getSymbol();
                String price = productUpsell.getPrice();
                return symbol + " " +  price;

            case 201:
                // Product 201 shows the included-service text instead of a price.
                return getApaText("service_include");

            default:
            return "-";
        }
    }

    @Override
    public int getProductType() {
        // Falls back to 38 when there is no product.
        return productUpsell != null ? productUpsell.getId() : 38;
    }

    @Override
    public ProductUpsell getProductUpsell() {
        return productUpsell;
    }

    @Override
    public String getTermsAndConditions() {
        if (productUpsell != null && productUpsell.getId() == 201) {
            return PlanUtils.getPaymentTerms(39, 0, 6);
        }
        else if (hasPayment()) {
            return PlanUtils.getPaymentTerms(productUpsell.getId(), 0, paymentSelected.getId());
        }
        return "";
    }

    @Override
    public String getTitle() {
        String keyTitle;

        if (productUpsell != null && productUpsell.getId() == 201) {
            keyTitle = "already_active";
        }
        else {
            keyTitle = "already_subscribe";
        }

        return getApaText(keyTitle);
    }

    @Override
    public boolean hasFinishPreviousSubscription(int productId) {
        // True only for family product 64 when the user's current subscription is product 38 or
        // 39.
        boolean isFamily = productId == 64;
        boolean hasPreviousSubscription = hasPreviousSubscription();

        return isFamily && hasPreviousSubscription;
    }

    @Override
    public void removeSubscriptionProduct() {
        // Clears the subscription on the product's own user info object, so
        // hasPreviousSubscription returns false afterwards.
        if (productUpsell != null && productUpsell.getUserInfoUpsell() != null && productUpsell.getUserInfoUpsell().getSubscription() != null) {
            productUpsell.getUserInfoUpsell().setSubscription(null);
        }
    }

    private boolean hasPreviousSubscription() {
        if (productUpsell != null && productUpsell.getUserInfoUpsell() != null && productUpsell.getUserInfoUpsell().getSubscription() != null) {
            // Compares the subscription's product id as a string. The non-short-circuit | gives
            // the same boolean result as ||.
            return "38".equals(productUpsell.getUserInfoUpsell().getSubscription().getProductId()) | "39".equals(productUpsell.getUserInfoUpsell().getSubscription().getProductId());
        }

        return false;
    }

}
