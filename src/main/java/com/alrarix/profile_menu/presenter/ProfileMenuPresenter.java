/*
 * Drives the profile menu: it builds its own model from the view's context, then turns lifecycle
 * and click callbacks into analytics events and view commands. Section visibility is worked out in
 * onViewReady, which onSubscriptionUpdated reuses, so a subscription change recomputes the same
 * state. Subscription, profile and family plan clicks branch on model state such as preview
 * status, data completeness and family plan validation, and choose between the real screen, the
 * upsell and a complete-data dialog. The family plan path may fetch payment groups asynchronously
 * and offers a retry that reruns the whole click.
 */
package com.alrarix.profile_menu.presenter;

import android.app.Activity;

import com.alrarix.activities.BaseActivity;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.profile_menu.contract.ProfileMenuMVP;
import com.alrarix.profile_menu.model.ProfileMenuModel;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.analitcs.ProfileMenuAnalytics;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

public class ProfileMenuPresenter implements ProfileMenuMVP.Presenter  {

    private ProfileMenuMVP.View view;
    private ProfileMenuMVP.Model model;
    /**
     * Cache keys that onModifySubscription fills with the current membership before opening the
     * upsell.
     */
    public static String KEY_MODIFY_PLAN = "key_modify_plan";
    public static String KEY_PLAN_MUSICS_ADDONS = "key_plan_musics_addons";

    public ProfileMenuPresenter(ProfileMenuMVP.View view) {
        this.view = view;
        this.model = new ProfileMenuModel(view.getContext());
    }

    @Override
    public void onViewReady() {
        // Each check acts on its own, so an offline preview user gets both the disabled views and
        // the unlimited section; the family plan section is only ever enabled here, never
        // disabled.
        if (model.isOffline()) {
            view.disableViews();
        }
        if(model.hasFamilyPlan()){
            view.enableFamilyPlanSection();
        }
        if(model.isPreview()){
            view.enableGetUnlimitedPlanSection();
        } else {
            view.disableGetUnlimitedPlanSection();
        }
        model.clearSubscriptionCache();
    }

    @Override
    public void onResume() {
        model.sendScreen("ANALYTICS_SCREEN_MY_PROFILE");
    }

    @Override
    public void removeFlagUpsell() {
        model.removeFlagUpsell();
    }

    @Override
    public boolean comesFromUpsell() {
        return model.comesFromUpsell();
    }

    @Override
    public void ToggleClick() {
        model.sendEvent(ProfileMenuAnalytics.Labels.CONNECTED);
    }

    @Override
    public String getConnectionMessage() {
        return model.getApaText("title_sem_conexao");
    }

    @Override
    public String getMyProfileTitle(String userName) {
        // Example: an empty name or exactly " " yields the metadata title from the model, while
        // "Ana" is returned as it is.
        if (Util.isEmpty(userName) || userName.equals(" ")) {
            return model.getUserName();
        }
        return userName;
    }

    @Override
    public void onSubscriptionUpdated() {
        onViewReady();
    }

    @Override
    public void onSubscriptionClick() {
        // Preview users outside a family plan validation period go to upsell
        if (model.isPreview() && !model.isFamilyPlanInValidationPeriod()) {
            // In the upsell branch the event is skipped for iTunes payers, whereas the other
            // branch always sends it.
            if (hasToSendAnalytic()) {
                model.sendEvent(ProfileMenuAnalytics.Labels.PLANS_AND_SUBSCRIPTION);
            }
            view.openUpsell();
        } else {
            model.sendEvent(ProfileMenuAnalytics.Labels.PLANS_AND_SUBSCRIPTION);
            view.showMySubscriptionNew();
        }
    }

    private boolean hasToSendAnalytic(){
        return !model.isItunes();
    }

    @Override
    public void onGetUnlimitedClick() {
        view.openUpsell();
        model.sendEvent(ProfileMenuAnalytics.Labels.GET_UNLIMITED);
    }

    @Override
    public void onUserDataClick() {
        model.sendEvent(ProfileMenuAnalytics.Labels.MY_DATA);
        view.showUserDataScreen();
    }

    @Override
    public void onMyProfileClick() {
        // Incomplete data blocks the profile screen and sends no analytics event.
        if (model.isIncompleteData()) {
            view.showCompleteDataDialog();
        } else {
            model.sendEvent(ProfileMenuAnalytics.Labels.MY_DATA);
            view.showMyProfileScreen();
        }
    }

    @Override
    public void onPaymentMethodClick() {
        model.sendEvent(ProfileMenuAnalytics.Labels.PAYMENT_METHODS);
        view.showPaymentMethodScreen();

    }

    @Override
    public void onModifySubscription() {
        // The analytic is sent even when the current activity is not a BaseActivity, in which case
        // nothing else happens.
        model.sendAnalyticModify(AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
        Activity activity = MyApplication.currentActivity();
        if (activity instanceof BaseActivity) {
            // Both keys get the same membership value, which is read again from AnalyticsManager
            // for each one.
            MemCacheHelper.getInstance().addMemCache(KEY_MODIFY_PLAN, AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
            MemCacheHelper.getInstance().addMemCache(KEY_PLAN_MUSICS_ADDONS, AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
            ((BaseActivity) activity).openUpsell(null, null);
        }
    }

    @Override
    public void onAboutClick() {
        model.sendEvent(ProfileMenuAnalytics.Labels.ABOUT);
        view.showAboutScreen();
    }

    @Override
    public void onMyMusicClick() {
        // Opens My Music without sending an analytics event, unlike most other clicks.
        view.showMyMusicScreen();
    }

    @Override
    public void onFamilyPlanClick() {
        // Sent on every call, so each retry from the dialog sends it again.
        model.sendEvent(ProfileMenuAnalytics.Labels.FAMILY_PLAN);
        if (model.hasFamilySubscription()) {
            view.showFamilyPlanScreen();
        } else if (model.isIncompleteData()) {
            view.showCompleteDataDialog();
        } else {
            // Loading is shown only on the fetch path, and both callbacks hide it before they act.
            view.showLoading();
            model.hasPaymentGroup( paymentGroup -> {
                view.hideLoadingImmediately();
                // A group that reports having payment groups leads to the family plan screen;
                // otherwise the fetched group is passed to the family plan upsell.
                if ( paymentGroup.hasPaymentGroup() ) {
                    view.showFamilyPlanScreen();
                } else {
                    view.openUpsellPF( paymentGroup );
                }
            }, error -> {
                view.hideLoadingImmediately();
                // Retrying reruns the full click, so the subscription and data completeness are
                // checked again before the next fetch.
                view.showRetryDialog( () -> onFamilyPlanClick(), null );
            } );
        }
    }

    @Override
    public void onSettingsClick() {
        model.sendEvent(ProfileMenuAnalytics.Labels.SETTINGS);
        view.showSettingsScreen();
    }

    @Override
    public void onLogout() {
        model.sendEvent(ProfileMenuAnalytics.Labels.LOGOUT);
    }

}
