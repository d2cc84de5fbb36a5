/*
 * PIN-code variant of the activation screen, hosted by an activity that implements UpsellCallback.
 * It acts as its own AddPaymentMethodCallback, so it owns the SMS receiver: the base class starts
 * and stops it through getCallback, and each SMS received is passed to setCodeBySMS. Navigation
 * after the flow and title updates go to the host, and the subscription alert hands control back
 * to both the presenter and the host.
 */
package com.alrarix.register_number.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.AddPaymentMethodCallback;
import com.alrarix.register_number.contract.PinCodeActivationNumberMVP;
import com.alrarix.register_number.model.PinCodeActivationNumberModel;
import com.alrarix.register_number.presenter.PinCodeActivationNumberPresenter;
import com.draralor.imk.R;
import com.draralor.imk.interfaces.SMSReceiverCallback;
import com.draralor.imk.remotecontrol.SMSReceiver;

import unnamed.ApiSuccessNavigator;

public class PinCodeActivationNumberFragment extends AbstractActivationNumberFragment implements PinCodeActivationNumberMVP.View, AddPaymentMethodCallback, SMSReceiverCallback {

    /**
     * Typed as the concrete presenter so that clickUnderstoodDialog, which the base contract does
     * not expose, can be called.
     */
    private PinCodeActivationNumberPresenter presenter;

    private UpsellCallback callback;

    private SMSReceiver smsReceiver;

    @Override
    public void changeFragment() {
        // Does nothing unless the host is an UpsellActivity; otherwise it pops the current
        // back-stack entry and asks the host to show fragment 14.
        if (getActivity() instanceof UpsellActivity) {
            getActivity().getSupportFragmentManager().popBackStack();

            ((UpsellActivity) getActivity()).changeFragment(14, null);
        }
    }

    @Override
    public AbstractActivationNumberMVP.Model getModel() {
        return new PinCodeActivationNumberModel(getContext());
    }

    @Override
    public AbstractActivationNumberMVP.Presenter getPresenter(AbstractActivationNumberMVP.Model model) {

        // Ignores its parameter and calls getModel again, so the presenter receives a second model
        // instance, not the one built in the base onCreate.
        presenter = new PinCodeActivationNumberPresenter(this, getModel());

        return presenter;
    }

    @Override
    public void initSmsReceiver() {

        // Repeated calls do nothing while a receiver exists; the receiver is bound to the fragment
        // context rather than to the activity.
        if (smsReceiver == null) {
            smsReceiver = new SMSReceiver(getContext());
            smsReceiver.setSmsReceiverCallback(this);
            smsReceiver.startReceiverAsync();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that is not an UpsellCallback throws, so callback is non-null once
        // the fragment is attached.
        if(!(context instanceof UpsellCallback)) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + AddPaymentMethodCallback.class.getSimpleName());
        }

        this.callback = (UpsellCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter.setupView();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSmsSuccess(String sms) {
        // The received message is used directly as the code: it is written into the field and
        // submitted at once.
        setCodeBySMS(sms);
    }

    @Override
    public void onSmsFail(Throwable e) {

    }

    @Override
    public void setTitle(@Nullable String title) {
        callback.setTxtTitle(title);
    }

    @Override
    public void showProvisionScreen() {
        if (getActivity() instanceof UpsellActivity) {
            ((UpsellActivity) getActivity()).changeFragment(0, null);
        }
    }

    @Override
    public void showSubscriptionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View rooView = getLayoutInflater().inflate(R.layout.layout_subscription_alert, null);

        builder.setView(rooView);

        Button btnOk = rooView.findViewById(R.id.button_agreed);

        AlertDialog alertDialog = builder.create();

        // Not cancelable, so back or an outside tap cannot close the dialog; only the button does.
        alertDialog.setCancelable(false);

        btnOk.setOnClickListener(v -> {

            // Dismisses first, then notifies the presenter, then asks the host to show its
            // subscription dialog, so the two dialogs never overlap.
            alertDialog.dismiss();

            presenter.clickUnderstoodDialog();

            callback.showDialogSubscription();
        });

        alertDialog.show();
    }

    @Override
    public void stopSmsReceiver() {
        if (smsReceiver != null) {
            smsReceiver.stopReceiver();
            smsReceiver = null;
        }
    }

    @Override
    public AddPaymentMethodCallback getCallback() {
        // Returning this makes the base onDestroyView stop this fragment's own receiver, except
        // during a configuration change.
        return this;
    }

    @Override
    public PaymentVO getPaymentVO() {
        return null;
    }

    @Override
    public void returnToPaymentMethods(PaymentVO paymentVO) {

    }

    @Override
    public void onApiSuccess() {
        // Navigates from the fragment itself, whereas the activity passes itself to the same
        // navigator.
        ApiSuccessNavigator.navigate(this);
    }
}
