/*
 * Runs the activation step on the shared base fragment, but replaces typing the number with an
 * activity started for a result. getPresenter builds the presenter from the model field that
 * getModel sets, so getModel has to run first. Touching the number field or pressing next clears
 * focus and starts that activity, and its result becomes a token success or failure on the
 * presenter. A successful add updates the host's PaymentVO and returns it to the payment method
 * list.
 */
package com.alrarix.register_number.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.AddPaymentMethodCallback;
import com.alrarix.register_number.contract.TelephoneActivationNumberMVP;
import com.alrarix.register_number.model.TelephoneActivationNumberModel;
import com.alrarix.register_number.presenter.TelephoneActivationNumberPresenter;
import com.draralor.imk.R;
import com.draralor.imk.activities.TelmexIFrameWebView;

public class TelephoneActivationNumberFragment extends AbstractActivationNumberFragment
        implements TelephoneActivationNumberMVP.View, View.OnClickListener, View.OnTouchListener {

    /**
     * Request code that ties the started activity's result to the token handling in
     * onActivityResult.
     */
    private static final int TELMEX_BUY_REQUEST = 978;

    private TelephoneActivationNumberMVP.Model model;
    private TelephoneActivationNumberMVP.Presenter presenter;
    private AddPaymentMethodCallback callback;

    @Override
    public AddPaymentMethodCallback getCallback() {
        return callback;
    }

    @Override
    public AbstractActivationNumberMVP.Model getModel() {
        // The new model is stored in the field as well as returned, and getPresenter reads that
        // field rather than its argument.
        return model = new TelephoneActivationNumberModel(getContext());
    }

    @Override
    public AbstractActivationNumberMVP.Presenter getPresenter(AbstractActivationNumberMVP.Model model) {
        return presenter = new TelephoneActivationNumberPresenter(this, this.model);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with a token extra reports success. RESULT_OK without the extra, or any result
        // other than OK or CANCELED, reports failure. A plain cancel reports nothing.
        if (requestCode == TELMEX_BUY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("telmex_token")) {
                    String token = data.getStringExtra("telmex_token");
                    presenter.onTelmexTokenSuccess(token);
                } else {
                    presenter.onTelmexTokenFail(new Exception("No token received after webview disposal"));
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                presenter.onTelmexTokenFail(new Exception("Buying process was cancelled by the user"));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AddPaymentMethodCallback; otherwise attaching throws a
        // ClassCastException naming the activity class.
        if (context instanceof AddPaymentMethodCallback) {
            callback = (AddPaymentMethodCallback) context;
        } else {
            throw new ClassCastException(
                    getActivity().getClass().getSimpleName() + " must implement " +
                            AddPaymentMethodCallback.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only button_next is handled here, so other views using this listener do nothing.
        if(v.getId() == R.id.button_next){
            etNumber.clearFocus();
            showTelmexWebView();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the number field triggers the next button instead of typing
        if(event.getAction() == MotionEvent.ACTION_UP) {
            btnRight.performClick();
            // Only ACTION_UP is consumed; down and move events return false and still reach the
            // field.
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // presenter was set by getPresenter, and setupView runs only after the base class has
        // finished its view setup.
        presenter.setupView();
    }

    @Override
    public void returnAddPaymentSuccessful(String account, PaymentsMobileFinishTask.PaymentsMobileFinishResponse response) {
        // The host's PaymentVO is changed in place, marked VALID with no action needed, and then
        // that same object is handed back.
        callback.getPaymentVO().setIdUserPayment(response.getIdUserPayment());
        callback.getPaymentVO().setAccount(account);
        callback.getPaymentVO().setActionNeeded(false);
        callback.getPaymentVO().setStatus("VALID");
        callback.returnToPaymentMethods(callback.getPaymentVO());
    }

    @Override
    public void setTitle(@Nullable String title){
        callback.setTitle(title);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupViews() {
        etNumber.addTextChangedListener(this);
        // Next starts disabled and is driven by the text watcher. Because the touch listener
        // clicks next instead of the field, the accessibility lint check is suppressed.
        btnRight.setEnabled(false);
        btnRight.setOnClickListener(this);
        etNumber.setOnTouchListener(this);
    }

    @Override
    public void showTelmexWebView() {
        startActivityForResult(new Intent(getContext(), TelmexIFrameWebView.class), TELMEX_BUY_REQUEST);
    }

    @Override
    public void updateTelmexIcon() {
        ivLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.telmex_svg));
    }

    @Override
    public void changeFragment() {

    }
}
