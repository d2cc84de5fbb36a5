/*
 * Lists the user's payment methods and routes each tap either to a detail screen for a registered
 * method or to a flow that adds a new one. The presenter is built in onCreate with a model and
 * this fragment as its view, and `init()` runs only once the list view exists. Adding stores the
 * tapped method in `currentPayment`, then shows an alert, asks for a persisted permission, or
 * starts `AddPaymentMethodActivity`. The result comes back through `onActivityResult` with
 * analytics and a success alert. The bus registration made in onCreate lets the edition screen's
 * `ModifyPaymentEvent` reach `onEvent` after that screen pops.
 */
package com.alrarix.payment_methods.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.ApaTextView;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.GenericActionDialogFragment;
import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.NewPaymentMethodsContract;
import com.alrarix.payment_methods.contract.OnPaymentMethodClickListener;
import com.alrarix.payment_methods.model.NewPaymentMethodsModel;
import com.alrarix.payment_methods.presenter.NewPaymentMethodsPresenter;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.ModifyPaymentEvent;
import com.draralor.imk.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewPaymentMethodsFragment extends AbstractFragment implements OnPaymentMethodClickListener, NewPaymentMethodsContract.View {

    /**
     * Passed to startActivityForResult and checked again in onActivityResult; `resultCode` is
     * tested separately against the literal 2.
     */
    public static final int REQUEST_CODE = 2;

    private RecyclerView recyclerView;
    private NewPaymentMethodsContract.Presenter presenter;

    /**
     * Holds the method tapped last; `continueAddingPaymentMethod` reads it, even after the
     * permission dialog is accepted, so it must be set before any branch in `onAddPayment`.
     */
    private PaymentVO currentPayment;
    private PermissionDialogFragment permissionDialogFragment;
    /**
     * Kept so the previous attach listener can be removed before a new one is added, which stops
     * listeners piling up on repeated taps.
     */
    private FragmentOnAttachListener permissionAttachListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; calls that need `recyclerView` wait for
        // `presenter.init()` in onViewCreated.
        presenter = new NewPaymentMethodsPresenter(
                new NewPaymentMethodsModel(getContext()),
                this
        );
        // Registration lasts from onCreate to onDestroy, so events posted while another screen
        // covers this one still arrive.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Undoes the toolbar hiding done in onResume.
        profileMenuCallback.getToolbar().setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_payment_list, container, false);
    }

    @Override
    public void onAddPayment(PaymentVO paymentVO) {
        // Sent before branching, so the tap is recorded even when a dialog then stops the flow.
        this.presenter.sendAnalytic("ANALYTICS_KEY_ACTION_METHOD_PAYMENT", paymentVO.getId());
        currentPayment = paymentVO;

        if (paymentVO.getId().equals("ITUNES")) {
            // For this id the flow ends at alert type 0; showAlertDialog gives that type its own
            // message and no add screen opens.
            showAlertDialog(0, null);
        } else if (paymentVO.getId().equals("TELMEX")) {
            // The dialog appears only until the user accepts once; onAcceptClick saves the flag,
            // so later taps go straight to the add screen.
            if (!PersistentDataDiskUtility.getInstance().getUserAcceptTelmexPermission(getContext())) {
                showTelmexPermissionAlert();
            } else {
                continueAddingPaymentMethod();
            }
        } else {
            continueAddingPaymentMethod();
        }
    }

    private void continueAddingPaymentMethod() {
        Intent i;
        i = new Intent(MyApplication.getAppContext(), AddPaymentMethodActivity.class);
        i.putExtra("PAYMENT_METHOD", currentPayment);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with request code 2.
        startActivityForResult(i, REQUEST_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyPaymentEvent event) {
        // Maps the event action to the matching success alert type
        int alertType = 0;

        switch (event.getAction()) {
            case 1:
                alertType = 4;
                break;
            case 2:
                alertType = 5;
                break;
            case 3:
                alertType = 6;
                break;
            default:
                break;

        }
        this.presenter.showAlertActionSuccess(alertType);
    }

    @Override
    public void onPaymentSelected(PaymentVO paymentVO) {
        this.presenter.sendAnalytic("ANALYTICS_KEY_ACTION_METHOD_PAYMENT", paymentVO.getId());

        // The presenter decides what happens next; `showPaymentDetail` is this view's method that
        // opens the detail screen.
        presenter.onPaymentSelected(paymentVO);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.paymentList);

        AppCompatImageView back = view.findViewById(R.id.btn_back);
        ApaTextView backText = view.findViewById(R.id.txt_back);

        back.setOnClickListener(v -> {
            if (this.profileMenuCallback != null) {
                this.profileMenuCallback.onBackNavigation();
            }
        });

        backText.setApaText("label_payment_methods");
        // Runs after `recyclerView` is assigned, so a `showPaymentMethods` call from the presenter
        // can set the adapter.
        presenter.init();
    }

    @Override
    public void showAlertDialog(int alertDialogType, @Nullable HomeAbstractDialogFragment.ButtonListener buttonListener) {
        GenericActionDialogFragment actionDialogFragment;
        String message = null;

        actionDialogFragment = showDialogFragment(
                GenericActionDialogFragment.TAG,
                GenericActionDialogFragment.class
        );

        // `showDialogFragment` can return null; the type, message and listener are then never set.
        if (actionDialogFragment != null) {
            actionDialogFragment.setType(alertDialogType);

            // Only type 0 gets a message key; every other type passes null to setMessage.
            if (alertDialogType == 0) {
                message = "msg_modify_payment_itunes";
            }

            actionDialogFragment.setMessage(message);

            if (buttonListener != null) {
                actionDialogFragment.setButtonListener(buttonListener);
            }
        }
    }

    @Override
    public void showPaymentDetail(PaymentVO payment) {
        // Opens the detail screen only when the callback is a ProfileMenuActivity; otherwise the
        // tap has no visible effect.
        if (profileMenuCallback instanceof ProfileMenuActivity) {
            profileMenuCallback.showNewScreen(new PaymentMethodsEditionFragment(payment));
        }
    }

    @Override
    public void showPaymentMethods(List<PaymentVO> paymentVOList) {
        // A new adapter replaces any earlier one on each call, using the `context` inherited from
        // AbstractFragment.
        PaymentMethodsAdapter paymentMethodsAdapter = new PaymentMethodsAdapter(context, this);
        paymentMethodsAdapter.setItems(paymentVOList);
        recyclerView.setAdapter(paymentMethodsAdapter);
    }

    private void sendSuccessfulPaymentRegisterAnalytics(PaymentVO payment) {
        String methodPayment;
        String label = payment.getId();

        // Maps the method id to a metadata key; an unknown id is used as the key itself.
        switch (label) {
            case "CREDIT_CARD":
                methodPayment = "ANALYTICS_KEY_LABEL_CREDIT_CARD";
                break;
            case "MOBILE":
                methodPayment = "ANALYTICS_KEY_CARRIER";
                break;
            case "PREPAID":
                methodPayment = "ANALYTICS_KEY_LABEL_PREPAID";
                break;
            case "TELMEX":
                methodPayment = "ANALYTICS_KEY_LABEL_TELMEX";
                break;
            default:
                methodPayment = payment.getId();
                break;
        }

        // The label joins two metadata strings. For "CREDIT_CARD" it is the string for the
        // register key, then " - ", then the string for "ANALYTICS_KEY_LABEL_CREDIT_CARD".
        ApaMetadata apaMetadata = mApaManager.getMetadata();

        this.presenter.sendAnalytic("ANALYTICS_KEY_LABEL_SUCCESSFUL",
                apaMetadata.getString("ANALYTICS_KEY_ACTION_METHOD_PAYMENT_REGISTER")
                        + " - " + apaMetadata.getString(methodPayment));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataA) {
        super.onActivityResult(requestCode, resultCode, dataA);

        try {

            // Only result code 2 counts as success; any other result, or another request code, is
            // ignored.
            if (requestCode == NewPaymentMethodsFragment.REQUEST_CODE && resultCode == 2) {
                PaymentVO paymentMethod = dataA.getParcelableExtra("PAYMENT_METHOD");
                if (paymentMethod != null) {

                    this.sendSuccessfulPaymentRegisterAnalytics(paymentMethod);

                    // Only an action type of "PROVISION" opens the provision screen; every other
                    // case, with or without a needed action, shows success alert 4.
                    if (paymentMethod.isActionNeeded()) {
                        if (!Util.isEmpty(paymentMethod.getActionType()) &&
                                paymentMethod.getActionType().equals("PROVISION")) {
                            profileMenuCallback.showProvisionScreen();
                        } else {

                            this.presenter.showAlertActionSuccess(4);

                        }
                    } else {
                        this.presenter.showAlertActionSuccess(4);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a null result intent, is shown as a short toast with its
            // text instead of propagating.
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden while this screen is shown; onDestroy makes it visible again.
        if (this.profileMenuCallback != null)
            this.profileMenuCallback.getToolbar().setVisibility(View.GONE);
    }

    private void showTelmexPermissionAlert() {
        permissionDialogFragment = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.TELMEX);
        if (permissionAttachListener != null) {
            getChildFragmentManager().removeFragmentOnAttachListener(permissionAttachListener);
        }
        // `setListener` runs when the dialog attaches to the child fragment manager, which
        // `show()` triggers, so its buttons call onAcceptClick and onRejectClick here.
        permissionAttachListener = (fragmentManager, fragment) -> {
            if (fragment instanceof PermissionDialogFragment) {
                permissionDialogFragment = (PermissionDialogFragment) fragment;
                permissionDialogFragment.setListener(this);
            }
        };
        getChildFragmentManager().addFragmentOnAttachListener(permissionAttachListener);
        // Not cancelable, so the dialog closes only through accept or reject.
        permissionDialogFragment.setCancelable(false);
        permissionDialogFragment.show(getChildFragmentManager(), PermissionDialogFragment.getTAG());
    }

    @Override
    public void onAcceptClick(@NonNull DialogFragment dialog) {
        // Persisting acceptance makes the check in onAddPayment skip the dialog from then on.
        PersistentDataDiskUtility.getInstance().saveUserAcceptTelmexPermission(getContext());
        dialog.dismiss();
        continueAddingPaymentMethod();
    }

    @Override
    public void onRejectClick(@NonNull DialogFragment dialog) {
        // Reject only closes the dialog; `currentPayment` stays set, but nothing is launched.
        dialog.dismiss();
    }

}
