/*
 * Drives the plan chooser. init sends the screen event, shows loading and loads the products,
 * which go to the view with the plan to auto-select; a failed load offers retry or closing.
 * Selecting a card routes by product id and UI type to a URL, a payment addition, or the profile,
 * address and payment screens, with the family plan checked first. Cancelling takes two calls:
 * onCancelPlan stores the product and dialog types in fields, then onConfirmCancelSubscription
 * requests the cancellation for the stored product. Adding a payment flags every product as having
 * a payment group and rebuilds the pager.
 */
package com.alrarix.upsell.presenter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.models.mapper.PaymentUpselllMapper;
import com.alrarix.profile_menu.presenter.ProfileMenuPresenter;
import com.alrarix.upsell.contract.AddonsUpsellChooserMVP;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.CancelPlan;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddonsUpsellChooserPresenter implements AddonsUpsellChooserMVP.Presenter {

    private final AddonsUpsellChooserMVP.View view;
    private final AddonsUpsellChooserMVP.Model model;
    /**
     * Set by onCancelPlan and sent with the request in onConfirmCancelSubscription, so a confirm
     * must follow an onCancelPlan call.
     */
    private ProductUpsell productUpsellToCancel;
    /**
     * Written only by getTypeDialog; genericDialogType picks the alert shown after a successful
     * cancellation, and ids outside its groups leave both at their previous values, zero at first.
     */
    private int cancelDialogType, genericDialogType;

    private static final Boolean isPreviewUpdate = false;
    /**
     * Keeps the family-plan product while the location prompt is open, so
     * continueAfterGrantAddressPermission can resume that selection.
     */
    private ProductUpsell currentProductUpsell;


    public AddonsUpsellChooserPresenter(AddonsUpsellChooserMVP.View view, AddonsUpsellChooserMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public String getApaText(String key) {
        return model.getApaText(key);
    }

    @Override
    public void init(int autoSelectedPlan) {
        model.sendScreen("ANALYTICS_KEY_SCREEN_OUR_PLANS") ;
        view.showLoading();
        getListProducts(autoSelectedPlan);
    }

    /**
     * The cached entry under KEY_PLAN_MUSICS_ADDONS is deleted only when it is non-empty, and only
     * after the products reach the view. Retry reloads with the same auto-selected plan.
     */
    private void getListProducts(int autoSelectedPlan) {
        model.getListProducts(list -> {

            view.showProducts(list,autoSelectedPlan);
            if (!Util.isEmpty(MemCacheHelper.getInstance().getMemCache(ProfileMenuPresenter.KEY_PLAN_MUSICS_ADDONS))) {
                MemCacheHelper.getInstance().deleteFromCache(ProfileMenuPresenter.KEY_PLAN_MUSICS_ADDONS);
            }

            view.hideLoadingImmediately();


        }, volleyErrorPair -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(() -> getListProducts(autoSelectedPlan), view::finish);
        });
    }

    /**
     * Takes isPreview from the first non-null plan whose user info has a subscription and returns
     * true when it differs from the model's stored flag; with no such plan it returns true only
     * when the stored flag is false. Example: stored true and preview false gives true.
     */
    private boolean hasPreviousSubscription(List<ProductUpsell> plans) {

        Boolean userHasSubscriptionPreview = null;

        if (!Util.isEmpty(plans)) {
            for (ProductUpsell plan : plans) {
                if (plan != null &&
                        plan.getUserInfoUpsell()
                                .getSubscription() != null) {
                    userHasSubscriptionPreview = plan.getUserInfoUpsell()
                            .getSubscription()
                            .isPreview();
                    break;

                }
            }
        }

        if (userHasSubscriptionPreview == null) {
            return !model.getSubscriptionFromSP();
        }

        return model.getSubscriptionFromSP() != userHasSubscriptionPreview;
    }

    @Override
    public ArrayList<ProductUpsell> filterList(ArrayList<ProductUpsell> listProducts) {

        // With a payment group the given list is changed in place, losing every product of UI type
        // 6, and the same list is returned. Matches are collected first so removing them does not
        // shift indexes during the scan. Without a payment group a new list holds only products
        // for which showWithoutPaymentMethod is true, and the input is left as is.
        if (model.hasPaymentGroup()) {
            ArrayList<ProductUpsell> upsells = new ArrayList<>();
            int size = listProducts.size();
            for (int i = 0; i < size; i++) {
                if (listProducts.get(i).getProductUI() != null && listProducts.get(i).getProductUI().getType() == 6) {
                    upsells.add(listProducts.get(i));
                }
            }

            if (!upsells.isEmpty()) {
                for (ProductUpsell upsell : upsells) {
                    listProducts.remove(upsell);
                }
            }

            return listProducts;
        } else {
            ArrayList<ProductUpsell> upsells = new ArrayList<>();

            for (ProductUpsell upsell : listProducts) {
                if (upsell.showWithoutPaymentMethod()) {
                    upsells.add(upsell);
                }
            }

            return upsells;
        }

    }

    @Override
    public void onError() {
        view.hideLoadingImmediately();
        // The screen closes once the user dismisses the network error alert.
        view.showSimpleAlert(model.getApaText("msg_error_net_login"), dialog -> view.finish());
    }


    // 64: family plan; product UI type 4 opens a URL, type 6 adds a mobile payment
    @Override
    public void onSelectedCardPlan(@NonNull ProductUpsell product) {
        model.sendEventPlan(product.getId());
        // The family-plan checks run in order, so the first one that fails decides: a blocked plan
        // only shows an alert, an active payment of -5 shows a toast and closes, missing
        // permission stores the product and asks for it, then profile data, address and finally
        // payment.
        if (product.getId() == 64) {
            if (isFamilyPlanBlocked(product)) {
                view.showSimpleAlert(model.getApaText("family_plan_blocked"));
            } else if (isPaymentTypeAmco(product)) {
                view.openToast(model.getApaText("fp_amco_alert"));
                view.finish();
            }else if(!model.isAddressPermissionGranted()){
                currentProductUpsell = product;
                view.showAlertLocationPermission();
            } else if (!model.isUserCompleteData()) {
                view.redirectProfileFragment(product);
            } else if (!model.hasAddressData()) {
                view.redirectAddressFragment(product);
            } else {
                view.redirectPaymentFragment(product);
            }
        } else if (product.getProductUI() != null && product.getProductUI().getType() == 4) {
            // A type-4 product with an empty click URL shows an error toast instead of opening
            // anything.
            if (!Util.isEmpty(product.getProductUI().getClickUrl())) {
                view.openURL(product.getProductUI().getClickUrl());
            } else {
                view.openToast(model.getApaText("gracenote_error_message"));
            }
        } else if (product.getProductUI() != null && product.getProductUI().getType() == 6) {
            // The id MOBILE is the same one addPaymentGroup checks when it removes the provision
            // product.
            view.onAddPayment(new PaymentVO("MOBILE"));
        } else {
            view.redirectPaymentFragment(product);
        }

    }

    private boolean isFamilyPlanBlocked(ProductUpsell productUpsell) {
        return productUpsell != null
                && productUpsell.getUserInfoUpsell() != null
                && productUpsell.getUserInfoUpsell().isHasfamilyPlanBlocked();
    }

    private boolean isPaymentTypeAmco(ProductUpsell productUpsell) {
        return productUpsell != null
                && productUpsell.getUserInfoUpsell() != null
                && productUpsell.getUserInfoUpsell().getActivePayment() == -5;
    }

    @Override
    public void onMoreInfoClick(@NonNull ProductUpsell product) {
        view.showCompareView(product);
    }

    @SuppressLint({"WrongConstant", "SwitchIntDef"})
    @Override
    public void onCancelPlan(@NonNull ProductUpsell product, String date) {

        // Only ids 65 to 68 send a cancel label with weekly or monthly text, but every id sends
        // sendAnalyticCancel with the membership from AnalyticsManager.
        switch (product.getId()) {
            case 65:
                model.sendAnalytics("ANALYTICS_LABEL_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", "stingrayqello - " + model.getApaText("ANALYTICS_KEY_LABEL_WEEKLY"));
                break;
            case 66:
                model.sendAnalytics("ANALYTICS_LABEL_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", "stingrayqello - " + model.getApaText("ANALYTICS_KEY_LABEL_MONTHLY"));
                break;
            case 67:
                model.sendAnalytics("ANALYTICS_LABEL_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", "stingraykaraoke - " + model.getApaText("ANALYTICS_KEY_LABEL_WEEKLY"));
                break;
            case 68:
                model.sendAnalytics("ANALYTICS_LABEL_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", "stingraykaraoke - " + model.getApaText("ANALYTICS_KEY_LABEL_MONTHLY"));
                break;
        }
        String payment = AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership();

        productUpsellToCancel = product;
        model.sendAnalyticCancel(payment);
        getTypeDialog(product.getId());
        String dateCancel = getFormatDateWithMonthName(date);
        view.showCancelPlanDialog(product, dateCancel);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onConfirmCancelSubscription(ProductUpsell productUpsell) {
        view.showLoading();
        model.requestPlanCancellation(response -> {
            // On success ids 65 and 67 report the weekly label and 66 and 68 the monthly one;
            // other ids report nothing.
            switch (productUpsell.getId()) {
                case 65:
                case 67:
                    model.sendAnalytics("ANALYTICS_LABEL_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", model.getApaText("ANALYTICS_KEY_LABEL_SUCCESSFUL") + " - " + model.getApaText("ANALYTICS_KEY_LABEL_WEEKLY"));
                    break;
                case 66:
                case 68:
                    model.sendAnalytics("ANALYTICS_LABEL_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", model.getApaText("ANALYTICS_KEY_LABEL_SUCCESSFUL") + " - " + model.getApaText("ANALYTICS_KEY_LABEL_MONTHLY"));
                    break;
            }
            view.hideLoadingImmediately();
            // The CancelPlan bus event is posted only after the user acknowledges the success
            // alert, and then the screen closes.
            view.showAlertDialog(genericDialogType, () -> {
                BusProvider.getInstance().post(new CancelPlan());

                view.finish();
            });

        }, volleyErrorPair -> {
            view.hideLoadingImmediately();
            // Retry repeats the whole confirm with the same product; cancel navigates back.
            view.showRetryDialog(() -> onConfirmCancelSubscription(productUpsell), view::goBackNavigation);
        }, productUpsellToCancel);
    }

    // Weekly plans (38, 65, 67), monthly plans (39, 66, 68) and the family plan (64)
    private void getTypeDialog(int type) {

        // Weekly ids give cancel type 0 and generic type 1, monthly ids 1 and 2, the family plan 2
        // and 3.
        if (type == 38 || type == 65 || type == 67) {
            cancelDialogType = 0;
            genericDialogType = 1;
        } else if (type == 39 || type == 66 || type == 68) {
            cancelDialogType = 1;
            genericDialogType = 2;
        } else if (type == 64) {
            cancelDialogType = 2;
            genericDialogType = 3;
        }

    }

    private String getFormatDateWithMonthName(String date) {

        // Expects day, month and year separated by slashes. The month is reduced by one because
        // Calendar months start at 0, so month 3 becomes index 2. The time of day stays at the
        // current time. Fewer than three parts, or a non-numeric part, throws. Output follows the
        // format_full_date pattern in a locale built from the store country and its language.
        String[] dateSplited = date.split("/");
        String country = Store.getCountryCode(MyApplication.getAppContext());
        Locale locale = new Locale(Store.getLangByCountry(country), country);
        SimpleDateFormat sdf = new SimpleDateFormat(ApaManager.getInstance().getMetadata().getString("format_full_date"), locale);
        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(dateSplited[2]), (Integer.parseInt(dateSplited[1]) - 1), Integer.parseInt(dateSplited[0]));
        Date d = c.getTime();
        return sdf.format(d);

    }

    @Override
    public void onItunesPayment() {
        view.showDialogItunes();
    }

    @Override
    public void sendAnalyticAddPayment(PaymentVO userPayment) {
        model.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_ACTION_METHOD_PAYMENT",
                getPaymentAnalytics(userPayment));
    }

    private String getPaymentAnalytics(PaymentVO userPayment) {
        if(userPayment!= null){
            String key = "ANALYTICS_KEY_LABEL_OTHERS";

            // A null payment, or an id other than the three listed, gives the others label.
            switch (userPayment.getId()) {
                case "MOBILE":
                    key = "ANALYTICS_KEY_CARRIER";
                    break;
                case "CREDIT_CARD":
                    key = "ANALYTICS_KEY_LABEL_CREDIT_CARD";
                    break;

                case "TELMEX":
                    key = "ANALYTICS_KEY_LABEL_TELMEX";
                    break;
            }

            return key;
        }
        return "ANALYTICS_KEY_LABEL_OTHERS";
    }

    @Override
    public void onDestroy() {

        model.cancelPendingRequests();

    }
    @Override
    public void onAddPayment(PaymentVO userPayment, ArrayList<ProductUpsell> listProducts) {
        // The model flag is set first so later filterList calls take the payment-group branch; the
        // pager is then rebuilt at the current tab.
        model.setHasPaymentGroup(true);
        addPaymentGroup(userPayment, listProducts);
        view.initializePager(view.getCurrentTab());
    }

    @Override
    public void continueAfterGrantAddressPermission(){
        // Re-runs every family-plan check from the start with the stored product, including the
        // permission check.
        this.onSelectedCardPlan(currentProductUpsell);
    }

    private void addPaymentGroup(PaymentVO userPayment, ArrayList<ProductUpsell> listProducts) {
        int size = listProducts.size();
        int position = -1;
        for (int i = 0; i < size; i++) {
            ProductUpsell product = listProducts.get(i);

            // When the payment is MOBILE, the index of the last product with id 201 is kept and
            // that product is removed after the loop, so indexes stay valid during the scan.
            if ("MOBILE".equals(userPayment.getId()) && product.getId() == 201) {
                position = i;
            }
            product.setHasPaymentGroup(true);

            PaymentUpselllMapper paymentUpselllMapper = new PaymentUpselllMapper();
            List<PaymentUpsell> paymentAvailableList = product.getPaymentAvailableList();

            if (Util.isEmpty(paymentAvailableList)) {
                paymentAvailableList = new ArrayList<>();
                paymentAvailableList.add(getPaymentUpsellMobile(paymentUpselllMapper, userPayment));
            } else {

                for (int j = 0; j < paymentAvailableList.size(); j++) {
                    // Entries with id 1 become the default and take the user payment's id, status
                    // and account.
                    if (paymentAvailableList.get(j).getId() == 1) {
                        PaymentUpsell paymentUpsell = paymentAvailableList.get(j);
                        paymentUpsell.setDefault(true);
                        paymentUpsell.setIdUserPayment(userPayment.getIdUserPayment());
                        paymentUpsell.setStatus(userPayment.getStatus());
                        paymentUpsell.setAccount(userPayment.getAccount());
                    }
                }
            }
        }

        if (position >= 0) {
            listProducts.remove(position);
        }

    }

    private PaymentUpsell getPaymentUpsellMobile(PaymentUpselllMapper paymentUpselllMapper, PaymentVO userPayment) {
        return paymentUpselllMapper.reverseMap(userPayment);
    }

}
