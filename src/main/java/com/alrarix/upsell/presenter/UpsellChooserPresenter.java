/*
 * Drives the plan chooser screen: init logs the screen, shows loading and asks the model for
 * products, then filters them and hands both the full and the filtered list to the view. Selecting
 * a plan runs a chain of checks that sends the view to a permission prompt, profile, address or
 * payment step, or to a URL or an add-payment flow, depending on the product. Cancelling is
 * two-step: onCancelPlan stores the product and the dialog types that onConfirmCancelSubscription
 * later reads, so it must run first. Adding a payment method flags the model and every product
 * with a payment group and prunes some products from the list.
 */
package com.alrarix.upsell.presenter;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.models.mapper.PaymentUpselllMapper;
import com.alrarix.upsell.contract.UpsellChooserMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.CancelPlan;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UpsellChooserPresenter implements UpsellChooserMVP.Presenter {

    private UpsellChooserMVP.View view;
    private UpsellChooserMVP.Model model;
    /**
     * Set only when plan 64 is picked without address permission, so
     * continueAfterGrantAddressPermission can replay that same selection.
     */
    private ProductUpsell currentProductUpsell;
    /**
     * Stored by onCancelPlan and sent with the cancellation request in
     * onConfirmCancelSubscription.
     */
    private ProductUpsell productUpsellToCancel;
    /**
     * Both dialog types are written by getTypeDialog for plans 38, 39 and 64 only; any other id
     * keeps the previous values, which are 0 on a fresh presenter.
     */
    private int cancelDialogType;
    private int genericDialogType;

    public UpsellChooserPresenter(UpsellChooserMVP.View view, UpsellChooserMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init(int autoSelectedPlan) {
        model.sendScreen("ANALYTICS_KEY_SCREEN_OUR_PLANS");
        view.showLoading();
        getListProducts(autoSelectedPlan);
    }

    @Override
    public void onDestroy() {
        model.cancelPendingRequests();
    }

    @Override
    public void onItunesPayment() {
        view.showDialogItunes();
    }

    @Override
    public void clearCacheTask() {
        model.clearCacheTask();
    }

    @Override
    public void continueAfterGrantAddressPermission() {
        // The whole chain in onSelectedCardPlan runs again from the top, so the checks before the
        // permission check are repeated too.
        onSelectedCardPlan(currentProductUpsell);
    }

    @Override
    public String getApaText(String text) {
        return model.getApaText(text);
    }

    /**
     * With a payment group, products whose UI type is 6 are removed from the given list in place
     * and that same list is returned. Without one, a new list holding only products allowed
     * without a payment method is returned and the input is left untouched. Example: types [6, 4,
     * 6] with a group leave [4] in listProducts itself.
     */
    @Override
    public ArrayList<ProductUpsell> filterList(ArrayList<ProductUpsell> listProducts) {
        if (model.hasPaymentGroup()) {
            ArrayList<ProductUpsell> listToRemove = new ArrayList<>();
            for (int i = 0, size = listProducts.size(); i < size; i++) {
                if (listProducts.get(i).getProductUI() != null && listProducts.get(i).getProductUI().getType() == 6) {
                    listToRemove.add(listProducts.get(i));
                }
            }
            // Removal waits for a second pass because removing inside the indexed loop would shift
            // elements against the size read once at its start.
            if (!listToRemove.isEmpty()) {
                for (ProductUpsell pr : listToRemove) {
                    listProducts.remove(pr);
                }
            }
            return listProducts;
        }

        Iterator it = listProducts.iterator();
        ArrayList<ProductUpsell> listProductUpsells = new ArrayList<>();
        while (it.hasNext()) {
            ProductUpsell productUpsell = (ProductUpsell) it.next();
            if (productUpsell.showWithoutPaymentMethod()) {
                listProductUpsells.add(productUpsell);
            }
        }
        return listProductUpsells;
    }

    @Override
    public void sendAnalyticAddPayment(PaymentVO paymentVO) {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_ACTION_METHOD_PAYMENT", getPaymentAnalytics(paymentVO));
    }

    @Override
    public void onAddPayment(PaymentVO paymentVO, ArrayList<ProductUpsell> products) {
        // The flag is set before the products are rebuilt, so later filterList calls take the
        // payment-group branch.
        model.setHasPaymentGroup(true);
        addPaymentGroup(paymentVO, products);
        // addPaymentGroup edits the list in place, so the view gets the already pruned products.
        view.showProductsWithPaymentMethod(products);
    }

    @Override
    public void onError() {
        view.hideLoadingImmediately();
        // A failure here ends the screen once the alert is dismissed.
        view.showSimpleAlert(model.getApaText("msg_error_net_login"), dialog -> view.finish());
    }

    @Override
    public void onSelectedCardPlan(@NonNull ProductUpsell productUpsell) {
        // The plan event is logged before any branch, even when the plan turns out to be blocked.
        model.sendEventPlan(productUpsell.getId());
        // For plan 64 the checks run in a fixed order (blocked, payment type, address permission,
        // complete user data, address data); the first one that fails picks the destination, and
        // only when all pass does it reach payment.
        if (productUpsell.getId() == 64) {
            if (isFamilyPlanBlocked(productUpsell)) {
                view.showSimpleAlert(model.getApaText("family_plan_blocked"));
            } else if (isPaymentTypeAmco(productUpsell)) {
                view.openToast(model.getApaText("fp_amco_alert"));
                view.finish();
            } else if (!model.isAddressPermissionGranted()) {
                currentProductUpsell = productUpsell;
                view.showAlertLocationPermission();
            } else if (!model.isUserCompleteData()) {
                view.redirectProfileFragment(productUpsell);
            } else if (!model.hasAddressData()) {
                view.redirectAddressFragment(productUpsell);
            } else {
                view.redirectPaymentFragment(productUpsell);
            }
        } else if (productUpsell.getProductUI() != null && productUpsell.getProductUI().getType() == 4) {
            if (!Util.isEmpty(productUpsell.getProductUI().getClickUrl())) {
                view.openURL(productUpsell.getProductUI().getClickUrl());
            } else {
                view.openToast(model.getApaText("gracenote_error_message"));
            }
        } else if (productUpsell.getProductUI() != null && productUpsell.getProductUI().getType() == 6) {
            // UI type 6 starts adding a mobile payment method instead of buying a plan.
            view.onAddPayment(new PaymentVO("MOBILE"));
        } else {
            view.redirectPaymentFragment(productUpsell);
        }
    }

    @Override
    public void onCancelPlan(@NonNull ProductUpsell productUpsell) {
        productUpsellToCancel = productUpsell;
        model.sendAnalyticCancel(AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
        MySubscription subscription = productUpsell.getUserInfoUpsell().getSubscription();
        // getTypeDialog works by side effect: the dialog below reads cancelDialogType, and the
        // confirmation flow later reads genericDialogType.
        getTypeDialog(productUpsell.getId());
        String formattedDate = getFormatDateWithMonthName(subscription.getExpirationDateFormatted());
        view.showCancelPlanDialog(cancelDialogType, formattedDate);
    }

    @Override
    public void onConfirmCancelSubscription() {
        view.showLoading();
        // On success the view shows the genericDialogType alert; the success analytic, the
        // CancelPlan bus post and finishing the screen happen only after that alert's action runs.
        model.requestPlanCancellation(response -> {
                    view.hideLoadingImmediately();
                    view.showAlertDialog(genericDialogType, () -> {
                        model.sendAnalyticCancel(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_LABEL_SUCCESSFUL") + " - " + AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
                        BusProvider.getInstance().post(new CancelPlan());
                        view.finish();
                    });
                },
                error -> {
                    view.hideLoadingImmediately();
                    // Retry reruns the whole confirmation with the same stored product.
                    view.showRetryDialog(this::onConfirmCancelSubscription, null);
                },
                productUpsellToCancel);
    }

    @Override
    public void onMoreInfoClick(@NonNull final ProductUpsell productUpsell) {
        view.showCompareView(productUpsell);
    }

    /**
     * Maps the payment id to an analytics label key; a null payment and any unlisted id both give
     * the OTHERS key. Example: "CREDIT_CARD" gives ANALYTICS_KEY_LABEL_CREDIT_CARD.
     */
    private String getPaymentAnalytics(PaymentVO paymentVO) {
        String key;
        if (paymentVO != null) {
            switch (paymentVO.getId()) {
                case "MOBILE":
                    key = "ANALYTICS_KEY_CARRIER";
                    break;
                case "CREDIT_CARD":
                    key = "ANALYTICS_KEY_LABEL_CREDIT_CARD";
                    break;
                case "TELMEX":
                    key = "ANALYTICS_KEY_LABEL_TELMEX";
                    break;
                default:
                    key = "ANALYTICS_KEY_LABEL_OTHERS";
                    break;
            }
        } else {
            key = "ANALYTICS_KEY_LABEL_OTHERS";
        }

        return key;
    }

    /**
     * Marks each product as belonging to a payment group and, in each product's existing payment
     * list, copies the added method's user payment id, status and account onto entries with id 1,
     * making them default. Afterwards it removes product 201 when the method is MOBILE, and the
     * type-6 product it found (the last one, if there are several).
     */
    private void addPaymentGroup(PaymentVO paymentVO, ArrayList<ProductUpsell> products) {
        List<PaymentUpsell> list;
        PaymentUpsell paymentUpsell;
        ProductUpsell productMobile = null;
        ProductUpsell productAllPlatforms = null;
        for (int i = 0, size = products.size(); i < size; i++) {
            ProductUpsell productUpsell = products.get(i);

            if ("MOBILE".equals(paymentVO.getId()) && productUpsell.getId() == 201) {
                productMobile = productUpsell;
            }

            if (productUpsell.getProductUI() != null && productUpsell.getProductUI().getType() == 6) {
                productAllPlatforms = productUpsell;
            }

            productUpsell.setHasPaymentGroup(true);
            PaymentUpselllMapper mapper = new PaymentUpselllMapper();
            list = productUpsell.getPaymentAvailableList();
            if (Util.isEmpty(list)) {
                list = new ArrayList<>();
                list.add(getPaymentUpsellMobile(mapper, paymentVO));
            } else {

                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId() == 1) {
                        paymentUpsell = list.get(j);
                        paymentUpsell.setDefault(true);
                        paymentUpsell.setIdUserPayment(paymentVO.getIdUserPayment());
                        paymentUpsell.setStatus(paymentVO.getStatus());
                        paymentUpsell.setAccount(paymentVO.getAccount());
                    }
                }
            }
        }

        // Removals happen after the loop, which walks indices against a size read once at its
        // start.
        if (productMobile != null) {
            products.remove(productMobile);
        }

        if (productAllPlatforms != null) {
            products.remove(productAllPlatforms);
        }
    }

    private PaymentUpsell getPaymentUpsellMobile(PaymentUpselllMapper mapper, PaymentVO paymentVO) {
        return mapper.reverseMap(paymentVO);
    }

    private void getListProducts(int autoSelectedPlan) {
        model.getListProducts(response -> {
                    // When the model has a payment group, filterList prunes response itself, so
                    // the first list given to showProducts may already lack the type-6 products.
                    ArrayList<ProductUpsell> listResponseCopy = filterList((ArrayList<ProductUpsell>) response);
                    view.showProducts(response, listResponseCopy);
                    // With a previous subscription, loading is left showing and auto-selection is
                    // skipped; the view's hasPreviousSubscription takes over.
                    if (hasPreviousSubscription(response)) {
                        view.hasPreviousSubscription();
                    } else {
                        // Zero or a negative id means no plan is auto-selected.
                        if (autoSelectedPlan > 0) {
                            onAutoSelectedPlan(autoSelectedPlan, listResponseCopy);
                        }
                        view.hideLoadingImmediately();
                    }
                },
                error -> {
                    view.hideLoadingImmediately();
                    // Retry fetches again with the same autoSelectedPlan; the second action closes
                    // the screen.
                    view.showRetryDialog(() -> getListProducts(autoSelectedPlan), () ->
                            view.finish());
                });
    }

    private String getFormatDateWithMonthName(String expDate) {
        // Expects three slash-separated numbers: day, month, year; Calendar months start at 0,
        // hence the minus one (month 3 becomes index 2, March).
        String[] pieces = expDate.split("/");
        String country = Store.getCountryCode(MyApplication.getAppContext());
        // The locale combines the store's language for the country with the country code, and the
        // pattern comes from the "format_full_date" metadata entry.
        Locale locale = new Locale(Store.getLangByCountry(country), country);
        SimpleDateFormat sdf = new SimpleDateFormat(
                ApaManager.getInstance().getMetadata().getString("format_full_date"),
                locale);

        // Only year, month and day are overwritten; the time of day stays at the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(
                Integer.parseInt(pieces[2]),
                Integer.parseInt(pieces[1]) - 1,
                Integer.parseInt(pieces[0]));

        calendar.getTime();

        return sdf.format(calendar.getTime());
    }

    /**
     * Plan 38 gives cancel type 0 and generic type 1, plan 39 gives 1 and 2, plan 64 gives 2 and
     * 3.
     */
    private void getTypeDialog(int planId) {
        switch (planId) {
            case 38:
                cancelDialogType = 0;
                genericDialogType = 1;
                break;
            case 39:
                cancelDialogType = 1;
                genericDialogType = 2;
                break;
            case 64:
                cancelDialogType = 2;
                genericDialogType = 3;
                break;
            default:
                break;
        }
    }

    // True when the preview state of the first known subscription differs from the stored one.
    private boolean hasPreviousSubscription(List<ProductUpsell> response) {
        // A Boolean, not a boolean, so that null can mean that no product carried a subscription.
        Boolean isPreview = null;
        if (!Util.isEmpty(response)) {
            for (ProductUpsell productUpsell : response) {
                if (productUpsell != null && productUpsell.getUserInfoUpsell() != null && productUpsell.getUserInfoUpsell().getSubscription() != null) {
                    isPreview = productUpsell.getUserInfoUpsell().getSubscription().isPreview();
                    break;
                }
            }
        }
        // With no subscription found, the result is true only when the stored flag is false.
        // Example: stored true and found isPreview false gives true; both true gives false.
        if (isPreview == null) {
            return !model.getSubscriptionFromSP();
        }
        return model.getSubscriptionFromSP() != isPreview;
    }

    /**
     * True only when the active payment equals -5; a null product or null user info gives false.
     */
    private boolean isPaymentTypeAmco(ProductUpsell productUpsell) {
        return productUpsell != null
                && productUpsell.getUserInfoUpsell() != null
                && productUpsell.getUserInfoUpsell().getActivePayment() == -5;
    }

    private boolean isFamilyPlanBlocked(ProductUpsell productUpsell) {
        return productUpsell != null
                && productUpsell.getUserInfoUpsell() != null
                && productUpsell.getUserInfoUpsell().isHasfamilyPlanBlocked();
    }

    /**
     * Selects the first product with a matching id; list is the filtered list, so a plan removed
     * by filtering is never auto-selected, and no match does nothing.
     */
    private void onAutoSelectedPlan(int productId, List<ProductUpsell> list) {
        if (productId > 0 && !Util.isEmpty(list)) {
            for (ProductUpsell product : list) {
                if (product.getId() == productId) {
                    onSelectedCardPlan(product);
                    break;
                }
            }
        }
    }
}
