/*
 * Shows an unlimited-account welcome dialog in one of two layouts, picked by the isPinCode
 * argument read in onCreate. onViewCreated binds the views, applies fonts and the banner, then
 * either fills the expiration date and description and sends the pincode analytics event, or hides
 * the next-payment line and sends the registration event. The accept button dismisses the dialog
 * and then calls buttonListener from the base class.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaTextView;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.SubscriptionUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class UnlimitedAccountDialogFragment extends HomeAbstractDialogFragment {

    public static final String TAG = UnlimitedAccountDialogFragment.class.getName();

    private ImageView imgBanner;

    private ApaTextView tvNextPayment;

    private Button btnAccept;

    /**
     * Read once in onCreate; stays false when there are no arguments, which selects the plain
     * layout.
     */
    private boolean isPinCode;

    /**
     * Metadata key of the description text, saved under PinCodeDialog.TAG so that a recreated view
     * shows the same text.
     */
    private String textDescription;

    /**
     * Any login method other than EMAIL is reported as mobile.
     */
    private String getPaymentMethod() {
        if (LoginRegisterReq.getLoginMethodSelected(getContext()).equals("EMAIL")) {
            return "ANALYTICS_KEY_METHOD_EMAIL";
        } else {
            return "ANALYTICS_KEY_METHOD_MOBILE";
        }
    }

    /**
     * Saved state wins. Otherwise the cache entry under PinCodeDialog.TAG decides, read with 4 as
     * its default: a missing entry yields the without-payment key, and only a stored 3 yields
     * pincode_description.
     */
    private String getTextDescription(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(PinCodeDialog.TAG)) {
            return savedInstanceState.getString(PinCodeDialog.TAG);
        } else {
            if (MemCacheHelper.getInstance().getMemCache(PinCodeDialog.TAG, 4) == 3) {
                return "pincode_description";
            } else {
                return "pincode_without_payment_description";
            }
        }

    }

    private void sendAnalytics() {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(getContext());
        analyticsManager.sendEvent("ANALYTICS_KEY_HOME_FREE", "ANALYTICS_KEY_REGISTRO", this.getPaymentMethod(), "ANALYTICS_KEY_DIALOG_UNLIMITED", "ANALYTICS_KEY_DIALOG_START");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPinCode = getArguments().getBoolean("isPinCode");
        }
        // Retained across configuration changes, so isPinCode and textDescription survive with the
        // instance.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return isPinCode ? inflater.inflate(R.layout.unlimited_account_dialog_pincode, container, false)
                : inflater.inflate(R.layout.unlimited_account_dialog, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PinCodeDialog.TAG, textDescription);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgBanner = (ImageView) view.findViewById(R.id.img_banner_icon);
        tvNextPayment = (ApaTextView) view.findViewById(R.id.txt_next_payment);
        btnAccept = (Button) view.findViewById(R.id.accept);
        setFonts();
        setImage();
        if (isPinCode) {
            TextView txtDateExpiration = (TextView) view.findViewById(R.id.txt_date_expiration);
            // The date source follows the metadata gateway flag: either the subscription's
            // expiration date as it is, or the pincode final date passed through formatPinCodeDate
            // first. Both then go through dateFormat.
            txtDateExpiration.setText( SubscriptionUtils.dateFormat( ApaManager
                            .getInstance()
                            .getMetadata()
                            .usesGatewayBr() ? MySubscription.getInstance(getContext()).getDtExpiration() :
                            SubscriptionUtils.formatPinCodeDate(MySubscription.getInstance(getContext()).getPincodeFinalDateSubscription()),
                    true, getActivity()));
            textDescription = getTextDescription(savedInstanceState);
            if (getView().findViewById(R.id.txt_description) != null) {
                ApaTextView tvDescription = (ApaTextView) view.findViewById(R.id.txt_description);
                tvDescription.setApaText(textDescription);
            }
            TextViewFunctions.setRobotoTypeface(getContext(), (TextView) view.findViewById(R.id.txt_description), "-Regular.ttf");
            TextViewFunctions.setRobotoTypeface(getContext(), txtDateExpiration, "-Bold.ttf");
            // Both cache entries are cleared once used, so a later dialog with no saved state
            // falls back to the without-payment description.
            if( MemCacheHelper.getInstance().getMemCache("isPinCode" ) != null ){
                MemCacheHelper.getInstance().deleteFromCache("isPinCode");
                MemCacheHelper.getInstance().deleteFromCache(PinCodeDialog.TAG);
            }
            sendAnalyticsPincode();
        } else {
            tvNextPayment.setVisibility(View.GONE);
            sendAnalytics();
        }

        // The dialog is dismissed before the listener runs, so the callback sees it already
        // closing.
        btnAccept.setOnClickListener(v -> {
            dismiss();
            buttonListener.onClickButton();
        });
    }

    @Override
    public String getDialogId() {
        return "unlimited_account";
    }

    private void sendAnalyticsPincode() {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(getContext());
        analyticsManager.sendEvent("ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_CATEGORY_SELECT_PLAN", "ANALYTICS_KEY_LABEL_UPSELL_CODE", "ANALYTICS_KEY_DIALOG_NEW_UNLIMITED", "ANALYTICS_KEY_AGREED");
    }


    private void setFonts() {
        if (getView() != null) {
            TextViewFunctions.setRobotoTypeface(getContext(), (TextView) getView().findViewById(R.id.txt_welcome), "-Bold.ttf");
            TextViewFunctions.setRobotoTypeface(getContext(), tvNextPayment, "-Regular.ttf");
            TextViewFunctions.setRobotoTypeface(getContext(), btnAccept, "-Regular.ttf");
        }
    }

    private void setImage() {
        imgBanner.setImageResource(R.drawable.ic_logo_claromusica_ilimitado);
    }
}
