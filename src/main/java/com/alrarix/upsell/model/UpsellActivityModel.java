/*
 * Supplies the data and side effects behind the upsell activity: the login request, the list of
 * plans, the payment group, user subscription refresh and analytics events. Most of its answers
 * come from the launch Bundle, with a fallback when a key is absent. Calls that go out to
 * repositories or the request manager are asynchronous and pass their results to the callbacks
 * they were given. The Bundle is the only state this class keeps beyond its repository, and
 * getPaymentGroup can remove a key from it.
 */
package com.alrarix.upsell.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.UnlimitedSubscriptionListTask;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.ProductsReq;
import com.alrarix.mvp.models.BaseLoginModel;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.repository.PaymentMethodsRepositoryImpl;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.alrarix.upsell.contract.UpsellActivityContract;
import com.alrarix.utils.LoginReqUtils;
import com.alrarix.utils.MemCacheHelper;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.model.User;

/**
 * Model of UpsellActivity
 */
@Instrumented
public class UpsellActivityModel extends BaseModel implements UpsellActivityContract.Model {

    /**
     * Launch extras. They may be null, so every reader checks for null first. getPaymentGroup
     * removes the payment group JSON key from it when that entry fails to parse.
     */
    private Bundle bundle;
    private LoginDataRepository loginDataRepository;

    public UpsellActivityModel(Context context, Bundle bundle) {
        super(context);
        this.bundle = bundle;
        this.loginDataRepository = new LoginDataRepository(context);
    }

    @Override
    public LoginRegisterReq getLoginReq() {
        // The request in the Bundle wins. If the key is missing, or is present but holds null, the
        // device login request is built instead.
        if(bundle != null && bundle.containsKey(LoginRegisterReq.ID)) {
            LoginRegisterReq loginReq = (LoginRegisterReq) bundle.get(LoginRegisterReq.ID);
            if(loginReq == null)
                loginReq = getLoginReqByMSISD();

            return loginReq;
        }
        return getLoginReqByMSISD();
    }

    /*
    * Device user login, autologin
    */
    private LoginRegisterReq getLoginReqByMSISD() {
        // Starts from the shared login request and overwrites the profile id with the last user
        // id, the profile token with the stored token, and the login method with "MSISDN".
        LoginRegisterReq loginRegisterReq = LoginReqUtils.getLoginReq(context);
        loginRegisterReq.profile.id = MyApplication.getLastUserId();
        loginRegisterReq.profile.token = LoginRegisterReq.getToken(context);
        loginRegisterReq.setLoginMethodSelected("MSISDN");
        return loginRegisterReq;
    }

