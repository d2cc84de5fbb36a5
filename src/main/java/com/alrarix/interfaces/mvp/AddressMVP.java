/*
 * Contract for an address form. The presenter validates five fields, and the model sends them in a
 * group-creation request whose outcome reaches the presenter through onSuccessCreateGroup or
 * onFailCreateGroup. The view shows per-field errors, a retry dialog, or the family plan home.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.IntDef;

import com.alrarix.upsell.model.vo.ProductUpsell;

public interface AddressMVP {

    interface Model {

        int getMaxLength();

        void requestCreateGroup(String street, String nExt, String nInt, String subrb, String zip);

        String getErrorAddressLength(int fieldId);

        String getErrorInvalidZIP(int fieldId);

        String getErrorMsg();

        ProductUpsell getProductUpsell();

        void sendScreenName();
    }

    interface View extends BaseMVP.View {

        void redirectFamilyPlanHome();

        void showRetryDialog(Throwable throwable);

        void setError(@AddressFields int field, String msg);
    }

    interface Presenter<T> {

        void setModel(T echo);

        void onSuccessCreateGroup();

        void onFailCreateGroup(Throwable throwable);

        void sendScreenName();

        int getMaxLength();

        void validateData(String street, String nExt, String nInt, String subrb, String zip);
    }

    /**
     * These are the field ids that setError accepts. Their numbering does not follow the parameter
     * order, where the exterior number comes before the interior one.
     */
    @IntDef({AddressFields.STREET, AddressFields.NUM_INT, AddressFields.NUM_EXT, AddressFields.SUBRB, AddressFields.ZIP})
    @interface AddressFields {

        int STREET = 1;
        int NUM_INT = 2;
        int NUM_EXT = 3;
        int SUBRB = 4;
        int ZIP = 5;
    }
}
