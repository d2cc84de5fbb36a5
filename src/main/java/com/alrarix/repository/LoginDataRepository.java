/*
 * Persists a new login. It first wipes the previous session's state, wiping more when the incoming
 * profile belongs to a different user than the last one. It then writes the login request's values
 * to disk and preferences. Finally it runs a chain of requests: user profile, then subscription,
 * then payment options, then plan list. Each stage starts only inside the previous stage's
 * callback, and a failed profile, subscription or payment-option stage ends the chain through
 * LoginDataCallback.onError. The stages share the useGatewayBr and mySubscription fields, the Plan
 * singleton and DiskUtility storage.
 */
package com.alrarix.repository;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.work.ExistingPeriodicWorkPolicy;

import com.alrarix.addonsRecentlyPlayed.AddonsRecentlyPlayedRepositoryImplK;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.dmca.db.dao.DiskFirstPlayFreeDao;
import com.alrarix.dmca.db.dao.ListenedSongDaoImp;
import com.alrarix.dmca.db.dao.SkipDaoImp;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ApaAssetsRequestTask;
import com.alrarix.managers.request.tasks.ApaMetadataRequestTask;
import com.alrarix.managers.request.tasks.GetActiveSuscriptionTask;
import com.alrarix.managers.request.tasks.ProfileDetailTask;
import com.alrarix.managers.request.tasks.UnlimitedSubscriptionListTask;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.managers.request.tasks.UserPaymentTask;
import com.alrarix.models.PaymentOptionsReq;
import com.alrarix.models.ProductsReq;
import com.alrarix.models.ProvisionPackError;
import com.alrarix.mvp.models.BaseLoginModel;
import com.alrarix.playermanager.db.AsyncDbManager;
import com.alrarix.playermanager.db.dao.SearchHistoryDaoImp;
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.utils.ArgentinaBrasilMappingUtil;
import com.alrarix.utils.FollowedPlaylistsCacheHelper;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.TopPlaylistCacheHelper;
import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.utils.UserMeUtil;
import com.alrarix.utils.UserNameUtil;
import com.alrarix.utils.UserPlaylistsCacheHelper;
import com.alrarix.workmanager.process.InactivityWorker;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.ideiasmusik.android.libimusicaplayer.IMKUserControl;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.MyQelloSubscription;
import com.draralor.imk.model.MyStingraySubscription;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.Subscriptions;
import com.draralor.imk.model.User;
import com.draralor.imk.model.UserMe;
import com.draralor.imk.model.UserPayments;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.utils.Util;

import java.util.List;

public class LoginDataRepository extends BaseRepositoryImpl implements LoginDataImpl {

    final private String TAG = LoginDataRepository.class.getSimpleName();
    /**
     * Subscription taken from the last login request passed to saveLoginData. requestSubscription
     * falls back to it when its request fails, so it is null if updateUserSubscription runs
     * without a prior saveLoginData on this instance.
     */
    private MySubscription mySubscription;

    /**
     * Chooses between the UserMe-based request path and the active-subscription, payment-option
     * and plan-list requests; it is refreshed at the start of every updateUserSubscription.
     */
    private boolean useGatewayBr;
    private final Context mContext;

