/*
 * Shows one registered payment method, read from the fragment arguments, and offers edit and
 * delete. Edit relaunches `AddPaymentMethodActivity` with request code 3. Delete opens a
 * confirmation dialog whose button hands the method to the presenter. After a successful edit,
 * `goBackAndReload` posts a `ModifyPaymentEvent` and pops the back stack, so the list screen,
 * still on the bus, shows its success alert. onCreate reads the arguments, and onViewCreated
 * relies on the `rootView` set in onCreateView.
 */
package com.alrarix.payment_methods.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.DeletePaymentDialogFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.payment_methods.contract.PaymentMethodsEditionMVP;
import com.alrarix.payment_methods.model.PaymentMethodsEditionModel;
import com.alrarix.payment_methods.presenter.PaymentMethodsEditionPresenter;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.ModifyPaymentEvent;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

public class PaymentMethodsEditionFragment extends AbstractFragment implements PaymentMethodsEditionMVP.View {

    public static final int REQUEST_CODE = 3;

    private PaymentVO paymentVO;

    private ApaButton btnDelete;
    private ApaButton btnEdit;

    private ImageView paymentLogo;
    private ApaTextView description;
    private TextView paymentInfo;

    private PaymentMethodsEditionMVP.Presenter presenter;
    private PaymentMethodsEditionMVP.Model model;

    /**
     * Needed so the framework can recreate the fragment; the arguments are restored with it, so
     * onCreate still finds the method.
     */
    public PaymentMethodsEditionFragment() {
    }

    /**
     * The method goes into the arguments rather than a field, so it survives recreation.
     */
    public PaymentMethodsEditionFragment(PaymentVO paymentVO) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("PAYMENT_METHOD", paymentVO);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.payment_method_edition, container, false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by the one-argument constructor or restored by the
        // framework.
        paymentVO = getArguments().getParcelable("PAYMENT_METHOD");
        model = new PaymentMethodsEditionModel(getActivity());
        // The cast holds because `model` was created as a PaymentMethodsEditionModel on the line
        // above.
        presenter = new PaymentMethodsEditionPresenter(this, (PaymentMethodsEditionModel) model);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView imageView = view.findViewById(R.id.btn_back);
        ApaTextView backText = view.findViewById(R.id.txt_back);

        // `rootView` is the same view that onCreateView returned, so these lookups match `view`.
        description = rootView.findViewById(R.id.title_payment);
        paymentLogo = rootView.findViewById(R.id.image_view_logo);
        paymentInfo = rootView.findViewById(R.id.info_payment);

        btnEdit = rootView.findViewById(R.id.btn_edit);
        btnDelete = rootView.findViewById(R.id.btn_delete);

        imageView.setOnClickListener(v -> {
            if (this.profileMenuCallback != null) {
                this.profileMenuCallback.onBackNavigation();
            }
        });

        backText.setApaText("label_payment_methods");

        // Delete goes through a confirmation dialog; edit opens the add screen at once.
        btnDelete.setOnClickListener((v) -> showDeleteAlert());
        btnEdit.setOnClickListener((v) -> onEditPaymentMethod());

        // Runs after every view is found, because it writes into them.
        setupFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.profileMenuCallback.getToolbar().setVisibility(View.VISIBLE);
    }

    private void onEditPaymentMethod() {
        Intent i;
        i = new Intent(MyApplication.getAppContext(), AddPaymentMethodActivity.class);
        // Sets entity 1 on the held `paymentVO` itself before it is put in the intent.
        paymentVO.setPaymentEntity(1);
        i.putExtra("PAYMENT_METHOD", paymentVO);
        startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataA) {
        super.onActivityResult(requestCode, resultCode, dataA);

        try {
            // As on the list screen, only result code 2 counts as success.
            if (requestCode == PaymentMethodsEditionFragment.REQUEST_CODE && resultCode == 2) {
                PaymentVO paymentMethod = dataA.getParcelableExtra("PAYMENT_METHOD");
                if (paymentMethod != null) {
                    if (paymentMethod.isActionNeeded()) {
                        if (!Util.isEmpty(paymentMethod.getActionType()) &&
                                paymentMethod.getActionType().equals("PROVISION")) {
                            profileMenuCallback.showProvisionScreen();
                        } else {

                            // Action 2 is mapped by the list screen's onEvent to alert type 5.
                            this.goBackAndReload(2);

                        }
                    } else {
                        this.goBackAndReload(2);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void goBackAndReload(int action) {
        // Posting before popping lets the list screen, registered since its onCreate, receive the
        // event on the main thread.
        BusProvider.getInstance().post(new ModifyPaymentEvent(action));
        // With no fragment manager, the event is still posted, but the screen stays open.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showDeleteAlert() {
        DeletePaymentDialogFragment deletePaymentDialogFragment = this.showDialogFragment(
                DeletePaymentDialogFragment.TAG,
                DeletePaymentDialogFragment.class
        );
        if (deletePaymentDialogFragment != null) {
            // The presenter receives the same `paymentVO` shown on this screen.
            deletePaymentDialogFragment.setButtonListener(() -> presenter.onConfirmRemovePayment(paymentVO));
        }
    }

    private void setupFragment() {
        if (paymentVO.getId().equals("CREDIT_CARD")) {
            paymentInfo.setText(maskCreditCard(paymentVO.getAccount()));
            description.setApaText("registered_card");
            // Card flag 2 picks one border drawable and every other flag picks the other; the list
            // row has a third fallback.
            paymentLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), (paymentVO.getCardFlag() == 2)
                    ? R.drawable.ic_border_mastercard : R.drawable.ic_border_visa));
        } else {
            // As in the list, only an account longer than getPhone_max_digit() drops its first
            // getPhone_mask() characters; a shorter one shows whole. MOBILE in Mexico keeps the
            // layout's default logo, and TELMEX hides edit so only delete remains.
            String account = paymentVO.getAccount();
            paymentInfo.setText(account.length() > ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_max_digit()
                    ? account.substring(ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_mask()) : account);
            description.setApaText("registered_number");
            if (paymentVO.getId().equals("MOBILE")) {
                if (!Store.isMexico(context)) {
                    paymentLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_border_claro));
                }
            } else if (paymentVO.getId().equals("TELMEX")) {
                paymentLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_border_telmex));
                btnEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps only the last four characters. For example, "123456789" becomes "****6789"; an empty
     * value or one of four characters or fewer is returned unchanged.
     */
    private String maskCreditCard(String creditCard) {
        String result = creditCard;

        if (!Util.isEmpty(creditCard) && creditCard.length() > 4) {
            result = "****" + creditCard.substring(creditCard.length() - 4);
        }

        return result;
    }

}
