/*
 * Extends the shared profile contracts for another user's profile. It adds follow and unfollow
 * requests to the model, a follow toggle to the presenter, and an unauthorized dialog and
 * following refresh to the view.
 */
package com.alrarix.profile.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.customviews.dialogs.DialogCustom;

public class OtherProfileContract {

    public interface Model extends BaseProfileMVP.Model {

        /**
         * Reports a Boolean or the error through the two callbacks; the base model's addFollowers
         * and removeFollowers change the shown count separately.
         */
        void fetchFollowUser(String userId, GenericCallback<Boolean> genericCallback, ErrorCallback errorCallback);

        void fetchUnFollowUser(String userId, GenericCallback<Boolean> genericCallback, ErrorCallback errorCallback);
    }

    public interface Presenter {

        void getUserDetail();

        String getUserId();

        boolean isOwner();

        void setFollowUser(boolean follow);
    }

    public interface View extends BaseProfileMVP.View {
        /**
         * The caller supplies both button callbacks, so what each button does is decided outside
         * the view.
         */
        void showUnauthorizedDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel);

        void updateFollowings();
    }
}
