/*
 * Declares the roles for a screen where the user picks a plan, enters a phone number and confirms
 * an SMS code. The Presenter validates input against the Model's digit limits and texts, fills the
 * View's three UpsellInput fields, and calls the Model's fetch methods, which report through
 * success and error callbacks. The setters store fetched data on the Model so later reads such as
 * getPlanSelected and hasPaymentMethod can use it. Only the View extends BaseMVP.
 */
package com.alrarix.upsell.contract;

import com.alrarix.components.UpsellInput;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.ProductsReq;
import com.alrarix.upsell.model.vo.PlanPicker;

import java.util.List;

public interface UpsellContract {

    interface View extends BaseMVP.View {

        void backNavigation();

        void redirectPromo(boolean showPaymentMethod);

        void setInfoText(String text);

        void showPaymentMethod(boolean visible);

        void redirectProduct(PlanPicker planPicker);

        /**
         * The limit passed here can come from the Model's getMaxDigits, which goes with
         * getMinDigits for length checks.
         */
        void setMaxLength(int maxLength);

        void setPhoneLabel(String text);

        void setBullets(List<String> bullets);

        void setButtonText(String text);

        void showPopup(List<PlanPicker> picker);

        void setSelectedPickerPlan(boolean selected);

        void setSelectedMobile(boolean selected);

        void setSelectedCode(boolean selected);

        void setValuePhone(String value);

        void setValuesPickerPlan(String values);

        void setValueCode(String code);

        void enableButton(boolean enable);

        /**
         * Shows the text that the Model's getTextSeeMore supplies, after a clickSeeMore event.
         */
        void showDialogSeeMore(String msg);

        void showMoreInfo(boolean visible);

        void showDialogSMS();

        void hideDialogSMS();

        void showLogo(int res);

        void clearCode();

        void showInfoText(boolean visible);

        /**
         * Returns the plan picker input component itself, so the caller can work on it directly.
         * The phone and code getters below do the same for their fields.
         */
        UpsellInput getPickerInput();

        UpsellInput getPhoneInput();

        UpsellInput getCodeInput();
    }

    interface Presenter {

        /**
         * Takes both the phone number and the code, and fetchCode takes the same pair.
         */
        void validateCode(String phoneNumber, String code);

        void clickInputPlan();

        void setValues();

        void clickBtnActive();

        void selectedPlan(PlanPicker pickerData);

        void clickSeeMore();

        void validateNumber(String phoneNumber);

    }

    interface Model {

        int getMaxDigits();

        int getMinDigits();

        boolean hasToShowInfo(PlanPicker planPicker);

        /**
         * hasPreSelectedPicker answers for the same list, so a caller can check it first and then
         * read the picker.
         */
        PlanPicker getPreSelectedPicker(List<PlanPicker> pickerList);

        boolean hasPreSelectedPicker(List<PlanPicker> pickerList);

        int getImageByStore();

        String getTextSeeMore();

        String getButtonTextBundle();

        String getButtonTextActivate();

        String getTextEmptyField();

        String getTextErrorLength();

        String getTextInvalidPhone();

        String getTextInvalidCode();

        String getTextInfo(PlanPicker planPicker);

        List<String> getListBullets();

        List<PlanPicker> getListPlans();

        String getErrorNoSelection();

        boolean hasPaymentMethod();

        PlanPicker getPlanSelected();

        /**
         * Stores the result of fetchListPlans, and setPaymentOptions does the same for
         * fetchUserPaymentOptions.
         */
        void setProductRequest(ProductsReq productsReq);

        void setPlanSelected(PlanPicker planPicker);

        void setPaymentOptions(PaymentOptionsReq paymentOptionsReq);

        /**
         * The Boolean result comes through successListener, and failures go to errorListener.
         */
        void fetchSMS(String phoneNumber, GenericCallback<Boolean> successListener, ErrorCallback errorListener);

        void fetchListPlans(GenericCallback<ProductsReq> productListener, ErrorCallback errorListener);

        void fetchCode(String phoneNumber, String code, GenericCallback<Boolean> responseListener, ErrorCallback errorListener);

        void fetchUserPaymentOptions(GenericCallback<PaymentOptionsReq> optionsReqListener, ErrorCallback errorListener);

        String getPhoneNumber();

    }
}
