/*
 * Shows the details of the user's current subscription plan: price, payment method, payment dates,
 * plan image, offered products, and optional terms and legal text. All decisions sit in a
 * presenter created in onCreate with a model built from the host activity; the fragment only binds
 * views, forwards button taps and renders what the presenter pushes back through the view
 * interface. Views are looked up before presenter.init() runs, so every setter the presenter calls
 * has a bound target. Cancel and upgrade flows end either by re-initialising the presenter on a
 * CancelPlan bus event or by popping this fragment off the parent back stack.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.ProductAdapter;
import com.alrarix.components.ApaTextView;
import com.alrarix.interfaces.mvp.NewPlanInfoMVP;
import com.alrarix.mvp.models.NewPlanInfoModel;
import com.alrarix.presenter.NewPlanInfoPresenter;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.CancelPlan;
import com.draralor.imk.events.UpgradeSubscriptionEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter is the only holder of plan state; the view fields stay null until onViewCreated,
 * so presenter callbacks must not arrive before that point.
 */
public class NewPlanInfoFragment extends AbstractFragment implements NewPlanInfoMVP.View {

    private Button btnModifySub;
    private Button btnCancelSub;
    private ApaTextView titlePaymentDate;
    private ImageView cardPlanTitle;
    private TextView txtPlanPrice;
    private TextView txtWayToPay;
    private TextView txtNextPayment;
    private TextView txtTerms;
    private TextView txtLegal;
    private View subscriptionInfo;
    private RecyclerView productsList;
    private NewPlanInfoMVP.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model takes the activity at creation time; getActivity() is expected to be attached
        // here because onCreate runs after attachment.
        NewPlanInfoModel model = new NewPlanInfoModel(getActivity());
        presenter = new NewPlanInfoPresenter(this, model);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onViewCreated, so a view that is
        // recreated re-registers while the fragment instance is still alive.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (profileMenuCallback != null) {
            profileMenuCallback.showBack(true);
        }

        // Returning from the upsell flow is handled by clearing the flag first and then popping
        // this screen, so a later resume does not pop a second time.
        if (presenter.comesFromUpsell() && getActivity() != null) {
            presenter.removeComesUpsell();
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscriptionInfo = rootView.findViewById(R.id.subscription_info);
        cardPlanTitle = rootView.findViewById(R.id.card_plan_title);
        txtPlanPrice = rootView.findViewById(R.id.txt_plan_price);
        txtWayToPay = rootView.findViewById(R.id.txt_way_to_pay);
        titlePaymentDate = rootView.findViewById(R.id.title_payment_date);
        txtNextPayment = rootView.findViewById(R.id.txt_next_payment);
        productsList = rootView.findViewById(R.id.products_list);
        txtTerms = rootView.findViewById(R.id.terms_and_conditions);
        txtLegal = rootView.findViewById(R.id.legal_info);
        btnModifySub = rootView.findViewById(R.id.button_modify_subscription);
        btnCancelSub = rootView.findViewById(R.id.button_cancel_subscription);

        btnModifySub.setOnClickListener(v -> presenter.onModifySubscription());
        btnCancelSub.setOnClickListener(v -> presenter.onCancelSubscription());
        // init() must follow the findViewById calls above because it drives the setters that write
        // into these views.
        presenter.init();
        // Registration comes after init() so a CancelPlan event cannot trigger a second init()
        // before the first has populated the screen.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void showAlertDialog(int type, @Nullable HomeAbstractDialogFragment.ButtonListener listener) {
        // showDialogFragment can return null, so the type and listener are only applied when a
        // dialog instance comes back.
        GenericActionDialogFragment dialog = showDialogFragment(GenericActionDialogFragment.TAG, GenericActionDialogFragment.class);
        if (dialog != null) {
            dialog.setType(type);
            if (listener != null) {
                dialog.setButtonListener(listener);
            }
        }
    }

    @Override
    public void showCancelPlanDialog(int type, String message) {
        CancelPlanDialogFragment dialog = showDialogFragment(CancelPlanDialogFragment.TAG, CancelPlanDialogFragment.class);
        if (dialog != null) {
            dialog.setType(type);
            dialog.setDate(message);
            // Confirming inside the dialog is routed back to the presenter, which performs the
            // actual cancellation.
            dialog.setButtonListener(() -> presenter.onConfirmCancelSubscription());
        }
    }

    @Override
    public void showProducts(List<ProductUpsell> products, int layoutResource, int direction) {
        // Each call builds a new adapter from the given list, replacing whatever the list showed
        // before rather than merging into it.
        ProductAdapter adapter = new ProductAdapter(products, layoutResource, direction);
        productsList.setAdapter(adapter);
    }

    @Override
    public void upgradeSubscriptionEvent() {
        // Send a bus event
        BusProvider.getInstance().post(new UpgradeSubscriptionEvent(3));
        // Then we should pop the fragment from the stack.
        getParentFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelPlan(final CancelPlan plan) {
        presenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscribed_plan_info, container, false);
        return rootView;
    }

    @Override
    public void setBtnCancelVisibility(boolean visible) {
        btnCancelSub.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBtnModifyVisibility(boolean visible) {
        btnModifySub.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextPaymentDate(String date) {
        txtNextPayment.setText(date);
    }

    @Override
    public void setPaymentDate(String date) {
        titlePaymentDate.setText(date);
    }

    @Override
    public void setPaymentName(String name) {
        txtWayToPay.setText(name);
    }

    @Override
    public void setPlanImage(int resource) {
        cardPlanTitle.setImageResource(resource);
    }

    @Override
    public void setPlanPrice(String name) {
        txtPlanPrice.setText(name);
    }

    @Override
    public void setSubscriptionInfoVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the block's space in the layout while it is hidden,
        // unlike the buttons, which collapse.
        subscriptionInfo.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showLegal(String message) {
        showTextOrHide(message, txtLegal);
    }

    @Override
    public void showTerms(String message) {
        showTextOrHide(message, txtTerms);
    }

    /**
     * An empty or null message hides the view entirely; anything else is parsed as HTML, so markup
     * such as bold tags renders styled instead of appearing as literal text.
     */
    private static void showTextOrHide(String message, TextView textView) {
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(message));
            textView.setVisibility(View.VISIBLE);
        }
    }
}
