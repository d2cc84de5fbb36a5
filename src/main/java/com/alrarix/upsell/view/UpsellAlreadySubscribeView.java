/*
 * Fragment that acts as the passive view of a presenter-driven upsell screen for a user who
 * already has a subscription. onCreate builds the presenter from a model made of the context and
 * the fragment arguments. onViewCreated binds the views and then calls presenter.init, which
 * drives the setters and show methods here. Depending on the payment state, one of three payment
 * layouts is inflated into rootPayment, and every click is routed back to the presenter.
 * Navigation, titles, the toolbar and closing all go through the host activity's UpsellCallback,
 * which onAttach requires.
 */
package com.alrarix.upsell.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alrarix.components.ApaTextView;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.upsell.contract.DialogFinishSubscriptionCallback;
import com.alrarix.upsell.contract.UpsellAlreadySubscribeContract;
import com.alrarix.upsell.model.UpsellAlreadySubscribeModel;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.presenter.UpsellAlreadySubscribePresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.alrarix.upsell.view.dialog.DialogFinishSubscription;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;

public class UpsellAlreadySubscribeView extends AbstractFragment implements UpsellAlreadySubscribeContract.View {

    public static final String PAYMENT_METHOD_RECENTLY_ADDED = "PAYMENT_METHOD_RECENTLY_ADDED";
    public static final String BUNDLE_PAYMENT_SELECTED = "payment_selected";
    public static final String PAYMENT_VO = "PAYMENT_VO";

    /**
     * Host activity, cast in onAttach; it receives every fragment change and toolbar or title
     * update made here.
     */
    private UpsellCallback mCallback;
    /**
     * Created in onCreate and released in onDestroy, so it outlives view recreation done by
     * onConfigurationChanged.
     */
    private UpsellAlreadySubscribeContract.Presenter presenter;
    /**
     * These view fields are assigned in onViewCreated before presenter.init runs, so presenter
     * calls such as setLegal can use them without lookups.
     */
    private AppCompatImageView imgIcon;
    private FrameLayout rootPayment;
    private TextView txtTitle;
    private EditText inputCVV;
    private ApaTextView txtTermsAndConditions;
    private ApaTextView txtLegal;

