/*
 * Runs the upsell activity's flow: each action shows loading, calls the model asynchronously, then
 * hides loading and either navigates (changeFragment, redirectHome, finish) or offers a retry
 * dialog. setInitView picks the first screen. If the model asks for the provision screen it goes
 * straight there. Otherwise it loads the payment group and picks a fragment from two facts:
 * whether the user came from onboarding, and whether a payment group exists. After a successful
 * upgrade, a modify-plan value left in the shared memory cache under
 * NewPlanInfoPresenter.KEY_MODIFY_PLAN is sent as an analytic and then deleted.
 */
package com.alrarix.upsell.presenter;

import com.alrarix.models.PaymentGroup;
import com.alrarix.models.ProductsReq;
import com.alrarix.presenter.NewPlanInfoPresenter;
import com.alrarix.upsell.contract.UpsellActivityContract;
import com.alrarix.upsell.model.vo.PlanPicker;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.events.UpgradeSubscriptionEvent;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

public class UpsellActivityPresenter implements UpsellActivityContract.Presenter
{
    private UpsellActivityContract.View view;
    private UpsellActivityContract.Model model;

    public UpsellActivityPresenter(UpsellActivityContract.View view, UpsellActivityContract.Model model)
    {
        this.view = view;
        this.model = model;
    }

    @Override
    public LoginRegisterReq getLoginReq()
    {
        return model.getLoginReq();
    }

    public void onProductSelected(PlanPicker planPicker)
    {
        // Success and failure of the plans request end the same way, by closing the view. A null
        // picker closes it without any request.
        view.showLoading();
        if(planPicker != null)
        {
            model.getPlans(
                    (ProductsReq req) ->
                    {
                        view.hideLoading();
                        view.finish();
                    }, error ->
                    {
                        view.hideLoading();
                        view.finish();
                    });
        }
        else
        {
            view.finish();
        }
    }

    public void saveUserData(LoginRegisterReq loginRegisterReq)
    {
        // A null argument falls back to the login request the model already holds.
        LoginRegisterReq req = loginRegisterReq == null ? getLoginReq() : loginRegisterReq;
        view.showLoading();
        model.saveLoginData(req, (User user) ->
        {
            view.hideLoading();
            view.redirectHome(2);
        });
    }

    @Override
    public void upgradeSubscription(@UpgradeSubscriptionEvent.Type int type)
    {
        view.showLoading();
        model.upgradeSubscriptionInfo(user ->
        {
            // The success analytic is sent before the login key is removed and before leaving for
            // home.
            model.sendSuccessAnalytic();
            view.hideLoading();
            model.removeLoginKey();
            view.redirectHome(type);
            // The cached value is read, reported and then deleted, so each stored value is sent
            // once.
            if(!Util.isEmpty(MemCacheHelper.getInstance().getMemCache(NewPlanInfoPresenter.KEY_MODIFY_PLAN)))
            {
                model.sendAnalyticModify(MemCacheHelper.getInstance().getMemCache(NewPlanInfoPresenter.KEY_MODIFY_PLAN));
                MemCacheHelper.getInstance().deleteFromCache(NewPlanInfoPresenter.KEY_MODIFY_PLAN);
            }
        }, error ->
        {
            view.hideLoading();
            // Retry repeats the whole upgrade with the same type. The other choice closes the
            // view.
            view.showRetryDialog(() -> upgradeSubscription(type), () -> view.finish());
        });
    }
    public void setInitView()
    {
        // The provision screen skips the payment group request entirely.
        if (model.hasToShowProvisionScreen())
        {
            view.changeFragment(0);
        } else {
            view.showLoading();
            model.getPaymentGroup((PaymentGroup paymentGroups) ->
            {
                view.hideLoading();
                // Coming from onboarding with a payment group gives fragment 18, or 4 without one.
                // Any other entry gives 3, whatever the group holds.
                if(model.comesFromOnboarding())
                {
                    if(paymentGroups.hasPaymentGroup())
                    {
                        view.changeFragment(18, UpsellNavigationUtils.getBundlePaymentGroup(paymentGroups));
                    }
                    else
                    {
                        view.changeFragment(4, UpsellNavigationUtils.getBundlePaymentGroup(paymentGroups));
                    }
                }
                else
                {
                    view.changeFragment(3, UpsellNavigationUtils.getBundlePaymentGroup(paymentGroups));
                }
            }, throwableApp ->
            {
                view.hideLoading();
                // Retry re-runs setInitView from the start, so the provision check is made again.
                view.showRetryDialog(this::setInitView, () -> view.finish());
            });
        }
    }
}
