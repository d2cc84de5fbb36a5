/*
 * Mobile-number variant of the activation screen. Its model is built from the fragment arguments,
 * which are the host activity's extras, and its presenter receives that model. When the presenter
 * reports success, showMobileView writes the result into the host's PaymentVO and asks the host to
 * return it, which finishes the activity.
 */
package com.alrarix.register_number.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.AddPaymentMethodCallback;
import com.alrarix.register_number.contract.MobileActivationNumberMVP;
import com.alrarix.register_number.model.MobileActivationNumberModel;
import com.alrarix.register_number.presenter.MobileActivationNumberPresenter;

public class MobileActivationNumberFragment extends AbstractActivationNumberFragment implements MobileActivationNumberMVP.View {

    private MobileActivationNumberMVP.Model model;

    /**
     * Shadows the base class presenter; both fields point to the same object because the base
     * stores what getPresenter returns.
     */
    private MobileActivationNumberMVP.Presenter presenter;

    private AddPaymentMethodCallback callback;

    private int idUserPayment;

    public static Fragment newInstance(Bundle bundle) {

        Fragment fragment = new MobileActivationNumberFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public AddPaymentMethodCallback getCallback() {
        return callback;
    }

    @Override
    public AbstractActivationNumberMVP.Model getModel() {
        // Also stores the model, because getPresenter reads this field rather than its own
        // parameter; this works only because the base calls getModel just before getPresenter.
        model = new MobileActivationNumberModel(context, getArguments());

        return model;
    }

    @Override
    public AbstractActivationNumberMVP.Presenter getPresenter(AbstractActivationNumberMVP.Model model) {

        presenter = new MobileActivationNumberPresenter(this, this.model);

        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the callback; otherwise attaching fails with a
        // ClassCastException that names the host class.
        if(!(context instanceof AddPaymentMethodCallback)) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + AddPaymentMethodCallback.class.getSimpleName());
        }

        this.callback = (AddPaymentMethodCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Safe to call here because the base onCreate has already built the presenter.
        presenter.setupView();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setTitle(@Nullable String title) {
        callback.setTitle(title);
    }

    @Override
    public void changeFragment() {

    }

    @Override
    public void showMobileView(String phoneNumber, PaymentsMobileFinishTask.PaymentsMobileFinishResponse response) {

        // Mutates the same PaymentVO instance that the activity holds, so the changes show up in
        // what is returned.
        callback.getPaymentVO().setIdUserPayment(response.getIdUserPayment());
        callback.getPaymentVO().setActionNeeded(true);
        // For example, a provisioned response yields the action type "PROVISION", and any other
        // response yields "NO_PROVISION".
        String type = response.isProvision() ? "PROVISION" : "NO_PROVISION";
        callback.getPaymentVO().setActionType(type);
        callback.getPaymentVO().setStatus("VALID");
        callback.getPaymentVO().setAccount(phoneNumber);
        // Sets the result and finishes the host activity, so this fragment is torn down right
        // after this call.
        callback.returnToPaymentMethods(callback.getPaymentVO());
    }

}
