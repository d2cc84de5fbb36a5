/*
 * Declares the roles for the activity that hosts the upsell flow. The View swaps fragments, shows
 * loading or retry states, sets toolbar, theme and user image, and can redirect home. The
 * Presenter reacts to plan selection, login data and subscription upgrades. The Model fetches
 * plans and payment groups, saves login data and sends analytics, returning results through
 * GenericCallback and ErrorCallback pairs. Only the Model extends BaseMVP.Model.
 */
package com.alrarix.upsell.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.ProductsReq;
import com.alrarix.upsell.model.vo.PlanPicker;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.events.UpgradeSubscriptionEvent;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

/*CONTRACT OF UPSELLACTIVITYVIEW WITH UPSELLACTIVITYPRESENTER*/
public interface UpsellActivityContract {

    interface View {

        /**
         * The int is limited to the values of the UpsellActivity.NavigationFragment annotation.
         * The overload below also passes a Bundle of arguments to the new fragment.
         */
        void changeFragment(@UpsellActivity.NavigationFragment int fragmentEnum);

        void changeFragment(@UpsellActivity.NavigationFragment int fragmentEnum, Bundle bundle);

        void showLoading();

        void hideLoading();

        void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel);

        void showBackToolbar(boolean hideToolbar);

        /**
         * Both this method and notifyUpgradeSubscription take a type limited by
         * UpgradeSubscriptionEvent.Type.
         */
        void redirectHome(@UpgradeSubscriptionEvent.Type int type);

        void showUserImage(boolean showImage);

        void setTheme(int provision);

        void finish();

        void notifyUpgradeSubscription(@UpgradeSubscriptionEvent.Type int type);
    }

    interface Presenter {

        void setInitView();

        void onProductSelected(PlanPicker planPicker);

        /**
         * The Model has a method with the same signature, so the Presenter can hand this request
         * on to it.
         */
        LoginRegisterReq getLoginReq();

        void upgradeSubscription(@UpgradeSubscriptionEvent.Type int type);

        void saveUserData(LoginRegisterReq loginReq);
    }

    interface Model extends BaseMVP.Model {

        void getPlans(GenericCallback<ProductsReq> productsReqListener, ErrorCallback errorListener);

        /**
         * Both listeners are marked NonNull, so callers must always supply a response and an error
         * handler.
         */
        void getPaymentGroup(@NonNull GenericCallback<PaymentGroup> responseListener, @NonNull ErrorCallback errorListener);

        boolean hasToShowProvisionScreen();

        void sendSuccessAnalytic();

        boolean comesFromOnboarding();

        LoginRegisterReq getLoginReq();

        void removeLoginKey();

        void sendAnalyticModify(String consult);

        /**
         * The upgraded User comes back through the callback, and failures go to errorCallback.
         */
        void upgradeSubscriptionInfo(GenericCallback<User> callback, ErrorCallback errorCallback);

        /**
         * This takes no error callback, so only the success path is reported here.
         */
        void saveLoginData(LoginRegisterReq loginReq, GenericCallback<User> callback);
    }
}
