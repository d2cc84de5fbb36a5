/*
 * Backs the user-profile edit screen. It reads the stored user's name, last name and email through
 * User.loadSharedPreference and supplies localized error messages from the metadata. It also keeps
 * a ProductUpsell passed in the arguments bundle and sends edit requests whose outcome is reported
 * to the presenter. Requests are queued on RequestMusicManager, and their success and failure
 * callbacks call onSuccessEditProfile or onFailEditProfile.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.interfaces.mvp.UserProfileMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.EditProfileTask;
import com.alrarix.models.ApaMetadata;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.model.User;

public class UserProfileModel implements UserProfileMVP.Model {

    /**
     * The metadata object is fetched once in the constructor, and every error string is looked up
     * through this same reference.
     */
    private ApaMetadata apaManager;
    private Context context;
    private ProductUpsell productUpsell;

    private UserProfileMVP.Presenter<UserProfileMVP.Model> presenter;

    public UserProfileModel(Context context,
                            Bundle bundle,
                            UserProfileMVP.Presenter<UserProfileMVP.Model> presenter) {
        this.context = context;
        this.presenter = presenter;
        this.apaManager = ApaManager.getInstance().getMetadata();
        parseArgs(bundle);
    }

    /**
     * A null bundle leaves productUpsell null, so getProductUpsell then returns null.
     */
    private void parseArgs(Bundle arguments) {
        if (arguments != null) {
            productUpsell = arguments.getParcelable(ProductUpsell.ID);
        }
    }

    @Override
    public String getEmailData() {
        // Each getter goes through User.loadSharedPreference on every call rather than reading a
        // field stored here.
        return User.loadSharedPreference(context).getEmail();
    }

    @Override
    public String getErrorEmailEmpty() {
        return apaManager.getString("alert_perfil_invalid_email");
    }

    @Override
    public String getErrorEmailInvalid() {
        // This uses the same key as getErrorEmailEmpty, so empty and invalid emails show the same
        // message.
        return apaManager.getString("alert_perfil_invalid_email");
    }

    @Override
    public String getErrorException() {
        return apaManager.getString("EMAIL_ALREADY_REGISTERED");
    }

    @Override
    public String getErrorLastNameInvalid() {
        return apaManager.getString("alert_perfil_invalid_last_name");
    }

    @Override
    public String getErrorNameInvalid() {
        return apaManager.getString("alert_perfil_invalid_name");
    }

    @Override
    public String getLastNameData() {
        return User.loadSharedPreference(context).getSecName();
    }

    @Override
    public String getNameData() {
        return User.loadSharedPreference(context).getName();
    }

    @Override
    public ProductUpsell getProductUpsell() {
        return productUpsell;
    }

    @Override
    public void requestEditProfile(String name, String lastName, String email) {
        EditProfileTask request = new EditProfileTask(context);

        request.setName(name);
        request.setSecName(lastName);
        request.setEmail(email);

        // Both callbacks are set before addRequest, so they are in place before the manager
        // receives the task.
        request.setOnRequestSuccess(result -> presenter.onSuccessEditProfile());

        request.setOnRequestFailed(exception -> presenter.onFailEditProfile(exception));

        RequestMusicManager.getInstance().addRequest(request);
    }
}