    public LoginDataRepository(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Convenience overload that treats the login as a non-net user.
     */
    @Override
    public void saveLoginData(@NonNull LoginRegisterReq loginRegisterReq, @NonNull LoginDataImpl.LoginDataCallback loginDataCallback) {
        saveLoginData(loginRegisterReq, false, loginDataCallback);
    }

    /**
     * Runs the profile → subscription → payment options → plan list chain. Only the first three
     * stages can fail the whole update; each failure is logged and reported through onError with a
     * stage-specific message. When all stages pass, engagement, crash-reporting and upsell data
     * are refreshed before onSuccess receives the profile User.
     */
    @Override
    public void updateUserSubscription(boolean isNetUser, @NonNull LoginDataImpl.LoginDataCallback loginDataCallback) {
        // Read once here so that requestSubscription, requestPaymentOptions and requestListPlans
        // all take the same branch for this update.
        useGatewayBr = ApaManager.getInstance().getMetadata().usesGatewayBr();
        requestUserProfile(user -> {
            if (user != null) {
                requestSubscription(subscription -> {
                    if (subscription != null) {
                        requestPaymentOptions(paymentOptionResult -> {
                            if (paymentOptionResult) {
                                requestListPlans(listPlanResult -> {
                                    // A failed plan list is only logged; the chain still continues
                                    // to onSuccess.
                                    if (!listPlanResult) {
                                        GeneralLog.e(TAG, "List Plan failed");
                                    }
                                    EngagementRepositoryImpl.setUserProperties(mContext);
                                    EngagementRepositoryImpl.sendEvent(mContext, "updateDataInfo", new Bundle());
                                    if (EngagementRepositoryImpl.shouldSendToken(mContext)) {
                                        EngagementRepositoryImpl.addToken(mContext);
                                    }
                                    // The "net" login-success event is sent only for net users,
                                    // and only after all profile and subscription data are stored.
                                    if (isNetUser) {
                                        EngagementRepositoryImpl.sendLoginSuccessEvent(MyApplication.getAppContext(), "net");
                                    }
                                    MyApplication.updateCrashReportingKeys(mContext);
                                    ControllerUpsellMapping.getInstance().callUpsellMappingService(true);
                                    // Killing and then getting the instance builds a fresh player
                                    // after the new user's subscription and plan data have been
                                    // saved.
                                    PlayerMusicManager.killInstance();
                                    PlayerMusicManager.getInstance();
                                    loginDataCallback.onSuccess(user);
                                });
                            } else {
                                GeneralLog.e(TAG, "Payment options failed");
                                loginDataCallback.onError(new Throwable("Payment options failed"));
                            }
                        });
                    } else {
                        GeneralLog.e(TAG, "Subscription failed");
                        loginDataCallback.onError(new Throwable("Subscription failed"));
                    }
                });
            } else {
                GeneralLog.e(TAG, "User profile failed");
                loginDataCallback.onError(new Throwable("User Profile failed"));
            }
        });
    }

    /**
     * The order matters: old state is cleared, new login values are written to disk, and only then
     * is updateUserSubscription started, so the requests read the new user's stored data. The
     * token, timestamp and inactivity-worker steps follow that call.
     */
    @Override
    public void saveLoginData(@NonNull LoginRegisterReq loginRegisterReq, boolean isNetUser, @NonNull LoginDataImpl.LoginDataCallback loginDataCallback) {
        String token = EngagementRepositoryImpl.getToken(mContext);
        // Runs all clearing steps against the incoming request, so the different-user checks
        // compare the new profile id with the last stored user id.
        clearUserData(loginRegisterReq);

        // Subscription singletons are reset before new values are saved, so no previous-session
        // instance leaks into this login.
        MySubscription.resetInstance();
        MyQelloSubscription.resetInstance(context);
        MyStingraySubscription.resetInstance(context);

        // Wipes DiskUtility storage except the two values that clearDataFromDiskUtility carries
        // over; everything written by the builder below lands on the cleared storage.
        clearDataFromDiskUtility();

        String email = loginRegisterReq.getEmail();
        String loginMethod = loginRegisterReq.getLoginMethodSelected();
        String netUserType = loginRegisterReq.getNetUserType();
        String provisionError = loginRegisterReq.getProvisionPackError();
        String socialId = loginRegisterReq.getSocialId();
        String loginToken = loginRegisterReq.getToken();
        String country = loginRegisterReq.getStore().isoCountryCode;

        DiskUtility.Builder builder = new DiskUtility.Builder(mContext);
        builder.putBoolean("isNetUserLogged", isNetUser);
        builder.putString("openWelcome", "1");
        builder.putString("profile_email", email);
        builder.putString("netUserType", netUserType);
        builder.putString("profile_social_id", socialId);
        builder.putString("store_iso_country_code", country);
        // The language is derived from the store country, so both keys always come from the same
        // country code.
        builder.putString("store_iso_country_lang", Store.getLangByCountry(country));
        builder.apply();

        EngagementRepositoryImpl.setToken(context, token);

        LoginRegisterReq.setToken(mContext, loginToken);
        LoginRegisterReq.setLoginMethod(mContext, loginMethod);
        ProvisionPackError.shouldSavePackError(provisionError, mContext);

        new SinglePlayRepository().setFirstPlay(true);

        // Drops the logout marker and sets the login/register flag in the memory cache, so other
        // code reading that cache sees a logged-in state.
        MemCacheHelper.getInstance().deleteFromCache("LOGOUT");
        MemCacheHelper.getInstance().addMemCache(BaseLoginModel.LOGIN_REGISTER_CACHE_KEY, true);

        // Uses the login request's product id when it is non-empty, otherwise the product id held
        // by the MySubscription instance.
        MySubscription.savePlanId(getProductId(loginRegisterReq));

        // Kept in a field so a failed subscription request can still report this value.
        mySubscription = loginRegisterReq.getSubscription();

        if (loginRegisterReq.profile != null) {
            // The preview flag comes from the profile, and only when a profile is present.
            mySubscription.setPreview(loginRegisterReq.profile.preview);
        }

        mySubscription.saveSharedPreference(mContext);

        MyApplication.setSessionActive(true);

        updateUserSubscription(isNetUser, loginDataCallback);

        // These two steps run right after the request chain is started, not after it completes.
        new UserDataPersistentUtility(mContext).saveLatestActivityTimestamp();

        // With KEEP, an already scheduled periodic inactivity job is left in place instead of
        // being replaced.
        InactivityWorker.start(mContext, ExistingPeriodicWorkPolicy.KEEP);
    }

    /**
     * Picks the product id to save as the plan id. For example, a login product id "" with a
     * MySubscription product id "12" yields "12", while a login id "34" yields "34" whatever the
     * subscription holds. A null request counts as an empty login id.
     */
    @VisibleForTesting
    public String getProductId(LoginRegisterReq loginRegisterReq) {
        String productIdLogin = loginRegisterReq == null ? "" : loginRegisterReq.getProductId();
        String productIdMS = MySubscription.getInstance(mContext) != null ? MySubscription.getInstance(mContext).getProductId() : "";
        return Util.isEmpty(productIdLogin) ? productIdMS : productIdLogin;
    }

    /**
     * Fetches and stores the current subscription, then hands it to the callback. A request
     * failure is not reported as null: the callback gets the mySubscription field, so
     * updateUserSubscription treats it as a success unless that field is null.
     */
    private void requestSubscription(@NonNull GenericCallback<MySubscription> subscription) {
        // The subscription cache is cleared first so the request below is not answered from a
        // cached earlier response.
        MySubscriptionController.clearSubscriptionCache(context);
        if (useGatewayBr) {
            RequestTask request = new UserMeTask<>(context);
            // Gateway path: a single UserMe response supplies the Qello and Stingray
            // subscriptions, the payment records, the active subscription used for the Plan, and
            // the MySubscription passed on.
            request.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<UserMe>) userReq -> {
                Subscriptions activeSubscription = UserMeUtil.filterSubscription(userReq);
                userReq.getQelloSubscription().saveSharedPreference(context);
                userReq.getStingraySubscription().saveSharedPreference(context);
                savePaymentMethod(activeSubscription, userReq.getUserPayments());
                savePlan(activeSubscription);
                MySubscription mySubscription = userReq.getMySubscription();
                mySubscription.saveSharedPreference(context);

                subscription.onSuccess(mySubscription);
            });

            request.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
                subscription.onSuccess(mySubscription);
            });

            RequestMusicManager.getInstance().addRequest(request);
        } else {
            RequestTask request = new GetActiveSuscriptionTask<>(context);
            request.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<MySubscription>) mySubscriptionReq -> {
                // The singleton is reset before the response's values are stored, so
                // saveSharedPreference writes over a clean instance.
                MySubscription.resetInstance();
                savePaymentMethod(mySubscriptionReq);
                mySubscriptionReq.saveSharedPreference(context);
                subscription.onSuccess(mySubscriptionReq);
            });

            request.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) throwable -> {
                subscription.onSuccess(mySubscription);
            });

            RequestMusicManager.getInstance().addRequest(request);
        }
    }

    /**
     * Copies price, currency, product id and payment type from the subscription into the Plan
     * singleton and persists it. A null subscription leaves the Plan untouched.
     */
    private void savePaymentMethod(MySubscription req) {
        Plan plan = Plan.getInstance(mContext);
        if (req != null) {
            int paymentTypeId;
            try {
                // provisioned subscriptions are stored as payment type 6
                paymentTypeId = req.isProvision() ? 6 : Integer.parseInt(req.getPaymentType());
            } catch (NumberFormatException ignored) {
                // A payment type that is not numeric is looked up by name through PaymentType, so
                // a value like "3" is parsed directly, while a non-numeric one goes through
                // getPaymentId.
                paymentTypeId = PaymentType.getPaymentId(req.getPaymentType());
            }
            plan.id = req.getProductId();
            plan.currSymbol = req.getCurrencySymbol();
            plan.price = req.getPrice();
            plan.setPaymentType(paymentTypeId);
            plan.saveSharedPreference(mContext);
        }
    }

    /**
     * Sets payment-method flags from every payment record the user has, then records the active
     * subscription's payment type. userPayments must be non-null, because the for-each loop
     * dereferences it.
     */
    private void savePaymentMethod(Subscriptions activeSubscription, List<UserPayments> userPayments) {
        DiskUtility.Builder builder = new DiskUtility.Builder(mContext);

        for (UserPayments payment : userPayments) {
            // Types 3, 7 and 16 all map to the credit-card flag. Any other type sets nothing, and
            // flags are only ever set to true here, relying on the earlier disk wipe for the false
            // case.
            switch (payment.getIdPaymentType()) {
                case 1:
                    builder.putBoolean("has_payment_mobile", true);
                    if (payment.getDetails() != null) {
                        builder.putString("phoneNumber", payment.getDetails().getMsisdn());
                    }
                    break;
                case 2:
                    builder.putBoolean("has_payment_phone", true);
                    break;
                case 3:
                case 7:
                case 16:
                    builder.putBoolean("has_payment_credit_card", true);
                    break;
            }
        }

        // current_payment_type is written only when the active subscription has a payment, so it
        // stays absent when the user has no active paid subscription.
        if (activeSubscription != null && activeSubscription.getPayment() != null) {
            builder.putInt("current_payment_type", activeSubscription.getPayment().getIdPaymentType());
        }

        builder.apply();
    }

    /**
     * Fills the Plan from the active subscription, but only when both its payment and its product
     * are present; otherwise the Plan keeps the values it already had.
     */
    private void savePlan(Subscriptions activeSubscription) {
        Plan plan = Plan.getInstance(mContext);

        if (activeSubscription != null && activeSubscription.getPayment() != null && activeSubscription.getProduct() != null) {
            int paymentTypeId = activeSubscription.getPayment().getIdPaymentType();

            plan.id = String.valueOf(activeSubscription.getProduct().getId());
            plan.currSymbol = activeSubscription.getProduct().getCurrencySymbol();
            plan.price = String.valueOf(activeSubscription.getProduct().getPrice());
            plan.setCanCancel(activeSubscription.getCancelScheduled());
            // The label is computed from the numeric product id and the payment type; a
            // non-numeric id is passed as 0.
            plan.label = ArgentinaBrasilMappingUtil.getLabel(Util.toInt(plan.id, 0), paymentTypeId, context);
            plan.setPaymentType(paymentTypeId);

            plan.saveSharedPreference(mContext);
        }
    }

    /**
     * Saves the profile and sets it in UserNameUtil before passing it on, so later stages and the
     * final onSuccess see the stored user.
     */
    private void requestUserProfile(@NonNull GenericCallback<User> user) {
        ProfileDetailTask request = new ProfileDetailTask(mContext);
        request.setOnRequestSuccess(userReq -> {
            userReq.saveSharedPreference(mContext);
            UserNameUtil.Companion.setUser(userReq);
            user.onSuccess(userReq);
        });

        // A failure is reported as a null user, which updateUserSubscription turns into the "User
        // Profile failed" error.
        request.setOnRequestFailed(throwable -> {
            user.onSuccess(null);
        });

        sendRequest(request);
    }

    /**
     * Without the gateway, it completes the Plan with display details from the product whose id
     * matches the current subscription id. With the gateway, it succeeds immediately without a
     * request.
     */
    private void requestListPlans(@NonNull GenericCallback<Boolean> callback) {
        if (useGatewayBr) {
            callback.onSuccess(true);
        } else {
            UnlimitedSubscriptionListTask request = new UnlimitedSubscriptionListTask(mContext);
            request.setOnRequestSuccess(productsReq -> {
                if (productsReq != null && productsReq.getMySubscription() != null && !Util.isEmpty(productsReq.getMySubscription().getId())
                        && productsReq.getProducts() != null && !productsReq.getProducts().isEmpty()) {
                    for (ProductsReq.Product prod : productsReq.getProducts()) {
                        // The id match ignores case. When several products match, each one saves
                        // in turn and the last match wins.
                        if (prod.getId().equalsIgnoreCase(productsReq.getMySubscription().getId())) {
                            Plan plan = Plan.getInstance(mContext);
                            plan.setDescription_special_condition(productsReq.getMySubscription().getDescription_special_condition());
                            plan.setCanCancel(productsReq.isShowCancelButton());
                            plan.setDaysToExpire(prod.getDaysToExpire());
                            plan.setLabel(prod.getLabel());
                            plan.setName(prod.getName());
                            plan.setCurrSymbol(prod.getCurrSymbol());
                            plan.saveSharedPreference(mContext);
                        }
                    }
                }
                // The callback fires after the matching plan details are saved. Code run from it,
                // including loginDataCallback.onSuccess, sees the Plan from this response.
                callback.onSuccess(true);
            });

            request.setOnRequestFailed(throwable -> {
                callback.onSuccess(false);
            });

            // The cached response for this request is dropped first so plan details always come
            // from a fresh call.
            RequestMusicManager.getInstance().clearCache(request);
            sendRequest(request);
        }
    }

    /**
     * Stores each valid store payment option's name and argument under keys built from its payment
     * type id, then records the user's current payment type. With the gateway, it succeeds
     * immediately.
     */
    private void requestPaymentOptions(@NonNull GenericCallback<Boolean> callback) {
        if (useGatewayBr) {
            callback.onSuccess(true);
        } else {
            UserPaymentTask request = new UserPaymentTask(mContext);
            request.setOnRequestSuccess(paymentOptionsReq -> {
                String key = "";
                // Defaults to 0 when the user block is missing or the value is not numeric; 0 hits
                // no case below, so nothing extra is written.
                int paymentType = paymentOptionsReq.getUser() != null ? Util.toInt(paymentOptionsReq.getUser().getCurrent_payment_type(), 0) : 0;

                DiskUtility.Builder builder = new DiskUtility.Builder(mContext);

                if (paymentOptionsReq.getUser() != null && paymentOptionsReq.getStore() != null && !paymentOptionsReq.getStore().isEmpty()) {
                    for (PaymentOptionsReq.StoreItem item : paymentOptionsReq.getStore()) {
                        int store_paymentType = Util.toInt(item.getIdPaymentType(), 0);

                        if (PaymentTypeReq.isValidPaymentMethod(store_paymentType, paymentOptionsReq.getUser())) {
                            // The % is replaced with the type id, so id "3" yields the keys
                            // "payment3_name" and "payment3_arg".
                            String keyName = "payment%_name".replace("%", "" + item.getIdPaymentType());
                            String keyValue = "payment%_arg".replace("%", "" + item.getIdPaymentType());

                            builder.putString(keyName, item.getName());
                            builder.putString(keyValue, PaymentTypeReq.getPaymentArg(store_paymentType, PaymentTypeReq.getPaymentArgs(store_paymentType, paymentOptionsReq.getUser())));

                        }
                    }
                }

                if (paymentOptionsReq.getUser() != null) {
                    // A non-empty key is what causes current_payment_type to be written after the
                    // switch. Type 1 sets the key only when a mobile number exists, so type 1 with
                    // an empty mobile writes nothing. Type 10 writes the type directly without a
                    // key.
                    switch (paymentType) {
                        case 1:
                            if (!Util.isEmpty(paymentOptionsReq.getUser().getMobile())) {
                                builder.putString("phoneNumber", paymentOptionsReq.getUser().getMobile());
                                key = "has_payment_mobile";
                            }
                            break;
                        case 2:
                            key = "has_payment_phone";
                            break;
                        case 4:
                            key = "has_payment_prepaid_card";
                            break;
                        case 3:
                        case 7:
                            key = "has_payment_credit_card";
                            break;
                        case 10:
                            builder.putInt("current_payment_type", paymentType);
                            break;
                        default:
                            break;
                    }
                    if (!Util.isEmpty(key)) {
                        builder.putInt("current_payment_type", paymentType);
                    }
                }
                builder.apply();
                callback.onSuccess(true);
            });

            request.setOnRequestFailed(throwable -> {
                callback.onSuccess(false);
            });
            sendRequest(request);
        }
    }

    /**
     * Deletes the recently played entities only when the incoming profile belongs to a different
     * user.
     */
    @VisibleForTesting
    public void clearRecentlyPlayedInformation(LoginRegisterReq loginRegisterReq) {
        if (isDifferentUser(loginRegisterReq)) {
            GeneralLog.i(TAG, "clearRecentlyPlayedInformation (isDifferentUser) ");
            RecentlyPlayedRepositoryImpl recentlyPlayedRepositoryIMpl = new RecentlyPlayedRepositoryImpl(MyApplication.getAppContext());
            recentlyPlayedRepositoryIMpl.deleteAllEntities();
        }
    }

    public void clearRecentlyPlayedAddons(LoginRegisterReq loginRegisterReq) {
        if (isDifferentUser(loginRegisterReq)) {
            GeneralLog.i(TAG, "clearRecentlyPlayedAddons (isDifferentUser) ");
            AddonsRecentlyPlayedRepositoryImplK addonsRepository = new AddonsRecentlyPlayedRepositoryImplK(context);
            addonsRepository.deleteAllEntities();
        }
    }

    private void clearRecommendations(LoginRegisterReq loginRegisterReq) {
        if (isDifferentUser(loginRegisterReq)) {
            GeneralLog.i(TAG, "clearRecommendations (isDifferentUser) ");
            RecommendationsRepositoryImpl recommendationsRepositoryImpl = new RecommendationsRepositoryImpl(MyApplication.getAppContext());
            recommendationsRepositoryImpl.deleteTable();
        }
    }

    @VisibleForTesting
    public boolean isDifferentUser(LoginRegisterReq loginRegisterReq) {
        return loginRegisterReq != null && loginRegisterReq.profile != null && !Util.isEmpty(loginRegisterReq.profile.id) &&
                !loginRegisterReq.profile.id.equalsIgnoreCase(MyApplication.getLastUserId());
    }

    /**
     * Downloads are removed and the player released before the instance is killed, so the next
     * getInstance call creates a new player.
     */
    @VisibleForTesting
    public void releasePlayerManager() {
        PlayerMusicManager.getInstance().removeAllDownloads();
        PlayerMusicManager.getInstance().release();
        PlayerMusicManager.killInstance();
    }

    /**
     * Clears the Facebook session only if one exists.
     */
    private void clearFacebookData() {
        if (AccessToken.getCurrentAccessToken() != null) {
            GeneralLog.i(TAG, "clearFacebookData");
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /**
     * Clearing steps for a new login. Downloads, recommendations, recently played data, seed and
     * timestamp data, and DMCA data are cleared only for a different user. Bubble notifications,
     * playlist caches, the Facebook session, image caches and pending requests are cleared on
     * every login.
     */
    private void clearUserData(LoginRegisterReq loginRegisterReq) {
        clearDownloadMusic(loginRegisterReq);
        clearRecommendations(loginRegisterReq);
        clearRecentlyPlayedInformation(loginRegisterReq);
        clearRecentlyPlayedAddons(loginRegisterReq);
        clearPersistentUserData(loginRegisterReq);
        clearDMCAData(loginRegisterReq);
        clearPlaylistCache();
        clearFacebookData();
        ImageManager.getInstance().clearDiskCache();
        ImageManager.getInstance().clearMemoryCache();
        RequestMusicManager.getInstance().cancelPendingRequests();
        // Pending requests are cancelled before the request cache is cleared. The APA metadata and
        // assets tasks, built for the current store country, are passed so clearCacheWithoutAPA
        // can treat those entries separately.
        RequestMusicManager.getInstance().clearCacheWithoutAPA(MyApplication.getAppContext(),
                new ApaMetadataRequestTask(context, Store.getCountryCode(FacebookSdk.getApplicationContext())),
                new ApaAssetsRequestTask(context, Store.getCountryCode(FacebookSdk.getApplicationContext())));
    }

    /**
     * For a different user, wipes downloaded music and the local music, playlist and photo tables,
     * then releases the player.
     */
    private void clearDownloadMusic(LoginRegisterReq loginRegisterReq) {
        if (isDifferentUser(loginRegisterReq)) {
            GeneralLog.i(TAG, "clearDownloadMusic (isDifferentUser) ");
            new IMKUserControl(MyApplication.getAppContext()).destroyInfo();
            DataHelper instance = DataHelper.getInstance();
            instance.deleteDownloadMusicsAll();
            instance.deleteInfo("tb_album", "");
            instance.deleteInfo("tb_artist", "");
            instance.deleteInfo("tb_music", "");
            instance.deleteInfo("tb_photos", "");
            instance.deleteInfo("tb_lista_reproducao", "");
            instance.deleteInfo("tb_free_playlist", "");
            instance.deleteFreePlaylistTime();

            releasePlayerManager();

            // Resets the spot rule to -1 because the previous user's value no longer applies.
            DiskUtility.getInstance().setValueDataStorage(MyApplication.getAppContext(), "CURRENT_SPOT_RULE", -1);
        }
    }

    /**
     * Seed and recently-played timestamp are user-specific and are removed only for a different
     * user; bubble notification ids are removed on every login.
     */
    private void clearPersistentUserData(LoginRegisterReq loginRegisterReq) {
        UserDataPersistentUtility userDataPersistentUtility = new UserDataPersistentUtility(MyApplication.getAppContext());
        if (isDifferentUser(loginRegisterReq)) {
            userDataPersistentUtility.removeSeedInPreferences();
            userDataPersistentUtility.removeRecentlyTimestamp();
        }
        //let`s remove bubble notification ids
        userDataPersistentUtility.removeBubbleNotifications(MyApplication.getAppContext());
    }

    /**
     * Uses the same condition as isDifferentUser, inlined, to clear skip counts, listened songs,
     * search history, player media info, the interaction file cache and first-free-play data.
     */
    private void clearDMCAData(LoginRegisterReq loginRegisterReq) {
        if (loginRegisterReq != null && loginRegisterReq.profile != null &&
                !Util.isEmpty(loginRegisterReq.profile.id) && !loginRegisterReq.profile.id.equalsIgnoreCase(MyApplication.getLastUserId())) {
            AsyncDbManager asyncDbManager = new AsyncDbManager(mContext);
            asyncDbManager.deletePlayerMediaInfo();
            new SkipDaoImp(mContext).deleteAll();
            new ListenedSongDaoImp(mContext).deleteAll();
            new SearchHistoryDaoImp(mContext).clear();
            new UserInteractionsRepositoryImpl(mContext).deleteFileCache();
            new DiskFirstPlayFreeDao(mContext).clear();
        }
    }

    /**
     * Drops the followed, user and top playlist caches on every login, whether or not the user
     * changed.
     */
    private void clearPlaylistCache() {
        FollowedPlaylistsCacheHelper.remove();
        UserPlaylistsCacheHelper.remove();
        TopPlaylistCacheHelper.remove();
    }

    /**
     * clearDisk would erase everything, so the monthly plan price and spot rule are read first and
     * written back afterwards.
     */
    private void clearDataFromDiskUtility() {
        String monthlyPlanPrice = DiskUtility.getInstance().getValueDataStorage(mContext, "MONTHLY_PLAN_PRICE");
        // When no spot rule is stored, the default -1 is read and -1 is written back.
        int datoSuperbowl = DiskUtility.getInstance().getValueDataStorage(mContext, "CURRENT_SPOT_RULE", -1);
        DiskUtility.getInstance().clearDisk(mContext);
        DiskUtility.getInstance().setValueDataStorage(mContext, "CURRENT_SPOT_RULE", datoSuperbowl);
        DiskUtility.getInstance().setValueDataStorage(mContext, "MONTHLY_PLAN_PRICE", monthlyPlanPrice);
    }
}
