/*
 * Handles editing the user's name, last name and email in the upsell flow. The model supplies the
 * current values, error texts and the pending ProductUpsell, and sends the edit request. The
 * presenter validates the input and receives success, or a Throwable on failure. The view shows
 * field errors or a retry dialog, or moves on to the address or payment screen.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.upsell.model.vo.ProductUpsell;

public interface UserProfileMVP {
    interface Model {
        void requestEditProfile(String name, String lastName, String email);
        String getNameData();
        String getLastNameData();
        String getEmailData();
        String getErrorNameInvalid();
        String getErrorLastNameInvalid();
        String getErrorEmailEmpty();
        String getErrorEmailInvalid();
        String getErrorException();
        ProductUpsell getProductUpsell();
    }

    interface Presenter<T> {
        void setModel(T model);
        void getUserData();
        void validateData(String name, String lastName, String email);
        void onSuccessEditProfile();
        void onFailEditProfile(Throwable throwable);
    }

    interface View extends BaseMVP.View {
        void setUserData(String name, String lastName, String email);
        void setErrorName(String message);
        void setErrorLastName(String message);
        void setErrorEmail(String message);
        void showSimpleAlert(String msg);
        void redirectUserAddressFragment(ProductUpsell product);
        void redirectPaymentFragment(ProductUpsell product);
        void showRetryDialogEditProfile();
        void enableEmail(boolean editable);
    }
}
