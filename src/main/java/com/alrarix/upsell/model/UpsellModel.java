/*
 * Backs the upsell plan screen. The SMS, code-verification, plan-list and payment-option calls are
 * each wrapped in a task queued on RequestMusicManager, with results forwarded to the given
 * callbacks. The presenter hands results back through setProductRequest and setPaymentOptions, and
 * getListPlans, getPhoneNumber, hasPaymentMethod and getTextSeeMore read that stored state.
 * getListPlans builds the picker list: the own-card entry (type 0) first, then one product entry
 * (type 1) per product sorted by id, then an optional bundle entry (type 2). getPreSelectedPicker
 * chooses from that list using the saved "upsellType" value.
 */
package com.alrarix.upsell.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.PaymentMobileProvisionTask;
import com.alrarix.managers.request.tasks.PaymentMobileTask;
import com.alrarix.managers.request.tasks.UnlimitedSubscriptionListTask;
import com.alrarix.managers.request.tasks.UserPaymentTask;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.ProductsReq;
import com.alrarix.upsell.contract.UpsellContract;
import com.alrarix.upsell.model.vo.PlanPicker;
import com.draralor.imk.R;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpsellModel implements UpsellContract.Model {
    private Context context;

    private ProductsReq productsReq;
    private PaymentOptionsReq paymentOptionsReq;
    private PlanPicker planPicker;
    private ApaMetadata apaManager;
    private Bundle bundle;

    public UpsellModel(Context context, Bundle savedInstanceState) {
        // The metadata reference is read once here and reused by every text and config getter
        // below.
        apaManager = ApaManager.getInstance().getMetadata();
        this.context = context;
        this.bundle = savedInstanceState;
    }

    @Override
    public void fetchCode(String phone, String smsCode, final GenericCallback<Boolean> callback, final ErrorCallback errorCallback) {
        PaymentMobileProvisionTask task = new PaymentMobileProvisionTask(context);
        task.setNumber(phone);
        task.setCode(smsCode);
        task.setAddCountryNumber(true);
        task.setOnRequestSuccess(callback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void fetchListPlans(final GenericCallback<ProductsReq> callback, ErrorCallback errorCallback) {
        UnlimitedSubscriptionListTask task = new UnlimitedSubscriptionListTask(context);
        task.setOnRequestSuccess(callback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void fetchSMS(String phone, @NonNull GenericCallback<Boolean> callback, @NonNull ErrorCallback errorCallback) {
        PaymentMobileTask task = new PaymentMobileTask(context);
        task.setNumber(phone);
        task.setAddCountryNumber(true);
        // The task's own result value is ignored, and success is always reported as true.
        task.setOnRequestSuccess(aBoolean -> callback.onSuccess(true));
        task.setOnRequestFailed(errorCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @Override
    public void fetchUserPaymentOptions(final GenericCallback<PaymentOptionsReq> callback, ErrorCallback errorCallback) {
        UserPaymentTask task = new UserPaymentTask(context);
        task.setOnRequestSuccess(callback::onSuccess);
        task.setOnRequestFailed(errorCallback::onError);
        RequestMusicManager.getInstance().addRequest(task);
    }

    @VisibleForTesting
    public PlanPicker findPickerInList(List<PlanPicker> list, int idPlanType, int idProduct) {
        for (PlanPicker planPicker : list) {
            // The type must match. Product entries (type 1) must also match the product id, while
            // other types match on type alone. For example, (list, 1, 39) skips a type 1 entry
            // with id 38, and (list, 2, 201) returns the first type 2 entry whatever its id.
            if (planPicker.getType() == idPlanType && (planPicker.getType() != 1 || planPicker.getProductId() == idProduct)) {
                return planPicker;
            }
        }
        return null;
    }

    @VisibleForTesting
    public String getApaLabelById(String idProduct) {
        // Only ids 38 and 39 have labels. "38" returns the item-1 label, "39" the item-2 label. An
        // empty id, any other number, or non-numeric text such as "abc" (which throws, caught
        // below) returns "".
        if (!Util.isEmpty(idProduct)) {
            try {
                int id = Integer.valueOf(idProduct);
                if (id == 38)
                    return apaManager.getString("upsell_pickerItem1Label");
                else if (id == 39)
                    return apaManager.getString("upsell_pickerItem2Label");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    @Override
    public String getButtonTextActivate() {
        return apaManager.getString("upsell_suscrib");
    }

    @Override
    public String getButtonTextBundle() {
        return apaManager.getString("upsell_activatePromotion");
    }

    @Override
    public String getErrorNoSelection() {
        return apaManager.getString("upsell_errorNoSelection");
    }

    @Override
    public int getImageByStore() {
        return Store.isMexico(context) ? R.drawable.logo_telcel_transparent :
                R.drawable.logo_claro_transparent;
    }

    @Override
    public List<String> getListBullets() {
        List<String> list = new ArrayList<>();
        list.add(apaManager.getString("new_upsell_bullet1"));
        list.add(apaManager.getString("new_upsell_bullet2"));
        list.add(apaManager.getString("new_upsell_bullet3"));
        list.add(apaManager.getString("new_upsell_bullet4"));
        return list;
    }

    @Override
    public List<PlanPicker> getListPlans() {
        List<PlanPicker> list = new ArrayList<>();
        String ownCard = apaManager.getString("upsell_pickerItem0Label");
        // The own-card entry is always added first, even when there are no products.
        list.add(new PlanPicker(ownCard, 0));

        if (productsReq != null && productsReq.getProducts() != null) {
            // Sorts the ProductsReq's own list in place by string id, ignoring case. The
            // comparison is textual, so "100" sorts before "38".
            Collections.sort(productsReq.getProducts(), (product1, product2) -> product1.getId().compareToIgnoreCase(product2.getId()));
            for (int i = 0; i < productsReq.getProducts().size(); i++) {
                ProductsReq.Product product = productsReq.getProducts().get(i);
                String apaLabel = getApaLabelById(product.getId());
                // Each product becomes a type 1 picker carrying its numeric id, or 0 if the id
                // does not parse, and text built by getFormatPlan.
                list.add(new PlanPicker(getProductId(product.getId()), getFormatPlan(product, apaLabel), 1));
            }

        }
        // The bundle entry is added only when the "show_provision" config reads as true and the
        // user's current payment type is not "1".
        if (hasBundle() && !hasPaymentMethod()) {
            String tag = apaManager.getString("upsell_pickerItem3Label");
            list.add(new PlanPicker(tag, 2));
        }
        return list;
    }

    @Override
    public int getMaxDigits() {
        return apaManager.getStoreConfig().getPhone_max_digit();
    }

    @Override
    public int getMinDigits() {
        return apaManager.getStoreConfig().getPhone_min_digit();
    }

    @Override
    public String getPhoneNumber() {
        // Returns the masked mobile number only when validatePaymentOptions passes; otherwise
        // returns "".
        return validatePaymentOptions(paymentOptionsReq) ? Util.maskNumberPhone(paymentOptionsReq.getUser().getMobile()) : "";
    }

    @Override
    public PlanPicker getPlanSelected() {
        return planPicker;
    }

    @NonNull
    private String getFormatPlan(ProductsReq.Product product, String apaLabel) {
        // For example, price "99.00" with symbol "$" gives "$99 " followed by the label.
        String price = removeZero(product.getPrice());
        String currency = product.getCurrSymbol();
        return currency + price + " " + apaLabel;
    }

    @Override
    public PlanPicker getPreSelectedPicker(List<PlanPicker> list) {
        // Returns null when the Bundle or the key is missing. Values 38 and 39 find the matching
        // product picker, 201 finds the bundle picker, whose id is ignored, and any other value
        // finds the own-card picker.
        if (bundle != null && bundle.containsKey("upsellType")) {
            int upsellType = bundle.getInt("upsellType", 0);
            switch (upsellType) {
                case 38:
                    return findPickerInList(list, 1, 38);
                case 39:
                    return findPickerInList(list, 1, 39);
                case 201:
                    return findPickerInList(list, 2, 201);
                default:
                    return findPickerInList(list, 0, 0);
            }
        }
        return null;
    }

    @VisibleForTesting
    public int getProductId(String idProduct) {
        try {
            // For example, "38" gives 38, while "abc" or null makes valueOf throw and the result
            // is 0.
            return Integer.valueOf(idProduct);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getTextEmptyField() {
        return apaManager.getString("required_field");
    }

    @Override
    public String getTextErrorLength() {
        String key = apaManager.getString("required_lenght_field");
        // The configured text is used as a format pattern with the minimum digit count as its only
        // argument.
        return String.format(key, getMinDigits());
    }


    @Override
    public String getTextInfo(PlanPicker planPicker) {
        String info = "";
        // Only product pickers with id 38 or 39 get info text; all others return "", which
        // hasToShowInfo treats as nothing to show.
        if (planPicker != null && planPicker.getType() == 1) {
            switch (planPicker.getProductId()) {
                case 38:
                    info = apaManager.getString("upsell_pickerItem1info");
                    break;
                case 39:
                    info = apaManager.getString("upsell_pickerItem2info");
                    break;

            }
        }
        return info;
    }

    @Override
    public String getTextInvalidCode() {
        return apaManager.getString("upsell_errorSMSCode");
    }

    @Override
    public String getTextInvalidPhone() {
        return apaManager.getString("upsell_errorPhoneNumber");
    }

    @Override
    public String getTextSeeMore() {
        // Falls back to "" when the product request or its see-more text is null, so unescapeJava
        // always receives a non-null string.
        String seeMoreText = productsReq != null ? productsReq.getPromotionSeeMoreInfo() != null
                ? productsReq.getPromotionSeeMoreInfo()
                : "" : "";
        return unescapeJava(seeMoreText);
    }

    @VisibleForTesting
    public boolean hasBundle() {
        String provisioning = apaManager.getString("show_provision");
        // Boolean.valueOf gives true only for "true" in any letter case; a null or any other
        // string gives false.
        return Boolean.valueOf(provisioning);
    }


    @Override
    public boolean hasPaymentMethod() {
        if (validatePaymentOptions(paymentOptionsReq)) {
            String current_payment_type = paymentOptionsReq.getUser().getCurrent_payment_type();
            // Only the exact string "1" counts as an existing payment method;
            // validatePaymentOptions has already ruled out a null or empty value.
            return current_payment_type.equals(String.valueOf(1));
        }
        return false;
    }

    @Override
    public boolean hasPreSelectedPicker(List<PlanPicker> listPlans) {
        return getPreSelectedPicker(listPlans) != null;
    }

    @Override
    public boolean hasToShowInfo(PlanPicker planPicker) {
        return !Util.isEmpty(getTextInfo(planPicker));
    }

    @VisibleForTesting
    public String removeZero(String price) {
        // For example, "99.00" becomes "99", while "99.50" is returned unchanged.
        if (price.contains(".00")) {
            return price.replace(".00", "");
        }
        return price;
    }

    @Override
    public void setPaymentOptions(PaymentOptionsReq paymentOptionsReq) {
        this.paymentOptionsReq = paymentOptionsReq;
    }

    @Override
    public void setPlanSelected(PlanPicker planPicker) {
        this.planPicker = planPicker;
    }

    @Override
    public void setProductRequest(ProductsReq productsReq) {
        this.productsReq = productsReq;
    }

    // Replaces Java-style unicode escape sequences with the characters they encode
    private static String unescapeJava(String escaped) {
        StringBuilder sb = new StringBuilder();
        int i = escaped.indexOf("\\u"), p = 0;
        while (i != -1) {
            if (i != 0)
                sb.append((escaped.substring(0, i)));
            // Arguments are evaluated left to right, so p is first set to i + 2 and then to i + 6.
            // This selects exactly the four hex digits and leaves p at the start of the remaining
            // text.
            String hex = escaped.substring(p = i + 2, p += 4);
            escaped = escaped.substring(p);
            sb.append((char) Integer.parseInt(hex, 16));
            i = escaped.indexOf("\\u");
        }
        sb.append(escaped);
        return sb.toString();
    }

    private boolean validatePaymentOptions(PaymentOptionsReq paymentOptionsReq) {
        // All three conditions must hold before getUser().getCurrent_payment_type() is read;
        // getPhoneNumber and hasPaymentMethod depend on this guard.
        return paymentOptionsReq != null && paymentOptionsReq.getUser() != null && !Util.isEmpty(paymentOptionsReq.getUser().getCurrent_payment_type());
    }


}
