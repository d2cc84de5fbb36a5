/*
 * Drives the onboarding upsell screen that offers a weekly and a monthly plan. init shows loading
 * and fetches products; on success the phone number, label, benefit pager, legal text and the two
 * plan cards are filled before loading is hidden, and on failure the user can retry or close. The
 * two buttons hand the products kept from the response to the payment step, so each stays null
 * until a product with id 38 or 39 arrives.
 */
package com.alrarix.upsell.presenter;

import com.alrarix.upsell.contract.UpsellOnboardingMVP;
import com.alrarix.upsell.model.vo.ProductUI;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UpsellOnboardingPresenter implements UpsellOnboardingMVP.Presenter {
    private final UpsellOnboardingMVP.View view;
    private final UpsellOnboardingMVP.Model model;
    private ProductUpsell productUpsellWeekly;
    private ProductUpsell productUpsellMonthly;

    public UpsellOnboardingPresenter(UpsellOnboardingMVP.View view, UpsellOnboardingMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void init() {
        view.showLoading();
        model.getListProducts(this::onSuccess, this::onError);
    }

    @Override
    public void clickButtonMonthly() {
        view.redirectPaymentFragment(productUpsellMonthly);
    }


    @Override
    public void clickButtonWeekly() {
        view.redirectPaymentFragment(productUpsellWeekly);
    }

    @Override
    public void onDestroyView() {
        model.cancelPendingRequests();
    }

    private void onSuccess(List<ProductUpsell> response) {
        setMobileNumber(response);
        // The cast relies on the model delivering an ArrayList.
        view.saveProducts((ArrayList<ProductUpsell>) response);
        view.setLabelImage(model.getApaText("new"));
        view.setPager(model.getBenefits(), model.getScrollInterval());
        showLegal();
        setPlanDetail(response);
        view.hideLoadingImmediately();
        view.showPincode(model.isPincodeEnable());
    }

    private void onError(Throwable error) {
        view.hideLoadingImmediately();
        view.showRetryDialog(this::init, view::finish);
    }

    private void setMobileNumber(List<ProductUpsell> providers){
        // Reads the first product only when the response is not empty.
        if(!Util.isEmpty(providers) && model.hasMobilePayment(providers.get(0))){
            view.setNumberPhone(model.getPhoneNumber());
        }
    }

    private void setPlanDetail(List<ProductUpsell> result) {
        if (!Util.isEmpty(result)) {
            for (ProductUpsell productUpsell : result) {
                // Id 38 fills the weekly card and id 39 the monthly one; other ids are ignored,
                // and if an id repeats, the later product wins.
                switch(productUpsell.getId()){
                    case 38:
                        productUpsellWeekly = productUpsell;
                        view.setProductCardWeekly(model.getApaText("btn_upsell_onboarding_weekly"), getPrice(productUpsell), getPeriodicity(productUpsell.getProductUI()));
                        break;
                    case 39:
                        productUpsellMonthly = productUpsell;
                        view.setProductCardMonthly(model.getApaText("btn_upsell_onboarding_monthly"), getPrice(productUpsell), getPeriodicity(productUpsell.getProductUI()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private String getPrice(ProductUpsell product){
        // Symbol and price are joined with no space, e.g. "$" and 99 give "$99".
        return product.getSymbol() + product.getPrice();
    }

    private String getPeriodicity(ProductUI productUI){
        if(productUI != null){
            int productId = productUI.getId();
            // The text key comes from the UI id, e.g. id 7 reads "plan7_periodicity", and the
            // result is "/" followed by that text.
            return String.format("/%s",model.getApaText("plan" + productId + "_periodicity"));
        }
        return "";
    }

    private void showLegal() {
        String legalMessage = model.getApaText("upsell_legal");
        // The legal section is visible only when its text is non-empty, but the text is set either
        // way.
        view.showLegal(!Util.isEmpty(legalMessage));
        view.setTextLegal(legalMessage);
    }

}
