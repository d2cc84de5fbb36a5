/*
 * Backs the screen for an add-on product the user already holds. The constructor reads the
 * ProductUpsell parcel and an optional selected payment id from the Bundle, then fixes
 * paymentSelected once: either the valid payment with that id, or the first usable payment in a
 * fixed id priority order. The display getters (payment name, periodicity, price, account, icons,
 * legal and terms text) branch on the product id and on whether paymentSelected is non-null, so a
 * missing product or payment yields "", "-" or -1 instead of failing. buyConfirm hands the product
 * and the chosen payment to UpsellRepositoryImpl, and onDestroy cancels that repository's pending
 * requests.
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
import com.alrarix.upsell.contract.AddonsUpsellAlreadySubscribeContract;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.PlanUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AddonsUpsellAlreadySubscribeModel extends BaseModel implements AddonsUpsellAlreadySubscribeContract.Model {

    /**
     * Returned by getPayment, getPeriodicity and getPrice for product ids outside the sets they
     * handle; a null product gives "" instead.
     */
    private static final String DEFAULT_VALUE = "-";

    /**
     * Fixed in the constructor and null when no payment qualifies; hasPayment() reports this and
     * guards every getter that dereferences it.
     */
    private final PaymentUpsell paymentSelected;

    private final UpsellRepositoryImpl upsellRepository;
    private final ProductUpsell productUpsell;

    public AddonsUpsellAlreadySubscribeModel(Context context, Bundle bundle) {
        super(context);
        productUpsell = getProductUpsellFromBundle(bundle);

        // A missing key and an explicit 0 both mean "no selection" and fall back to the priority
        // order.
        int payment = getSelectedPaymentFromBundle(bundle);
        if (payment == 0) {
            paymentSelected = getPriorityDefault(getOrderPayment(), productUpsell);
        } else {
            paymentSelected = getPaymentById(payment);
        }

        upsellRepository = new UpsellRepositoryImpl(context);
    }

    //TELCEL: 1, TELMEX: 2, TARJETA: 3, MASTER: 16
    private int[] getOrderPayment() {
        // getPriorityDefault tries ids in this order: 1, then 2, then 16 when usesGatewayBr() is
        // true, otherwise 3.
        int[] paymentList = new int[3];
        if(usesGatewayBr()) {
            paymentList[0] = 1;
            paymentList[1] = 2;
            paymentList[2] = 16;
        } else {
            paymentList[0] = 1;
            paymentList[1] = 2;
            paymentList[2] = 3;
        }
        return paymentList;
    }

    /**
     * Returns the first available payment with this id whose account is non-empty and whose status
     * is exactly "VALID"; otherwise null.
     */
    private PaymentUpsell getPaymentById(int id) {
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            for (PaymentUpsell payment : productUpsell.getPaymentAvailableList()) {
                if (payment.getId() == id && !Util.isEmpty(payment.getAccount()) && "VALID".equals(payment.getStatus())) {
                    return payment;
                }
            }
        }

        return null;
    }

    /**
     * For each id in paymentsOrder, finds the first entry with that id in a copy of the product's
     * payments. It returns that entry if the account is non-empty and the status is anything but
     * "PENDING"; otherwise it drops the entry from the copy and tries the next id. Example: with
     * order {1,2,3} and payments [id 1 PENDING, id 2 with account "x"], id 1 is rejected and id 2
     * is returned. This rule is looser than getPaymentById's: a null status passes here.
     */
    private PaymentUpsell getPriorityDefault(int[] paymentsOrder, ProductUpsell product) {
        if (product != null && !Util.isEmpty(product.getPaymentAvailableList())) {
            List<PaymentUpsell> paymentUpsellList = new ArrayList<>();
            paymentUpsellList.addAll(product.getPaymentAvailableList());
            for (int id : paymentsOrder) {
                int index = -1;
                for (int i = 0, l = paymentUpsellList.size(); i < l; i++) {
                    PaymentUpsell payment = paymentUpsellList.get(i);
                    if (id == payment.getId()) {
                        if (!Util.isEmpty(payment.getAccount()) && !"PENDING".equals(payment.getStatus())) {
                            return payment;
                        } else {
                            index = i;
                            break;
                        }
                    }
                }

                if (index > -1) {
                    paymentUpsellList.remove(index);
                }
            }
        }

        return null;
    }

    /**
     * On a missing bundle or key it only logs the exception, so the model is still built with a
     * null product and every getter must guard against it.
     */
    private ProductUpsell getProductUpsellFromBundle(Bundle bundle) {
        if(bundle != null && bundle.containsKey(ProductUpsell.ID)) {
            return bundle.getParcelable(ProductUpsell.ID);
        } else {
            GeneralLog.e(new RuntimeException("this fragment needs a ProductUpsell object"));
        }
        return null;
    }

    private int getSelectedPaymentFromBundle(Bundle bundle) {
        if (bundle != null && bundle.containsKey("payment_selected")) {
            return bundle.getInt("payment_selected", 0);
        }

        return 0;
    }

    @Override
    public int getIcon() {
        if (productUpsell != null) {
            // Product 64 gets its own icon; every other product, and a null product, gets the
            // default logo.
            if (productUpsell.getId() == 64) {
                return R.drawable.ic_upsell_family;
            }
        }
        return R.drawable.ic_logo_claromusica_ilimitado;
    }

    @Override
    public String getTitle() {
        // Product 201 uses the "already_active" text key; all others use "already_subscribe".
        return getApaText(productUpsell != null && productUpsell.getId() == 201 ? "already_active" : "already_subscribe");
    }

    @Override
    public void onDestroy() {
        upsellRepository.cancelPendingRequests();
    }

    @Override
    public String getPayment() {
        if(productUpsell == null) return "";
        switch (productUpsell.getId()) {
            case 38:
            case 39:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:{
                if (hasPayment()) {
                    // A name is shown only for ids 38, 39 and 64–68 and only when a payment was
                    // selected; the middle argument is always 0.
                    return PlanUtils.getPaymentName(productUpsell.getId(), 0, paymentSelected.getId());
                } else {
                    return DEFAULT_VALUE;
                }
            }
            default:{
                return DEFAULT_VALUE;
            }
        }
    }

    @Override
    public String getPeriodicity() {
        if(productUpsell == null) return "";
        switch (productUpsell.getId()) {
            case 38:
            case 39:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:{
                // Periodicity ignores the selected payment and always passes 1 as the third
                // argument.
                return PlanUtils.getPaymentPeriodicity(productUpsell.getId(), 0, 1);
            }
            default:{
                return DEFAULT_VALUE;
            }
        }
    }

    @Override
    public String getPrice() {
        if(productUpsell == null) return "";
        switch (productUpsell.getId()) {
            case 38:
            case 39:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:{
                // Symbol and price are joined by a space, e.g. symbol "$" and price "99" give "$
                // 99".
                return productUpsell.getSymbol() + " " + productUpsell.getPrice();
            }
            // Product 201 shows an included-service text instead of a price.
            case 201: {
                return getApaText("service_include");
            }
            default:{
                return DEFAULT_VALUE;
            }
        }
    }

    @Override
    public String getAccountPayment() {
        if (hasPayment()) {
            // Only for payment id 1 is the account shortened by cutting leading characters.
            // Without a StoreConfig the length threshold is 0 and the cut is 3, so "5512345678"
            // becomes "2345678". With a config, the account is kept whole unless it is longer than
            // getPhone_max_digit, and is then cut at getPhone_mask.
            if (paymentSelected.getId() == 1) {
                String account = paymentSelected.getAccount();
                StoreConfig m = ApaManager.getInstance().getMetadata().getStoreConfig();
                return account.length() > (m != null? m.getPhone_max_digit() : 0) ? account.substring(m != null? m.getPhone_mask() : 3) : account;
            } else {
                return paymentSelected.getAccount();
            }
        } else {
            return "";
        }
    }

    @Override
    public int getIconPayment() {
        if (hasPayment()) {
            switch (paymentSelected.getId()) {
                case 1:
                    // The icon for id 1 depends on Store.isMexico for this context.
                    return Store.isMexico(context) ? R.drawable.ic_border_telcel : R.drawable.ic_border_claro;
                case 2:
                    return R.drawable.ic_border_telmex;
                case 3:
                case 16:
                    // Ids 3 and 16 use the alternate card border only when the extra param is a
                    // CardPaymentMethod of type 2; any other or missing extra param falls to the
                    // other border.
                    if (paymentSelected.getExtraParam() instanceof CardPaymentMethod &&
                            ((CardPaymentMethod) paymentSelected.getExtraParam()).getType() == 2) {
                        return R.drawable.ic_border_mastercard;
                    } else {
                        return R.drawable.ic_border_visa;
                    }
                default:
                    // -1 means "no icon", so callers must check before using it as a resource id.
                    return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public void buyConfirm(GenericCallback<Void> callback, ErrorCallback errorCallback) {
        // Relays the repository result; success carries null because there is no value to return.
        upsellRepository.buyConfirm(productUpsell, paymentSelected, new UpsellRepository.ProductBuyConfirmCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(Throwable throwable) {
                errorCallback.onError(throwable);
            }
        });
    }

    @Override
    public int getProductType() {
        if (productUpsell != null) {
            return productUpsell.getId();
        } else {
            // A null product is reported as type 38.
            return 38;
        }
    }

    @Override
    public String getPaymentAnalytic() {
        // Maps the selected payment id to an analytics key; an unknown id or no payment gives "".
        if(hasPayment()) {
            switch (paymentSelected.getId()) {
                case 1:
                    return "ANALYTICS_KEY_CARRIER";
                case 2:
                    return "ANALYTICS_KEY_LABEL_TELMEX";
                case 3:
                case 16:
                    return "ANALYTICS_KEY_LABEL_CREDIT_CARD";
                default:
                    return "";
            }
        }

        return "";
    }

    @Override
    public boolean hasPayment() {
        return paymentSelected != null;
    }

    @Override
    public ProductUpsell getProductUpsell() {
        return productUpsell;
    }

    @Override
    public int getMobileIcon() {
        return Store.isMexico(context) ? R.drawable.logo_telcel : R.drawable.logo_claro;
    }

    @Override
    public boolean hasProductUpsell() {
        return productUpsell != null;
    }

    @Override
    public boolean hasMobilePayment() {
        if (productUpsell != null && !Util.isEmpty(productUpsell.getPaymentAvailableList())) {
            for (PaymentUpsell payment : productUpsell.getPaymentAvailableList()) {
                if (payment.getId() == 1) {
                    // Only the first entry with id 1 decides the result, and its status is
                    // ignored, unlike getPaymentById.
                    return !Util.isEmpty(payment.getAccount());
                }
            }
        }

        return false;
    }

    @Override
    public String getLegal() {
        if(productUpsell == null) return "";
        if (productUpsell.getId() == 201) {
            // Product 201 always uses the fixed ids 39, 0 and 6, whatever payment was selected.
            return PlanUtils.getPaymentLegal(39, 0, 6);
        } else {
            if (hasPayment()) {
                return PlanUtils.getPaymentLegal(productUpsell.getId(), 0, paymentSelected.getId());
            }
            return "";
        }
    }

    @Override
    public String getPaymentDetail(int productType) {
        // Type 202 gets the pincode text; every other type gets the bundle text.
        return getApaText(productType == 202? "activate_pincode" : "activate_bundle");
    }

    @Override
    public String getTermsAndConditions() {
        if(productUpsell == null) return "";
        if (productUpsell.getId() == 201) {
            return PlanUtils.getPaymentTerms(39, 0, 6);
        } else {
            if (hasPayment()) {
                return PlanUtils.getPaymentTerms(productUpsell.getId(), 0, paymentSelected.getId());
            }
            return "";
        }
    }

    @Override
    public boolean isServiceProduct(int productUpsellId) {
        // True only for ids 65 to 68.
        switch (productUpsellId) {
            case 65:
            case 66:
            case 67:
            case 68:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean hasFinishPreviousSubscription(int productUpsellId) {
        // True only for product 64 while the user's current subscription is product 38 or 39.
        return (productUpsellId == 64) && hasPreviousSubscription();
    }

    @Override
    public void removeSubscriptionProduct() {
        // Clears the subscription on this model's ProductUpsell in place, so later
        // hasFinishPreviousSubscription calls on this model return false.
        if (productUpsell != null && productUpsell.getUserInfoUpsell() != null && productUpsell.getUserInfoUpsell().getSubscription() != null) {
            productUpsell.getUserInfoUpsell().setSubscription(null);
        }
    }

    private boolean hasPreviousSubscription() {
        if (productUpsell != null && productUpsell.getUserInfoUpsell() != null && productUpsell.getUserInfoUpsell().getSubscription() != null) {
            // Compares product ids as strings; the non-short-circuit | evaluates both sides but
            // gives the same result as ||.
            return "38".equals(productUpsell.getUserInfoUpsell().getSubscription().getProductId()) |
                    "39".equals(productUpsell.getUserInfoUpsell().getSubscription().getProductId());
        }
        return false;
    }
}