    @Override
    public void saveLoginData(LoginRegisterReq loginReq, GenericCallback<User> success) {
        // Both outcomes arrive through the success callback: a failed save is passed on as
        // onSuccess(null), so callers must treat a null User as the error case.
        loginDataRepository.saveLoginData(loginReq, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User pUser) {
                success.onSuccess(pUser);
            }

            @Override
            public void onError(Throwable throwable) {
                success.onSuccess(null);
            }
        });
    }

    @Override
    public void getPlans(GenericCallback<ProductsReq> onSuccess, ErrorCallback onError) {
        UnlimitedSubscriptionListTask unlimitedSubscriptionListTask = new UnlimitedSubscriptionListTask(context);
        // Asks the task to sort the products before success is reported. The method references
        // adapt the caller's callbacks to the task's listeners.
        unlimitedSubscriptionListTask.setSortProducts(true);
        unlimitedSubscriptionListTask.setOnRequestSuccess(onSuccess::onSuccess);
        unlimitedSubscriptionListTask.setOnRequestFailed(onError::onError);
        // Only queues the task, so results arrive later through the callbacks.
        RequestMusicManager.getInstance().addRequest(unlimitedSubscriptionListTask);
    }

    @Override
    public void upgradeSubscriptionInfo(GenericCallback<User> onSuccess, ErrorCallback onError) {
        // The repository outcome is forwarded unchanged: a user on success and the throwable on
        // error.
        loginDataRepository.updateUserSubscription(false, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User user) {
                onSuccess.onSuccess(user);
            }

            @Override
            public void onError(Throwable throwable) {
                onError.onError(throwable);
            }
        });
    }

    @Override
    public void getPaymentGroup(@NonNull GenericCallback<PaymentGroup> onSuccess, @NonNull ErrorCallback onError) {
        // A payment group passed as JSON in the Bundle is used directly, without any repository
        // call.
        if(bundle != null && bundle.containsKey(PaymentGroup.ID_JSON)) {
            try {
                Gson gson = GsonSingleton.getInstanceGson();
                String paymentGroupString = bundle.getString(PaymentGroup.ID_JSON);

                PaymentGroup paymentGroup = gson.fromJson(paymentGroupString, PaymentGroup.class);

                onSuccess.onSuccess(paymentGroup);
            }
            catch (Exception e) {
                // Any exception inside the try removes the key. The recursive call then takes the
                // repository branch, so the recursion goes only one level deep.
                bundle.remove(PaymentGroup.ID_JSON);
                getPaymentGroup(onSuccess, onError);
            }
        }
        else {
            PaymentMethodsRepository paymentMethodsRepository = new PaymentMethodsRepositoryImpl(context);
            paymentMethodsRepository.getPaymentMethods(new PaymentMethodsRepository.PaymentMethodsCallback() {
                @Override
                public void onSuccess(PaymentGroup paymentGroup) {
                    onSuccess.onSuccess(paymentGroup);
                }

                @Override
                public void onError(Throwable throwable) {
                    onError.onError(throwable);
                }
            });
        }
    }

    @Override
    public boolean comesFromOnboarding() {
        // Defaults to false when there is no Bundle or the flag is absent.
        // hasToShowProvisionScreen follows the same rule.
        return bundle != null && bundle.getBoolean("FROM_ONBOARDING", false);
    }

    @Override
    public void sendSuccessAnalytic() {
        String category = "CATEGORY_SUCCESSFUL_SUBSCRIPTION";
        String label = "ANALYTICS_KEY_LABEL_SUCCESSFUL";

        String membership = AnalyticsManager.getInstance(context).getMembership();
        String paymentType = getCurrentPaymentAnalyticsLabel();

        // paymentType is an empty string when no active payment matches a known type.
        sendEvent(category, label, membership, paymentType);
    }

    @Override
    public void sendAnalyticModify(String selectedFrequency) {
        String category = "ANALYTICS_MY_SUBSCRIPTION";
        String label = "ANALYTICS_LABEL_MODIFY_SUBSCRIPTION";
        // The membership is read through the application context, not the model's context. The
        // event value is the membership, a slash, and the selected frequency.
        String membership = AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership();
        StringBuilder membershipId = new StringBuilder();
        membershipId.append(membership).append("/").append(selectedFrequency);

        sendEvent(category, label, membershipId.toString());
    }

    @Override
    public void removeLoginKey() {
        // Stores false under the login cache key rather than deleting the entry.
        MemCacheHelper.getInstance().addMemCache(BaseLoginModel.LOGIN_REGISTER_CACHE_KEY, false);
    }

    @Override
    public boolean hasToShowProvisionScreen() {
        return bundle != null && bundle.getBoolean("showProvision", false);
    }

    public static String getCurrentPaymentAnalyticsLabel() {
        String result = "";
        PaymentType paymentType = PaymentTypeReq.getActivePayment(MyApplication.getAppContext());
        if(paymentType != null) {
            // Maps payment type 2 to the carrier label, 3, 7 and 16 to the credit card label, and
            // 1 to the Telmex label. Any other type, or no active payment, leaves the result as
            // "".
            switch (paymentType.getPaymentType()) {
                case 2:
                    result = "ANALYTICS_KEY_CARRIER";
                    break;

                case 3:
                case 7:
                case 16:
                    result = "ANALYTICS_KEY_LABEL_CREDIT_CARD";
                    break;

                case 1:
                    result = "ANALYTICS_KEY_LABEL_TELMEX";
                    break;
            }
        }
        return result;
    }
}
