/*
 * Shows a fragment in a presenter-driven flow for buying an add-on when a subscription already
 * exists, and hands navigation to the host activity. onCreate builds the presenter from the
 * fragment arguments. onViewCreated binds the widgets and then calls presenter.init, which calls
 * back into the View methods to fill in the texts and inflate a payment layout into rootPayment.
 * Button taps go to the presenter, which then calls one of the redirect or dialog methods here.
 * Those methods reach the host through the UpsellCallback that onAttach requires.
 */
package com.alrarix.upsell.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.content.res.ResourcesCompat;

import com.alrarix.components.ApaTextView;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.upsell.contract.AddonsUpsellAlreadySubscribeContract;
import com.alrarix.upsell.contract.DialogFinishSubscriptionCallback;
import com.alrarix.upsell.model.AddonsUpsellAlreadySubscribeModel;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.presenter.AddonsUpsellAlreadySubscribePresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.alrarix.upsell.view.dialog.DialogFinishSubscription;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogAddonsSignatureTutorial;
import com.draralor.imk.customviews.dialogs.DialogStartTutorial;

public class AddonsUpsellAlreadySubscribeView extends AbstractFragment implements AddonsUpsellAlreadySubscribeContract.View {
    public static final String PAYMENT_METHOD_RECENTLY_ADDED = "PAYMENT_METHOD_RECENTLY_ADDED";
    public static final String BUNDLE_PAYMENT_SELECTED = "payment_selected";
    /**
     * Host activity, cast in onAttach; fragment changes, toolbar state and subscription actions go
     * through it.
     */
    private UpsellCallback mCallback;
    private FrameLayout rootPayment;
    private AppCompatImageView imgIcon;
    private ApaTextView txtListening;
    private EditText inputCVV;
    private TextView txtTitle;
    private ApaTextView txtTermsAndConditions;
    private ApaTextView txtLegal;

    private AddonsUpsellAlreadySubscribeContract.Presenter presenter;

    /**
     * Starts empty and is set only by setViewPayment for product types 65 to 68. It selects the
     * buy button text, the branch in redirectBuyConfirm and the dialog retry path.
     */
    private String idAddon = "";

    private void closeFragment() {
        finish();
    }

    /**
     * Hands closing to the host activity rather than closing the fragment itself.
     */
    @Override
    public void finish() {
        if(mCallback != null) {
            mCallback.finish();
        } else {
            finish();
        }
    }

    /**
     * Posting to a Handler on the current looper runs the branch after the current event returns,
     * such as the dialog button callback. Only the generic branch calls finish after the host
     * upgrades.
     */
    private void redirectBuyConfirm() {
        new Handler().post(() -> {
            if(idAddon.equals("stingrayqello")){
                mCallback.subscriptionQello();
            } else if(idAddon.equals("stingraykaraoke")) {
                mCallback.subscriptionStingray();
            } else {
                mCallback.upgradeSubscription();
                finish();
            }
        });
    }

    /**
     * Runs after presenter.init, so the title and info views already hold their texts when the
     * typefaces are applied.
     */
    private void setFonts(View view) {
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle, "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), view.findViewById(R.id.txt_pincode), "-Bold.ttf");
        TextViewFunctions.setRobotoFontView(getContext(), view.findViewById(R.id.root_info), "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), view.findViewById(R.id.txt_title_bundle), "-Bold.ttf");
    }

    /**
     * Fills the payment info layout that showPaymentActive just inflated, and chooses the add-on
     * branding from productType.
     */
    private void setViewPayment(View view, int productType, int iconPayment, String accountPayment) {
        TextViewFunctions.setRobotoTypeface(getContext(), view.findViewById(R.id.txt_description), "-Medium.ttf");
        final AppCompatImageView imgPaymentIcon = view.findViewById(R.id.img_icon);

        // Product types 65 or 66 pick the Qello banner, and 67 or 68 pick the karaoke banner. Both
        // set a 300 by 300 layout size and hide the listening text. For example, productType 67
        // loads stingrayimage, sets idAddon to "stingraykaraoke" and later labels the button from
        // the key btn_subscription_stingray.
        if(imgIcon != null && productType == 66 || productType==65) {
            imgIcon.setImageDrawable(ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.quelloimage, null));
            imgIcon.getLayoutParams().width = 300;
            imgIcon.getLayoutParams().height = 300;
            imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            txtListening.setVisibility(View.INVISIBLE);
            this.idAddon = "stingrayqello";
        } else if(productType == 68 || productType==67) {
            imgIcon.setImageDrawable(ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.stingrayimage, null));
            imgIcon.getLayoutParams().width = 300;
            imgIcon.getLayoutParams().height = 300;
            imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            txtListening.setVisibility(View.INVISIBLE);
            this.idAddon = "stingraykaraoke";
        }
        imgPaymentIcon.setImageResource(iconPayment);

        final TextView txtAccount = view.findViewById(R.id.payment_text1);
        if (txtAccount != null) {
            TextViewFunctions.setRobotoTypeface(getContext(), txtAccount, "-Medium.ttf");
            txtAccount.setText(accountPayment);
        }
        Button button = (Button) view.findViewById(R.id.btn_buy);