    /**
     * Runs after presenter.init, so if init calls showProvisionTitle before returning, the Bold
     * face set here replaces that method's Medium face on txt_title_bundle.
     */
    private void setFonts(final View rootView) {
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle, "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), rootView.findViewById(R.id.txt_pincode), "-Bold.ttf");
        TextViewFunctions.setRobotoFontView(getContext(), rootView.findViewById(R.id.root_info), "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), rootView.findViewById(R.id.txt_title_bundle), "-Bold.ttf");
    }

    /**
     * Wires the card inflated by showPaymentActive; productType is captured in both click lambdas
     * so the presenter knows which product the buy or change action refers to.
     */
    private void setViewPayment(final View rootPaymentCardView, final int productType, final int iconPayment, final String accountPayment) {
        TextViewFunctions.setRobotoTypeface(getContext(), rootPaymentCardView.findViewById(R.id.txt_description), "-Medium.ttf");
        AppCompatImageView imageIcon = rootPaymentCardView.findViewById(R.id.img_icon);
        // An icon id of zero or below leaves the layout's own icon in place.
        if (imageIcon != null && iconPayment > 0) {
            imageIcon.setImageResource(iconPayment);
        }
        TextView textPayment = rootPaymentCardView.findViewById(R.id.payment_text1);
        if (textPayment != null) {
            TextViewFunctions.setRobotoTypeface(getContext(), textPayment, "-Medium.ttf");
            textPayment.setText(accountPayment);
        }
        Button button = rootPaymentCardView.findViewById(R.id.btn_buy);
        if (button != null) {
            button.setOnClickListener(v -> presenter.clickBuyConfirm(productType));
        }
        TextView txtChangePayment = rootPaymentCardView.findViewById(R.id.txt_change_payment);
        // OR-ing the flag adds the underline while keeping whatever paint flags the view already
        // had.
        txtChangePayment.setPaintFlags(txtChangePayment.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtChangePayment.setOnClickListener(v -> presenter.clickChangePayment(productType));
    }

    @Override
    public void finish() {
        // Closing is delegated to the host activity when one is attached.
        if (mCallback != null) {
            mCallback.finish();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception in result handling is caught and shown as a short toast with its text, so
        // it never propagates to the framework.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is the one used by redirectProvisionFragment, and the branch only
            // continues for result code 2.
            if (requestCode == 1) {
                if (resultCode == 2) {
                    PaymentVO paymentVO = data.getParcelableExtra("PAYMENT_METHOD");
                    // Nothing happens unless the returned payment reports that an action is
                    // needed. The action type "PROVISION" switches to fragment 0, and any other
                    // type switches to fragment 1.
                    if (paymentVO != null && paymentVO.isActionNeeded()) {
                        if ("PROVISION".equals(paymentVO.getActionType())) {
                            mCallback.changeFragment(0);
                        } else {
                            mCallback.changeFragment(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here with the activity's class name means a host without UpsellCallback is
        // rejected as soon as the fragment attaches.
        if (context instanceof UpsellCallback) {
            mCallback = (UpsellCallback) context;
        } else {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + UpsellCallback.class.getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and reattaching destroys and rebuilds only the view. onCreateView and
        // onViewCreated then run again, so presenter.init repaints with the new configuration's
        // resources while the presenter itself is kept. The commit is allowed even after the state
        // has been saved, and the step is skipped when no fragment manager is attached.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The model receives the fragment arguments, so whatever the caller put in the arguments
        // bundle is what the presenter works from.
        presenter = new UpsellAlreadySubscribePresenter(this, new UpsellAlreadySubscribeModel(getContext(), getArguments()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_upsell_already_subscribe, container, false);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCallback != null) {
            // Runs on every resume, so the back toolbar is restored whenever the screen returns to
            // the foreground.
            mCallback.showBackToolbar(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        imgIcon = rootView.findViewById(R.id.img_banner_icon);
        rootPayment = rootView.findViewById(R.id.root_payment);
        txtTitle = rootView.findViewById(R.id.txt_title);
        txtTermsAndConditions = rootView.findViewById(R.id.terms_and_conditions);
        txtLegal = rootView.findViewById(R.id.legal_info);

        presenter.init();
        setFonts(rootView);
    }

    @Override
    public void redirectPaymentFragment(ProductUpsell product) {
        // The product is packed into a bundle by UpsellNavigationUtils and sent along with
        // fragment 17.
        mCallback.changeFragment(17, UpsellNavigationUtils.getBundleProductUpsell(product));
    }

    @Override
    public void redirectPincodeFragment() {
        mCallback.changeFragment(13);
    }

    @Override
    public void redirectProvisionFragment() {
        // Starts AddPaymentMethodActivity with a "MOBILE" PaymentVO whose payment entity is 2,
        // under the same "PAYMENT_METHOD" key that onActivityResult reads back. Request code 1
        // ties the result to that handler.
        Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
        PaymentVO paymentVO = new PaymentVO("MOBILE");
        paymentVO.setPaymentEntity(2);
        intent.putExtra("PAYMENT_METHOD", paymentVO);
        startActivityForResult(intent, 1);
    }

    @Override
    public void redirectRedeemPincodeFragment() {
        mCallback.changeFragment(14);
    }

    @Override
    public void setDataInfo(final String price, final String payment, final String periodicity) {
        // Views are looked up on each call instead of being cached. If the view is gone, or any
        // single id is missing, that field is skipped without error.
        if (getView() != null) {
            TextView txtPrice = getView().findViewById(R.id.txt_price);
            TextView txtPayment = getView().findViewById(R.id.txt_payment);
            TextView txtPeriodicity = getView().findViewById(R.id.txt_periodicity);

            if (txtPrice != null) {
                txtPrice.setText(price);
            }
            if (txtPayment != null) {
                txtPayment.setText(payment);
            }
            if (txtPeriodicity != null) {
                txtPeriodicity.setText(periodicity);
            }
        }
    }

    @Override
    public void setLegal(String legal) {
        // Depends on txtLegal having been bound in onViewCreated.
        txtLegal.setText(legal);
    }

    @Override
    public void setTermsAndCondition(String termsAndConditions) {
        txtTermsAndConditions.setText(termsAndConditions);
    }

    @Override
    public void setTitle(@Nullable final String title) {
        // The title, which may be null, is shown by the host rather than by this layout.
        if (mCallback != null) {
            mCallback.setTxtTitle(title);
        }
    }

    @Override
    public void showDialogError(final String message, final String okText, final String retryText, final DialogCustom.CallbackConnection callbackConnection) {
        // Builds a two-button alert with empty strings for the unused text slots. It cannot be
        // cancelled by back or an outside touch, so one of the buttons must be pressed.
        View rootView = DialogCustom.alertStyle3Factory(activity.getLayoutInflater(), "", message, "", okText, retryText);
        DialogCustom dialog = new DialogCustom(activity, rootView, false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        rootView.findViewById(R.id.btn_left).setOnClickListener(v -> dialog.dismiss());
        // The right button dismisses the dialog and then asks the caller to retry, if a callback
        // was given; the left button only dismisses it.
        rootView.findViewById(R.id.btn_right).setOnClickListener(v -> {
            dialog.dismiss();
            if (callbackConnection != null) {
                callbackConnection.onRetrying();
            }
        });
        dialog.show();
    }

    @Override
    public void showFinishDialog(final GenericCallback<Void> callback) {
        DialogFinishSubscription dialog = new DialogFinishSubscription();
        // Cancel only closes the dialog, while success closes it and then reports to the caller
        // with null, because the callback type is Void. Dismissing happens only while the dialog
        // is visible.
        dialog.setCallback(new DialogFinishSubscriptionCallback() {
            @Override
            public void onCancel() {
                if (dialog.isVisible()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess() {
                if (dialog.isVisible()) {
                    dialog.dismiss();
                }
                callback.onSuccess(null);
            }
        });
        // Shown through the parent fragment manager, tagged with the dialog class's simple name.
        dialog.show(getParentFragmentManager(), DialogFinishSubscription.class.getSimpleName());
    }

    @Override
    public void showNewTitle(int iconResource) {
        // Reveals the banner section and sets its icon.
        getView().findViewById(R.id.root_new).setVisibility(View.VISIBLE);
        imgIcon.setImageResource(iconResource);
    }

    @Override
    public void showNotPaymentActive() {
        // Inflating with rootPayment as the parent attaches the layout and returns rootPayment
        // itself, so findViewById searches the whole container. Each call of the three
        // show-payment methods adds another child rather than replacing earlier ones.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_payment_empty, rootPayment);
        Button button = rootView.findViewById(R.id.btn_select_payment);
        if (button != null) {
            // The empty state offers only the choice of a payment method, handled by the
            // presenter.
            button.setOnClickListener(v -> presenter.clickSelectedPayment());
        }
    }

    @Override
    public void showPaymentActive(int productType, int iconResource, String accountNumber) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_payment_info, rootPayment);
        setViewPayment(rootView, productType, iconResource, accountNumber);
    }

    @Override
    public void showPaymentDetail(final int productType, final String paymentNameRequired) {
        // Detail variant: tapping the description reopens payment selection, and the active button
        // triggers activation for productType.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_payment_detail, rootPayment);
        TextView txtDescription = rootView.findViewById(R.id.txt_description);
        if (txtDescription != null) {
            TextViewFunctions.setRobotoTypeface(getContext(), txtDescription, "-Medium.ttf");
            txtDescription.setText(paymentNameRequired);
            txtDescription.setOnClickListener(v -> presenter.clickSelectedPayment());
        }
        Button button = rootView.findViewById(R.id.btn_active);
        if (button != null) {
            button.setOnClickListener(v -> presenter.clickActive(productType));
        }
    }

    @Override
    public void showPincodeTitle() {
        // Only reveals the pincode heading; its font is set in setFonts.
        getView().findViewById(R.id.txt_pincode).setVisibility(View.VISIBLE);
    }

    @Override
    public void showProvisionTitle(int drawableImage) {
        // Reveals the bundle section, restyles its heading and sets the bundle image when that
        // view exists.
        getView().findViewById(R.id.root_bundle).setVisibility(View.VISIBLE);
        TextViewFunctions.setRobotoTypeface(getContext(), getView().findViewById(R.id.txt_title_bundle), "-Medium.ttf");
        ImageView imageBundle = getView().findViewById(R.id.image_bundle);
        if (imageBundle != null) {
            imageBundle.setImageResource(drawableImage);
        }
    }

    @Override
    public void showSubscriptionDialog() {
        // The subscription dialog is owned and shown by the host activity.
        mCallback.showDialogSubscription();
    }
}
