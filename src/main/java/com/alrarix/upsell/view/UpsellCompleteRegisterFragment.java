/*
 * Upsell screen that lists payment methods and lets the user add one, continue, or go to pincode
 * entry. It is the view half of an MVP pair: onCreate builds the presenter with a model over the
 * fragment arguments, onViewCreated wires the clicks and calls presenter.init, and the presenter
 * then calls back into the view methods to fill the list, set texts, show the pincode link and
 * redirect. Navigation and toolbar changes go through the hosting activity, which must implement
 * UpsellCallback. Adding a payment method may first pass through a permission dialog, then
 * launches AddPaymentMethodActivity and hands its result back to the presenter.
 */
package com.alrarix.upsell.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.OnPaymentMethodClickListener;
import com.alrarix.payment_methods.view.PaymentMethodsAdapter;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.upsell.contract.UpsellCompleteRegisterMVP;
import com.alrarix.upsell.model.UpsellCompleteRegisterModel;
import com.alrarix.upsell.presenter.UpsellCompleteRegisterPresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.facebook.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.disk.PersistentDataDiskUtility;

import java.util.List;

public class UpsellCompleteRegisterFragment extends AbstractFragment implements UpsellCompleteRegisterMVP.View,
        OnPaymentMethodClickListener {

    private RecyclerView recyclerView;

    private TextView btnContinue;

    private TextView pincode;

    /**
     * Payment method last passed to onAddPayment; continueAddingPaymentMethod sends it as the
     * PAYMENT_METHOD extra, so it must be set before the presenter or the permission dialog leads
     * to that call.
     */
    private PaymentVO paymentVO;
    private UpsellCallback upsellCallback;
    private UpsellCompleteRegisterMVP.Presenter presenter;
    private PermissionDialogFragment permissionDialogFragment;
    /**
     * Registered at most once per fragment instance; it sets this fragment as listener on each
     * PermissionDialogFragment the child fragment manager attaches, so accept and reject come back
     * to onAcceptClick and onRejectClick.
     */
    private FragmentOnAttachListener permissionAttachListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.draralor.imk.R.layout.upsell_complete_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(com.draralor.imk.R.id.paymentList);

        btnContinue = view.findViewById(com.draralor.imk.R.id.btn_continue);
        btnContinue.setPaintFlags(btnContinue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The presenter is told first, then the hosting activity is finished; the null check skips
        // the finish when the fragment has no activity.
        btnContinue.setOnClickListener(v -> {
            presenter.onClickRedirect();
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        pincode = view.findViewById(com.draralor.imk.R.id.pincode);
        pincode.setPaintFlags(btnContinue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pincode.setOnClickListener(v -> presenter.onClickPincode());

        // init runs after every view field is bound, because the presenter may at once call
        // showPayments, setTextContinue or showPincode, which use those fields.
        presenter.init();
        fonts(view);
    }

    /**
     * Applies the regular face to the title, subtitle, three bullets and active button, and the
     * bold face to the continue button, using the inherited context field.
     */
    private void fonts(View view) {
        final String fontLight = "-Regular.ttf";
        final String fontBold = "-Bold.ttf";
        TextView txtTitle = view.findViewById(R.id.title);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontLight);
        txtTitle = view.findViewById(com.draralor.imk.R.id.subtitle);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontLight);
        txtTitle = view.findViewById(com.draralor.imk.R.id.bullet_1);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontLight);
        txtTitle = view.findViewById(com.draralor.imk.R.id.bullet_2);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontLight);
        txtTitle = view.findViewById(com.draralor.imk.R.id.bullet_3);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontLight);
        txtTitle = view.findViewById(com.draralor.imk.R.id.btn_active);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontLight);
        txtTitle = view.findViewById(com.draralor.imk.R.id.btn_continue);
        TextViewFunctions.setRobotoTypeface(context, txtTitle, fontBold);
    }

    @Override
    public void setTextContinue(String text) {
        btnContinue.setText(text);
    }

    @Override
    public void showPayments(List<PaymentVO> paymentVOList) {
        // A new adapter is built on each call and replaces the old one; this fragment is passed as
        // its click listener, so item clicks come back through the OnPaymentMethodClickListener
        // methods here.
        final PaymentMethodsAdapter paymentMethodsAdapter = new PaymentMethodsAdapter(context, this);
        paymentMethodsAdapter.setItems(paymentVOList);
        recyclerView.setAdapter(paymentMethodsAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement UpsellCallback fails at once with a ClassCastException
        // naming the activity class.
        if (context instanceof UpsellCallback) {
            upsellCallback = (UpsellCallback) context;
        } else {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + UpsellCallback.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, so it exists before onViewCreated wires clicks to
        // it; the model reads the arguments the screen was opened with.
        presenter = new UpsellCompleteRegisterPresenter(this, new UpsellCompleteRegisterModel(getContext(), getArguments()));
    }

    @Override
    public void setToolbarConfig() {
        upsellCallback.showUserImage(false);
    }

    @Override
    public void setBackConfig(int backType) {
        // The null checks in these callbacks skip the host call when no callback is set, so
        // navigation then does nothing.
        if (upsellCallback != null) {
            upsellCallback.setBackType(backType);
        }
    }

    @Override
    public void redirectPincode(PaymentGroup paymentGroup) {
        if (upsellCallback != null) {
            // The payment group is stored in the host before switching, since the pincode bundle
            // is built without it.
            upsellCallback.setPaymentGroup(paymentGroup);
            // 14: pincode screen
            upsellCallback.changeFragment(14, UpsellNavigationUtils.getBundlePincodeNavigation());
        }
    }

    @Override
    public void redirectChooserPlan(PaymentGroup paymentGroup) {
        if (upsellCallback != null) {
            // 3: plan chooser screen
            upsellCallback.changeFragment(3, UpsellNavigationUtils.getBundlePaymentGroup(paymentGroup));
        }
    }

    @Override
    public void redirectOnboardingPlan(PaymentGroup paymentGroup) {
        if (upsellCallback != null) {
            // 18: onboarding plan screen
            upsellCallback.changeFragment(18, UpsellNavigationUtils.getBundlePaymentGroup(paymentGroup));
        }
    }

    @Override
    public void redirectFamilyScreen(@UpsellActivity.FamilyType int activatingCode) {
        if (upsellCallback != null) {
            // The family plan path goes through the host instead of a fragment switch; the code is
            // one of the UpsellActivity.FamilyType values.
            upsellCallback.updateFamilyPlanProvision(activatingCode);
        }
    }

    @Override
    public void showPincode(boolean isVisible) {
        pincode.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while reading the result, for example from a null data intent, is shown as
        // a short toast with the exception text.
        try {
            // request 1: add payment method, result 2: payment method returned
            if (requestCode == 1
                    && resultCode == 2) {
                final PaymentVO paymentVOResult = data.getParcelableExtra("PAYMENT_METHOD");
                // A null extra is ignored, so the presenter only receives a returned payment
                // method.
                if (paymentVOResult != null) {
                    presenter.onResultAddPayment(paymentVOResult);
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPaymentSelected(PaymentVO paymentMethod) {
        // Selecting an existing method takes the same presenter path as a newly added one.
        presenter.onResultAddPayment(paymentMethod);
    }

    @Override
    public void onAddPayment(PaymentVO paymentVO) {
        // Stored before the presenter runs, so continueAddingPaymentMethod can send it whether the
        // presenter calls it directly or the permission dialog does.
        this.paymentVO = paymentVO;
        presenter.onClickPayment(paymentVO);
    }

    @Override
    public void showAlertTelmexPermission(PaymentVO paymentVO) {
        // A fresh dialog is built on every call, while the attach listener is added only the first
        // time.
        permissionDialogFragment = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.TELMEX);
        if (permissionAttachListener == null) {
            permissionAttachListener = (fragmentManager, fragment) -> {
                if (fragment instanceof PermissionDialogFragment) {
                    permissionDialogFragment = (PermissionDialogFragment) fragment;
                    permissionDialogFragment.setListener(this);
                }
            };
            getChildFragmentManager().addFragmentOnAttachListener(permissionAttachListener);
        }
        // Not cancelable, so the dialog closes only through accept or reject.
        permissionDialogFragment.setCancelable(false);
        permissionDialogFragment.show(getChildFragmentManager(), "PermissionDialogFragment");
    }

    @Override
    public void continueAddingPaymentMethod() {
        Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
        intent.putExtra("PAYMENT_METHOD", paymentVO);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAcceptClick(@NonNull DialogFragment dialog) {
        // Acceptance is saved to disk before the add-payment screen opens.
        PersistentDataDiskUtility.getInstance().saveUserAcceptTelmexPermission(getContext());
        continueAddingPaymentMethod();
        dialog.dismiss();
    }

    @Override
    public void onRejectClick(@NonNull DialogFragment dialog) {
        // Rejecting only closes the dialog: nothing is saved and no screen is launched.
        dialog.dismiss();
    }

    @Override
    public void showDialogSubscription() {
        if (upsellCallback != null) {
            upsellCallback.showDialogSubscription();
        }
    }
}
