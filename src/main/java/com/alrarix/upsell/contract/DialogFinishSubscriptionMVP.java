/*
 * Declares the View, Presenter and Model for a dialog that names the user and cancels a plan. None
 * of the three extends BaseMVP. The View shows and hides a loading state around the cancellation
 * and can offer a retry.
 */
package com.alrarix.upsell.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.customviews.dialogs.DialogCustom;

/*CONTRACT OF DIALOGFINISHSUBSCRIPTIONVIEW WITH DIALOGFINISHSUBSCRIPTIONPRESENTER*/
public interface DialogFinishSubscriptionMVP {

    interface View {

        void setName(String name);

        void showLoading();

        void cancelPlan();

        void hideLoading();

        /**
         * The View receives a connection callback and a cancel callback, so the choice the user
         * makes in the retry dialog goes back to the caller.
         */
        void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel);
    }

    interface Presenter {

        void cancelPlan();

        void getUserInfo();
    }

    interface Model {

        String getUserInfo();

        /**
         * The Boolean result comes through the success callback and failures through
         * errorCallback.
         */
        void cancelPlan(final GenericCallback<Boolean> callback, final ErrorCallback errorCallback);
    }
}
