/*
 * Runs the finish-subscription dialog: getUserInfo passes the model's user info to the view as the
 * name, and cancelPlan shows loading, asks the model to cancel, then either tells the view the
 * plan ended or offers a retry that calls cancelPlan again.
 */
package com.alrarix.upsell.presenter;

import com.alrarix.upsell.contract.DialogFinishSubscriptionMVP;

public class DialogFinishSubscriptionPresenter implements DialogFinishSubscriptionMVP.Presenter {

    private DialogFinishSubscriptionMVP.View view;
    private DialogFinishSubscriptionMVP.Model model;

    public DialogFinishSubscriptionPresenter(DialogFinishSubscriptionMVP.View view,DialogFinishSubscriptionMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void getUserInfo(){
        view.setName(model.getUserInfo());
    }

    @Override
    public void cancelPlan() {

        view.showLoading();
        model.cancelPlan(response -> {
            view.hideLoading();
            view.cancelPlan();
        },volleyErrorPair -> {
            view.hideLoading();
            view.showRetryDialog(this::cancelPlan, () -> view.hideLoading());
        });

    }
}
