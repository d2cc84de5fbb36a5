/*
 * Lists the user's payment methods in a RecyclerView, acting as the view for
 * UpsellChooserPaymentMethodPresenter, which loads them and calls setListPayments and setTitle.
 * Choosing a method, or returning from AddPaymentMethodActivity with a new one, reports analytics
 * and then hands the payment to the presenter. Moving on to the update-payment step goes through
 * redirectUpdatePaymentFragment to the host, which must implement UpsellCallback. A
 * ModifyPaymentEvent from the event bus is turned into a success alert on the main thread.
 */
package com.alrarix.upsell.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.OnPaymentMethodClickListener;
import com.alrarix.payment_methods.view.PaymentMethodsAdapter;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.upsell.contract.UpsellChooserPaymentMethodMVP;
import com.alrarix.upsell.model.UpsellChooserPaymentMethodModel;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.presenter.UpsellChooserPaymentMethodPresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.draralor.imk.R;
import com.draralor.imk.events.ModifyPaymentEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment in upsell section, to show the list of payment methods
 */
public class UpsellChooserPaymentMethod extends AbstractFragment implements OnPaymentMethodClickListener, UpsellChooserPaymentMethodMVP.View {

    private UpsellCallback mCallback;
    private RecyclerView recyclerView;
    private UpsellChooserPaymentMethodMVP.Presenter presenter;
    private PaymentMethodsAdapter adapter;
    /**
     * Only results with this code and result code 2 are handled.
     */
    public static final int REQUEST_CODE = 1;

    public UpsellChooserPaymentMethod() {
        super();
    }

    // Upsell Methods:
    @Override
    public void finish() {
        // mCallback is set in onAttach.
        mCallback.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_CODE && resultCode == 2) {
                PaymentVO paymentVO = data.getParcelableExtra("PAYMENT_METHOD");
                if (paymentVO != null) {
                    // Only a needed "PROVISION" action sends the host to screen 0. Every other
                    // payment, whether or not an action is needed, is reported and added.
                    if(Boolean.TRUE.equals(paymentVO.isActionNeeded())) {
                        if("PROVISION".equals(paymentVO.getActionType())) {
                            //Redirect Provisioning Payment process
                            mCallback.changeFragment(0);
                        } else {
                            presenter.sendAnalyticAddPayment(paymentVO);
                            presenter.onAddPayment(paymentVO);
                        }
                    } else {
                        presenter.sendAnalyticAddPayment(paymentVO);
                        presenter.onAddPayment(paymentVO);
                    }
                }
            }
        }catch (Exception e){
            // Any exception while handling the result is shown as a short toast with its text.
            Toast.makeText(getContext(),e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddPayment(PaymentVO paymentMethodVO) {
        Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
        intent.putExtra("PAYMENT_METHOD", paymentMethodVO);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stops at attach time if the host cannot receive navigation calls.
        if (!(context instanceof UpsellCallback)) {
            throw new ClassCastException(
                    getActivity().getClass().getSimpleName() +
                            " must implement " +
                            UpsellCallback.class.getSimpleName());
        }
        mCallback = (UpsellCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the presenter exists before onViewCreated calls init.
        this.presenter = new UpsellChooserPaymentMethodPresenter(this, new UpsellChooserPaymentMethodModel(getContext(), getArguments()));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_list, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyPaymentEvent event) {
        // Action 3 maps to alert type 6 and any other action to 0. For example, an event with
        // action 3 calls showAlertActionSuccess(6).
        int alertType = event.getAction() == 3 ? 6 : 0;
        this.presenter.showAlertActionSuccess(alertType);
    }

    @Override
    public void onPaymentSelected(PaymentVO payment) {
        // Analytics is sent before the presenter acts on the selection.
        presenter.sendAnalyticAddPayment(payment);
        presenter.onPaymentSelected(payment);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCallback != null) {
            mCallback.showUserImage(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.paymentList);
        // recyclerView is looked up before init, since setListPayments writes its adapter.
        this.presenter.init();
        if (mCallback != null) {
            mCallback.setBackType(0);
        }
    }

    @Override
    public void redirectUpdatePaymentFragment(ProductUpsell productSelected,
                                              int paymentIdSelected,
                                              boolean isPaymentRecentlyAdded, PaymentVO paymentMethodSelected) {
        // The product, payment id, recently-added flag and payment travel in one bundle.
        mCallback.changeFragment(19,
                UpsellNavigationUtils.getBundleProductUpsell(productSelected, paymentIdSelected, isPaymentRecentlyAdded, paymentMethodSelected));
    }

    @Override
    public void setListPayments(List<PaymentVO> payments) {
        // A new adapter replaces the list on each call. Clicks come back through this fragment as
        // the listener into onPaymentSelected.
        adapter = new PaymentMethodsAdapter(context, this);
        adapter.setItems(payments);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setTitle(@Nullable String title) {
        mCallback.setTxtTitle(title);
    }
}