        // Any other idAddon, including the initial empty string, matches no case and leaves the
        // layout's own button text.
        switch (idAddon) {
            case "stingrayqello":
                button.setText(mData.getString("btn_subscription_quello"));
                break;
            case "stingraykaraoke":
                button.setText(mData.getString("btn_subscription_stingray"));
                break;
        }
        if (button != null) {
            // The lambda captures productType, so the presenter learns which product to confirm
            // for this inflated layout.
            button.setOnClickListener(view1 -> presenter.clickBuyConfirm(productType));
        }

        final TextView txtChangePayment = view.findViewById(R.id.txt_change_payment);
        // OR-ing the underline flag into the current flags keeps the flags the TextView already
        // has.
        txtChangePayment.setPaintFlags(txtChangePayment.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtChangePayment.setOnClickListener(view1 -> {
            presenter.clickChangePayment(productType);
        });
    }

    /**
     * Handles the result of AddPaymentMethodActivity, which redirectProvisionFragment starts with
     * request code 1. Only result code 2 with a payment that needs action moves on: action type
     * "PROVISION" goes to fragment 0, and any other type goes to fragment 1. Any exception, such
     * as a null data intent, is shown as a toast instead of being thrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1 && resultCode == 2) {
                PaymentVO payment = data.getParcelableExtra("PAYMENT_METHOD");
                if(payment != null && payment.isActionNeeded()) {
                    if("PROVISION".equals(payment.getActionType())) {
                        mCallback.changeFragment(0);
                    } else {
                        mCallback.changeFragment(1);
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
        // Fails fast at attach time, so later calls on mCallback can assume a host of the right
        // type.
        if(!(context instanceof UpsellCallback)) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + UpsellCallback.class.getSimpleName());
        }
        mCallback = (UpsellCallback) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Detaching and re-attaching rebuilds the view for the new configuration, which runs
        // onViewCreated and presenter.init again. commitAllowingStateLoss lets the transaction go
        // through even after state has been saved.
        super.onConfigurationChanged(newConfig);
        if(getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, before any view exists. The model
        // receives the context and the fragment arguments.
        presenter = new AddonsUpsellAlreadySubscribePresenter(this,
                new AddonsUpsellAlreadySubscribeModel(getContext(), getArguments()));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_upsell_already_subscribe, container, false);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar state is restored after returning from another
        // screen.
        if(mCallback != null) {
            mCallback.showBackToolbar(true);
            mCallback.showUserImage(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every field must be bound before presenter.init, because init calls back into setLegal,
        // setTermsAndCondition and the show methods, which read these fields.
        imgIcon = view.findViewById(R.id.img_banner_icon);
        rootPayment = view.findViewById(R.id.root_payment);
        txtTitle = view.findViewById(R.id.txt_title);
        txtTermsAndConditions = view.findViewById(R.id.terms_and_conditions);
        txtLegal = view.findViewById(R.id.legal_info);
        txtListening = view.findViewById(R.id.listeningText);
        presenter.init();
        setFonts(view);
    }

    @Override
    public void redirectPaymentFragment(ProductUpsell productUpsell) {
        // Moves to fragment 17 and passes the product in the bundle built by
        // UpsellNavigationUtils.
        mCallback.changeFragment(17, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
    }

    @Override
    public void redirectPincodeFragment() {
        mCallback.changeFragment(13);
    }

    @Override
    public void redirectProvisionFragment() {
        // Starts the add-payment activity with a new "MOBILE" payment of entity 2. Request code 1
        // links the result back to onActivityResult.
        Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
        PaymentVO newPayment = new PaymentVO("MOBILE");
        newPayment.setPaymentEntity(2);
        intent.putExtra("PAYMENT_METHOD", newPayment);
        startActivityForResult(intent, 1);
    }

    @Override
    public void redirectRedeemPincodeFragment() {
        mCallback.changeFragment(14);
    }

    @Override
    public void setDataInfo(String price, String payment, String periodicity) {
        // Does nothing when the view is gone. Each text field is null-checked separately, so a
        // layout that lacks one of them still fills the others.
        if(getView() != null) {
            final TextView txtPrice = getView().findViewById(R.id.txt_price);
            final TextView txtPayment = getView().findViewById(R.id.txt_payment);
            final TextView txtPeriodicity = getView().findViewById(R.id.txt_periodicity);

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
        txtLegal.setText(legal);
    }

    @Override
    public void setTermsAndCondition(String termsAndConditions) {
        txtTermsAndConditions.setText(termsAndConditions);
    }

    @Override
    public void setTitle(@Nullable final String title) {
        // The title is shown in the host toolbar, not in this fragment's layout.
        if(mCallback != null) {
            mCallback.setTxtTitle(title);
        }
    }

    @Override
    public void showDialogSucessOrError(String message, String title,  String buttonCancel, String buttonRetry, boolean success, int productType){
        // The dialog reads its content from static Companion setters, so every setter must run
        // before showDialogFragment creates it. Each string argument is a metadata key that
        // ApaManager turns into display text.
        DialogAddonsSignatureTutorial.Companion.setImgAddons("");
        DialogAddonsSignatureTutorial.Companion.setTxtHeader(ApaManager.getInstance().getMetadata().getString(title));
        DialogAddonsSignatureTutorial.Companion.setTxtContent1(ApaManager.getInstance().getMetadata().getString(message));
        DialogAddonsSignatureTutorial.Companion.setTxtBtnRight(ApaManager.getInstance().getMetadata().getString(buttonRetry));
        DialogAddonsSignatureTutorial.Companion.setTxtBtnLeft(ApaManager.getInstance().getMetadata().getString(buttonCancel));

        DialogAddonsSignatureTutorial.Companion.setCallbackBtnRigth(
                () -> {
                    // After a success with a known add-on, the right button continues to the
                    // host's subscription flow. In every other case it retries the purchase, so
                    // success false with productType 66 calls presenter.clickBuyConfirm(66) again.
                    if(success && !idAddon.equals("")) {
                        redirectBuyConfirm();
                    } else {
                        presenter.clickBuyConfirm(productType);
                    }
                }
        );
        showDialogFragment(DialogStartTutorial.TAG, DialogAddonsSignatureTutorial.class);
    }

    @Override
    public void showFinishDialog(GenericCallback<Void> callback) {
            DialogFinishSubscription dialogFinishSubscription = new DialogFinishSubscription();
            // Both buttons dismiss only while the dialog is visible. Only onSuccess reports back,
            // passing null to the caller's GenericCallback.
            dialogFinishSubscription.setCallback(new DialogFinishSubscriptionCallback() {
                @Override
                public void onCancel() {
                    if(dialogFinishSubscription.isVisible()) {
                        dialogFinishSubscription.dismiss();
                    }
                }

                @Override
                public void onSuccess() {
                    if(dialogFinishSubscription.isVisible()) {
                        dialogFinishSubscription.dismiss();
                    }
                    callback.onSuccess(null);
                }
            });
            // The dialog is shown on the parent fragment manager under its class name as the tag.
            dialogFinishSubscription.show(getParentFragmentManager(), DialogFinishSubscription.class.getSimpleName());

    }

    @Override
    public void showNewTitle(int idIcon) {
        // Reveals the root_new section and replaces the banner image with the icon the presenter
        // supplies.
        getView().findViewById(R.id.root_new).setVisibility(View.VISIBLE);
        imgIcon.setImageResource(idIcon);
    }

    @Override
    public void showNotPaymentActive() {
        // Because inflate is given rootPayment as its root, the layout is attached there and the
        // returned view is rootPayment itself. The button lookup therefore searches the whole
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_payment_empty, rootPayment);
        final Button button = view.findViewById(R.id.btn_select_payment);
        if (button != null) {
            button.setOnClickListener(view1 -> presenter.clickSelectedPayment());
        }
    }

    @Override
    public void showPaymentActive(int productType, int iconPayment, String accountPayment) {
        // Inflates the active-payment layout into rootPayment, then setViewPayment wires its icon,
        // account text and buttons.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_payment_info, rootPayment);
        setViewPayment(view, productType, iconPayment, accountPayment);
    }

    @Override
    public void showPaymentDetail(int productType, String textDetail){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_payment_detail, rootPayment);
        // In this layout, tapping the description text opens payment selection, just like the
        // empty-payment button.
        final TextView txtDescription = view.findViewById(R.id.txt_description);
        if (txtDescription != null) {
            TextViewFunctions.setRobotoTypeface(getContext(), txtDescription, "-Medium.ttf");
            txtDescription.setText(textDetail);
            txtDescription.setOnClickListener(view1 -> presenter.clickSelectedPayment());
        }

        final Button button = view.findViewById(R.id.btn_active);
        if (button != null) {
            // The activate button passes the productType of this call to the presenter.
            button.setOnClickListener(view1 -> presenter.clickActive(productType));
        }

    }

    @Override
    public void showPincodeTitle() {
        // Shows the pincode heading that setFonts styled earlier.
        getView().findViewById(R.id.txt_pincode).setVisibility(View.VISIBLE);
    }

    @Override
    public void showProvisionTitle(int icon) {
        // Shows the bundle section and restyles its title with the medium weight. The image is set
        // only if the layout contains image_bundle.
        getView().findViewById(R.id.root_bundle).setVisibility(View.VISIBLE);
        TextViewFunctions.setRobotoTypeface(getContext(), getView().findViewById(R.id.txt_title_bundle), "-Medium.ttf");
        ImageView imageBundle = getView().findViewById(R.id.image_bundle);
        if(imageBundle != null) {
            imageBundle.setImageResource(icon);
        }
    }

    @Override
    public void showSubscriptionDialog() {
            // The host activity owns and shows the subscription dialog.
            mCallback.showDialogSubscription();
    }
}
