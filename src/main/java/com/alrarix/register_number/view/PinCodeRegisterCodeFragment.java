/*
 * Shows a pin code entry screen, passes clicks and text changes to a presenter, and answers the
 * presenter's callbacks by adding a payment method, showing errors or a retry dialog, and leaving
 * the screen. onAttach stores the host as an upsell or a landing callback, never both, and every
 * exit path tries the landing route first, then the upsell route, and otherwise finishes the
 * activity. onCreate builds the presenter, which must exist before onViewCreated calls init.
 * onViewCreated binds etNumber and btFinish, which the text watcher and the presenter's view
 * callbacks then use.
 */
package com.alrarix.register_number.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.PincodeRetryDialog;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.OnBackPressedCallback;
import com.alrarix.interfaces.PincodeRetryDialogListener;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.contract.PinCodeRegisterMVP;
import com.alrarix.register_number.model.PinCodeRegisterModel;
import com.alrarix.register_number.presenter.PinCodeRegisterPresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.ThemeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PinCodeRegisterCodeFragment extends AbstractFragment implements PinCodeRegisterMVP.View,
        OnBackPressedCallback {

    public static final String PINCODE_SUCCESS = "pincode_success";
    public static final String BUNDLE_TYPE_LANDING = "BUNDLE_LANDING";
    public static final String BUNDLE_METHOD = "BUNDLE_METHOD";
    public static final String IS_PIN_CODE = "isPinCode";

    private PinCodeRegisterMVP.Presenter presenter;
    private UpsellCallback upsellCallback;
    private NewLandingCallback landingCallback;

    private Button btFinish;
    private EditText etNumber;
    /**
     * These defaults apply when the arguments lack BUNDLE_METHOD or BUNDLE_TYPE_LANDING; both are
     * passed to the model and also steer goNextViewFromLanding and getTypeLanding.
     */
    private String method = "ANALYTICS_KEY_METHOD_MOBILE";
    private String typeLanding = "ANALYTICS_KEY_ORIGIN_LOGIN";

    @Override
    public void addPaymentMethod(PaymentVO payment, String title) {
        // Request code 1 is the only code onActivityResult handles, and only with result code 2
        // does it pass the returned PaymentVO back to the presenter.
        Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
        intent.putExtra("PAYMENT_METHOD", payment);
        intent.putExtra("BUNDLE_TITLE", title);
        intent.putExtra(IS_PIN_CODE, true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void customBackPressed() {
        // A landing host moves on to the next landing screen and an upsell host ends its own flow;
        // only when neither callback is set is the activity finished directly.
        if(landingCallback != null) {
            goNextViewFromLanding();
        } else if (upsellCallback != null) {
            upsellCallback.finish();
        } else if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The finish button is enabled while the field holds at least one character, and clearing
        // the field disables it again.
        btFinish.setEnabled(s.length() != 0);
    }

    @Override
    public String getPinCode() {
        return etNumber.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while reading the result is caught and shown as a short toast with the
        // exception text, for example when data is null with result code 2.
        try {
            if (requestCode == 1) {
                if (resultCode == 2) {
                    PaymentVO payment = data.getParcelableExtra("PAYMENT_METHOD");
                    if (payment != null) {
                        presenter.onResultAddPayment(payment);
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Upsell is checked first, so a host that implements both interfaces is treated as upsell
        // only, and landingCallback stays null.
        if(context instanceof  UpsellCallback) {
            upsellCallback = (UpsellCallback) context;
        } else if(context instanceof  NewLandingCallback) {
            landingCallback = (NewLandingCallback) context;
        }
    }

    @Override
    public void onBackPressed() {
        customBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key missing from the arguments keeps the field default through getString's fallback
        // value.
        if (getArguments() != null){
            method = getArguments().getString(BUNDLE_METHOD, method);
            typeLanding = getArguments().getString(BUNDLE_TYPE_LANDING, typeLanding);
        }
        // onAttach runs before onCreate, so isFromLading already reflects the host when the model
        // is built.
        presenter = new PinCodeRegisterPresenter(this,
                new PinCodeRegisterModel(context, isFromLading(), typeLanding, method));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_register_pincode, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only a landing host is told to hide its toolbar title; an upsell host is left untouched.
        if (landingCallback != null)
            landingCallback.hideToolbarTitle();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etNumber = view.findViewById(R.id.edit_text_number);
        btFinish = view.findViewById(R.id.button_next);

        // The fragment itself is the text watcher, so onTextChanged drives btFinish from here on.
        // init runs after the views are bound because view methods the presenter can call, such as
        // setCodeLength, use etNumber.
        etNumber.addTextChangedListener(this);
        presenter.init();
        setupTermsAndConditions();

        Button btCancel = view.findViewById(R.id.button_cancel);
        btCancel.setOnClickListener(v -> presenter.onCancelClick());
        btFinish.setOnClickListener(v -> presenter.onValidateClick());

        if (upsellCallback != null) {
            upsellCallback.setTxtTitle(presenter.getTitle());
            upsellCallback.showBackToolbar(true);
            // The back type falls back to 0 when there are no arguments or the BACK_NAVIGATION key
            // is absent.
            int type = getArguments() != null && getArguments().containsKey("BACK_NAVIGATION") ?
                    getArguments().getInt("BACK_NAVIGATION", 0) : 0;
            upsellCallback.setBackType(type);
        } else if (landingCallback != null) {
            landingCallback.setTxtTitle(presenter.getTitle());
        }
    }

    @Override
    public void setCodeLength(int length) {
        // This replaces every existing filter with a single length limit, so a length of 6 stops
        // input after six characters.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void showErrorAlert() {
        if (getActivity() != null) {
            // The dialog's action runs validation again through the same presenter call as the
            // finish button; a null dialog is simply not shown.
            Dialog dialog = DialogCustom.dialogGenericError(getActivity(), null,
                    () -> presenter.onValidateClick());
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void showPinCodeAppliedSuccessful() {
        if(upsellCallback != null) {
            upsellCallback.upgradeSubscription();
        } else if (landingCallback != null){
            // Loading stays visible until the landing host's upgrade callback fires; then it is
            // hidden at once and landing navigation continues.
            showLoading();
            landingCallback.upgradeSubscription(user -> {
                hideLoadingImmediately();
                goNextViewFromLanding();
            });
        }
    }

    @Override
    public void showPincodeRetry() {
        // Continue-free reports to the presenter and then leaves through customFinish, while retry
        // reports and then redeems the pin code again with the payment method.
        showDialogFragment(PincodeRetryDialog.TAG, PincodeRetryDialog.class)
                .setButtonListener(new PincodeRetryDialogListener() {
                    @Override
                    public void onContinueFree() {
                        presenter.onClickContinueFree();
                        customFinish();
                    }

                    @Override
                    public void onRetry() {
                        presenter.onClickRetry();
                        presenter.redeemPincodeWithPaymentMethod();
                    }
                });
    }

    @Override
    public void showToolTipError(String message) {
        // The message appears in a focusable popup below the number field, as wide as the field,
        // and tapping the popup dismisses it.
        PopupWindow popUp = new PopupWindow(getContext());

        View popupLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);
        TextView tvMessage = popupLayout.findViewById(com.facebook.R.id.message);

        tvMessage.setText(message);
        popupLayout.setOnClickListener(v -> popUp.dismiss());

        popUp.setContentView(popupLayout);
        popUp.setWidth(etNumber.getWidth());
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setBackgroundDrawable(null);
        popUp.setFocusable(true);

        // The field switches to an error background while the popup is shown, and the dismiss
        // listener restores the normal background.
        etNumber.setBackgroundResource(R.drawable.landing_input_error_background);
        popUp.setOnDismissListener(()-> etNumber.setBackgroundResource(R.drawable.landing_input_background));
        popUp.showAsDropDown(etNumber, 0, 0);
    }

    /**
     * True only when the host is a landing callback; the model receives this value in onCreate.
     */
    private boolean isFromLading(){
        return landingCallback != null;
    }

    private void customFinish(){
        if(landingCallback != null) {
            goNextViewFromLanding();
        } else if (upsellCallback != null) {
            // Unlike customBackPressed, the upsell path sets back type 3 before finishing.
            upsellCallback.setBackType(3);
            upsellCallback.finish();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void goNextViewFromLanding(){
        // Complete data, or the label method tested here, leads to either the artist
        // recommendation screen or the responsive UI activity, depending on showArtistTop.
        // Otherwise the complete-data screen opens with the analytics origin and the method.
        if (presenter.hasDataComplete() || "ANALYTICS_KEY_LABEL_FACEBOOK".equals(method)) {
            if (presenter.showArtistTop()) {
                ActivityUtils.showRecommendationArtist(getActivity(), "login");
            } else {
                Connectivity.goResponsiveUIActivity(getActivity());
            }
        }
        else
            ActivityUtils.showCompleteData(getActivity(), getTypeLanding(), method);
    }

    private String getTypeLanding(){
        // Any typeLanding other than the login key maps to PINCODE_REGISTER, so PINCODE_UPSELL is
        // never returned here.
        return typeLanding.equals("ANALYTICS_KEY_ORIGIN_LOGIN") ? Analytics.PINCODE_LOGIN : Analytics.PINCODE_REGISTER;
    }

    private void setupTermsAndConditions() {
        TextView tvTerms = rootView.findViewById(R.id.tv_terms_conditions);
        if (tvTerms != null) {
            TextViewFunctions.setRobotoTypeface(context, tvTerms, "-Regular.ttf");
            // The metadata text is used as a format string whose placeholder receives the active
            // button colour, and the result is rendered as HTML.
            tvTerms.setText(Html.fromHtml(String.format(mApaManager.getMetadata().getString("new_terms_and_conditions"),
                    ThemeUtils.getColorTextById(getContext(), R.color.landing_button_active))));
            // A tap first reports to the presenter and then opens the legal terms screen.
            tvTerms.setOnClickListener(view -> {
                presenter.onClickTermsAndConditions();
                NavigationTransactionManager.showTermsAndConditionsLegals(getActivity());
            });
        }
    }

    /**
     * Source-only constraint limiting annotated strings to these three analytics labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Analytics.PINCODE_LOGIN, Analytics.PINCODE_REGISTER, Analytics.PINCODE_UPSELL})
    public @interface Analytics {
        String PINCODE_LOGIN = "PINCODE_LOGIN";
        String PINCODE_REGISTER = "PINCODE_REGISTER";
        String PINCODE_UPSELL = "PINCODE_UPSELL";
    }
}
