/*
 * Runs the plan info screen. init clears the upsell flag and loads the products. If the model
 * holds a modified subscription, it raises the upgrade event; otherwise it fills the view with
 * plan, payment, terms and button state. Cancelling picks dialog types from the current plan id
 * and asks for confirmation; after that, the model cancels the plan, the info is redrawn and a
 * result dialog is shown. Modifying caches the membership under KEY_MODIFY_PLAN and opens the
 * upsell screen. When the payment id is 10, both flows show alert type 0 instead.
 */
package com.alrarix.presenter;

import android.app.Activity;

import com.alrarix.activities.BaseActivity;
import com.alrarix.interfaces.mvp.NewPlanInfoMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.application.MyApplication;

import java.util.List;

/**
 * This class implements the interaction logic of MVP for the Plan Info View.
 */
public class NewPlanInfoPresenter implements NewPlanInfoMVP.Presenter {

    /**
     * Key under which onModifySubscription stores the membership in MemCacheHelper just before it
     * opens the upsell screen.
     */
    public static String KEY_MODIFY_PLAN = "key_modify_plan";

    /**
     * Set only by getTypeDialog; both stay 0 until it runs, and keep their last values when the
     * plan id matches none of its cases.
     */
    private int cancelDialogType;
    private int genericDialogType;

    // VIEW
    private final NewPlanInfoMVP.View view;
    // MODEL
    private final NewPlanInfoMVP.Model model;

    /**
     * Constructor.
     *
     * @param view  The view to be controlled by this Presenter.
     * @param model The model this Presenter will ask for data.
     */
    public NewPlanInfoPresenter(final NewPlanInfoMVP.View view,
                                final NewPlanInfoMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /***** PRIVATE METHODS *****/
    private void getListProducts() {
        this.view.showLoading();
        model.getListProducts(
                products -> {
                    this.view.hideLoadingImmediately();
                    // With a modified subscription the plan info is not drawn; instead the upsell
                    // flag is cleared, the subscription is saved and the upgrade event is raised.
                    if (model.hasModifySubscription()) {
                        model.removeComesUpsell();
                        model.saveMySubscription();
                        view.upgradeSubscriptionEvent();
                    } else {
                        this.showInfo();
                        view.showProducts(products, model.getCurrentPlanId(), model.getPromoId());
                    }
                },
                error -> {
                    this.view.hideLoadingImmediately();
                    this.view.showRetryDialog(this::getListProducts, this.view::goBackNavigation);
                });
    }

    // Picks the cancel and result dialog types for the current plan id.
    private void getTypeDialog() {
        // For example, plan id 39 gives cancel type 1 and result type 2, while an id other than
        // 38, 39 or 64 leaves both fields untouched.
        switch (model.getCurrentPlanId()) {
            case 38:
                cancelDialogType = 0;
                genericDialogType = 1;
                break;
            case 39:
                cancelDialogType = 1;
                genericDialogType = 2;
                break;
            case 64:
                cancelDialogType = 2;
                genericDialogType = 3;
                break;
        }
    }

    private void setupButtons() {
        // validateActions runs before the enabled flags are read below; keep that order.
        model.validateActions();
        view.setBtnModifyVisibility(model.isModifyPlanEnabled());
        view.setBtnCancelVisibility(model.isCancelPlanEnabled());
    }

    private void showInfo(){
        view.setPlanImage(model.getImageResource());
        view.setPlanPrice(model.getCurrentPrice());
        view.setPaymentName(model.getPaymentName());
        view.setPaymentDate(model.getPaymentDate());
        view.setNextPaymentDate(model.getNextPaymentDate(false));
        view.showTerms(model.getTermsAndConditions());
        view.showLegal(model.getLegalMessage());
        setupButtons();
        view.setSubscriptionInfoVisible(model.hasPaymentTypeGroup());
    }
    /***** BASE PRESENTER *****/

    @Override
    public boolean comesFromUpsell() {
        return model.comesFromUpsell();
    }

    @Override
    public void removeComesUpsell() {
        model.removeComesUpsell();
    }

    /***** PRESENTER *****/
    @Override
    public void init() {
        model.removeComesUpsell();
        getListProducts();
    }

    @Override
    public void onCancelSubscription() {
        model.sendAnalyticCancel(AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
        // Payment id 10 only shows alert type 0, whose action sends the iTunes modify label; no
        // cancel dialog or cancellation request follows.
        if (model.getPaymentId() == 10) {
            view.showAlertDialog(0,
                    () -> model.sendAnalyticCancel("ANALYTICS_KEY_LABEL_MODIFY_SUBSCRIPTION_ITUNES"));
        } else {
            String paymentDate = model.getNextPaymentDate(true);
            // This must run before confirmation, since onConfirmCancelSubscription reuses the
            // genericDialogType set here.
            getTypeDialog();
            view.showCancelPlanDialog(cancelDialogType, paymentDate);
        }
    }

    @Override
    public void onConfirmCancelSubscription() {
        this.view.showLoading();
        model.requestPlanCancellation(
                planCancelled -> {
                    // After a successful cancellation, buttons, dates and prices are read from the
                    // model again.
                    showInfo();
                    this.view.hideLoadingImmediately();
                    this.view.showAlertDialog(genericDialogType,
                            () -> model.sendAnalyticCancel(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_LABEL_SUCCESSFUL")+" - "+
                                    AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership()));
                    },
                error -> {
                    this.view.hideLoadingImmediately();
                    this.view.showRetryDialog(this::onConfirmCancelSubscription, null);
                });
    }

    @Override
    public void onModifySubscription() {
        model.sendAnalyticModify(AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership());
        if (model.getPaymentId() == 10) {
            view.showAlertDialog(0,
                    () -> model.sendAnalyticModify("ANALYTICS_KEY_LABEL_MODIFY_SUBSCRIPTION_ITUNES"));
        } else {
            // The cache entry and the upsell screen are set up only when the current activity is a
            // BaseActivity; otherwise only the modify analytics have been sent.
            Activity activity = MyApplication.currentActivity();
            if (activity instanceof BaseActivity) {
                MemCacheHelper.getInstance().addMemCache(
                        KEY_MODIFY_PLAN,
                        AnalyticsManager.getInstance(MyApplication.getAppContext()).getMembership()
                );
                ((BaseActivity) activity).openUpsell(null, null);
            }
        }
    }
}
