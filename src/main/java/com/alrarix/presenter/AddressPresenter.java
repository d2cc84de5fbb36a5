/*
 * Validates the five address fields the user types, then asks the model to create a group with the
 * trimmed values and passes the outcome to the view. validateData first looks for required fields
 * left blank and then checks the zip code. The first failing field id and its message go to
 * view.setError; if nothing fails, the view shows loading and model.requestCreateGroup runs.
 * onSuccessCreateGroup and onFailCreateGroup close the loading state and then either redirect,
 * show an alert or show a retry dialog. setModel must be called before validateData or
 * getMaxLength, because both use the model field without a check.
 */
package com.alrarix.presenter;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alrarix.interfaces.mvp.AddressMVP;
import com.alrarix.models.exceptions.PlanFamiliarException;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.utils.Util;

public class AddressPresenter implements AddressMVP.Presenter<AddressMVP.Model> {

    /**
     * Not set by the constructor and stays null until setModel assigns it.
     */
    private AddressMVP.Model model;
    private final AddressMVP.View view;

    public AddressPresenter(AddressMVP.View view) {
        this.view = view;
    }

    // Only field 2 (the complement) is optional
    private boolean couldByEmpty(@AddressMVP.AddressFields int field) {
        return field == 2;
    }

    @SafeVarargs
    private final Pair<Integer, String> validateErrorFields(Pair<Integer, String>... fields) {
        for (Pair<Integer, String> field : fields) {

            // Field 5 is the zip code
            if(field.first == 5) {
                String zipCode = field.second;
                int maxLength = getMaxLength();
                // The length check only rejects short values. For example, if getMaxLength returns
                // 5, "1234" gets the length message, while "12345" and "123456" both pass this
                // check.
                if (TextUtils.isEmpty(zipCode) || zipCode.length() < maxLength) {
                    return new Pair<>(field.first,
                            model.getErrorAddressLength(maxLength));
                } else if(zipCode.equals("00000")) {
                    return new Pair<>(field.first,
                            model.getErrorInvalidZIP(maxLength));
                }
            }
        }
        // Null means the zip passed, and any pair whose id is not 5 is skipped.
        return null;
    }


    /**
     * Returns the first blank, non-optional field in argument order with the model's generic
     * message, so with several blanks only the earliest one is reported.
     */
    private Pair<Integer, String> validateEmptyFields(Pair<Integer, String>... fields) {
        for (Pair<Integer, String> field : fields) {
            // TextUtils.isEmpty is true for null or "", so a value of only spaces counts as filled
            // here.
            if(TextUtils.isEmpty(field.second) && !couldByEmpty(field.first)) {
                return new Pair<>(field.first, model.getErrorMsg());
            }
        }
        return null;
    }

    @Override
    public void onFailCreateGroup(Throwable e) {
        view.hideLoadingImmediately();
        // The exception's code is mapped to a message, and when no message is found the retry
        // dialog is used instead.
        if (e instanceof PlanFamiliarException) {
            PlanFamiliarException planFamiliarException = (PlanFamiliarException) e;
            String message = FamilyPlanUtils.getErrorMessage(planFamiliarException.getCode());
            if (Util.isEmpty(message)) {
                view.showRetryDialog(e);
            } else {
                view.showSimpleAlert(message);
            }
        } else {
            view.showRetryDialog(e);
        }
    }

    @Override
    public void onSuccessCreateGroup() {
        view.hideLoadingImmediately();
        view.redirectFamilyPlanHome();
    }

    @Override
    public int getMaxLength() {
        return model.getMaxLength();
    }

    @Override
    public void sendScreenName() {
        model.sendScreenName();
    }

    @Override
    public void validateData(String street, String suburb, String complement, String municipality, String zip) {

        Pair<Integer, String> pStreet = new Pair<>(1, street);
        Pair<Integer, String> pSuburb = new Pair<>(3, suburb);
        Pair<Integer, String> pComplement = new Pair<>(2, complement);
        Pair<Integer, String> pMunicipality = new Pair<>(4, municipality);
        Pair<Integer, String> pZip = new Pair<>(5, zip);

        // The blank check runs first, so the zip rules only apply once every required field has a
        // value.
        Pair<Integer, String> errorField = validateEmptyFields(pStreet, pSuburb, pComplement, pMunicipality, pZip);
        if (errorField == null) {
            errorField = validateErrorFields(pZip);
        }

        if (errorField == null) {
            view.showLoading();
            // Values are trimmed only here; validation above saw the untrimmed text.
            model.requestCreateGroup(street.trim(), suburb.trim(), complement.trim(),
                    municipality.trim(), zip.trim());
        } else {
            view.setError(errorField.first, errorField.second);
        }

    }

    @Override
    public void setModel(AddressMVP.Model model) {
        this.model = model;
    }
}
