/*
 * Edits the user's name, last name and email before moving on to a plan's address or payment step.
 * getUserData fills the form from the model and allows email editing only when no email is stored.
 * validateData checks the fields in order, then either skips the request when nothing changed or
 * sends the trimmed values. The result arrives through onSuccessEditProfile or onFailEditProfile,
 * and both the success path and the unchanged path go through changeFragment.
 */
package com.alrarix.presenter;

import android.text.TextUtils;

import com.alrarix.interfaces.mvp.UserProfileMVP;
import com.alrarix.models.exceptions.EmailRegisteredException;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.ValidationUtils;

public class UserProfilePresenter implements UserProfileMVP.Presenter<UserProfileMVP.Model> {

    private UserProfileMVP.Model model;
    private UserProfileMVP.View view;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public UserProfilePresenter(UserProfileMVP.View view) {
        this.view = view;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Contract Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void getUserData() {
        this.view.setUserData(model.getNameData(), model.getLastNameData(), model.getEmailData());
        // TextUtils.isEmpty is true for both null and empty, so a stored email locks the field.
        this.view.enableEmail(TextUtils.isEmpty(model.getEmailData()));
    }

    @Override
    public void onFailEditProfile(Throwable error) {
        view.hideLoadingImmediately();

        // A registered email shows the model's message as a plain alert; any other error offers a
        // retry.
        if (error instanceof EmailRegisteredException) {
            view.showSimpleAlert(model.getErrorException());
        } else {
            view.showRetryDialogEditProfile();
        }
    }

    @Override
    public void onSuccessEditProfile() {
        view.hideLoadingImmediately();
        changeFragment();
    }

    @Override
    public void setModel(UserProfileMVP.Model model) {
        this.model = model;
    }

    @Override
    public void validateData(String name, String lastname, String email) {
        // Only the first failing field gets an error, checked as email, then name, then last name.
        // For example, an invalid email with an empty name shows just the email error.
        if (TextUtils.isEmpty(email)) {
            this.view.setErrorEmail(model.getErrorEmailEmpty());
        } else if (!ValidationUtils.validateEmail(email)) {
            this.view.setErrorEmail(model.getErrorEmailInvalid());
        } else if (TextUtils.isEmpty(name) || !ValidationUtils.validateName(name)) {
            this.view.setErrorName(model.getErrorNameInvalid());
        } else if (TextUtils.isEmpty(lastname) || !ValidationUtils.validateName(lastname)) {
            this.view.setErrorLastName(model.getErrorLastNameInvalid());
        } else if (isSameData(name.trim(), lastname.trim()) && email.trim().equals(model.getEmailData())) {
            // No edits
            changeFragment();
        } else {
            // Reached only when something differs after trimming. For example, " Ana " against a
            // stored "Ana" with the same email counts as unchanged and skips the request.
            this.view.showLoading();
            this.model.requestEditProfile(name.trim(), lastname.trim(), email.trim());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////

    private void changeFragment() {
        // The address check uses FamilyPlanUtils rather than the model; both branches pass the
        // model's product on.
        if (FamilyPlanUtils.hasAddressData()) {
            this.view.redirectPaymentFragment(this.model.getProductUpsell());
        } else {
            this.view.redirectUserAddressFragment(this.model.getProductUpsell());
        }
    }

    /**
     * The comparison uses equals, so a change in letter case counts as an edit; the stored values
     * are not trimmed.
     */
    private boolean isSameData(String name, String lastname) {
        String nameDB = this.model.getNameData();
        String lastnameDB = this.model.getLastNameData();

        return name.equals(nameDB) && lastname.equals(lastnameDB);
    }
}
