/*
 * Shows a retained dialog confirming a subscription, shaped by whether the current subscription is
 * the family plan. onViewCreated binds the views, reads the MySubscription singleton, derives
 * isFamilyPlan from its product id, and then the helpers choose the banner, welcome text, new
 * label, invite button and provision label before a plan-selected analytics event is sent. The
 * helpers depend on the views and isFamilyPlan already being set, so they must run after those
 * assignments. Clicking accept or invite goes through onClick, which notifies the optional
 * callback and dismisses. Accept also sends a landing analytics event when the new onboarding flag
 * is on.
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
import com.alrarix.upsell.model.UpsellActivityModel;
import com.alrarix.utils.FamilyPlanUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class SubscriptionDialogFragment extends HomeAbstractDialogFragment implements View.OnClickListener {

    public static final String TAG = SubscriptionDialogFragment.class.getName();

    private ApaTextView txtWelcome;
    private ApaTextView txtNew;
    private ImageView imgBanner;
    private TextView lblProvision;

    private MySubscription mySubscription;
    private boolean isFamilyPlan;
    private Button btnAccept;
    private Button btnInvite;

    /**
     * May be null; onClick checks it before each call, so the dialog still dismisses without one.
     */
    private SubscriptionDialogCallback callback;


    // region CALLBACKS
    public interface SubscriptionDialogCallback {
        void clickAccept();

        void clickInvite();
    }
    // endregion


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Order for accept: notify the callback, send analytics, then dismiss.
        if (id == R.id.accept) {
            if (callback != null) {
                callback.clickAccept();
            }

            if (ApaManager.getInstance().getMetadata().useNewOnboarding()) {
                // A preview subscription maps to the no-plan key and any other to the active key,
                // but provision overrides both. For example, preview and provision both true gives
                // ANALYTICS_KEY_BUNDLE.
                String status = MySubscription.getInstance(getContext()).isPreview()
                        ? "ANALYTICS_KEY_NO_PLAN_USER"
                        : "ANALYTICS_KEY_ACTIVE_";

                if (MySubscription.getInstance(getContext()).isProvision()) {
                    status = "ANALYTICS_KEY_BUNDLE";
                }

                // MSISDN and SMART_LOGIN map to the carrier key and EMAIL to the email key, all
                // ignoring case. Any other value, null included, is sent unchanged, because
                // equalsIgnoreCase called on a literal returns false for null.
                String loginType = LoginRegisterReq.getLoginMethodSelected(getContext());
                if ("MSISDN".equalsIgnoreCase(loginType) || "SMART_LOGIN".equalsIgnoreCase(loginType)) {
                    loginType = "ANALYTICS_KEY_CARRIER";
                } else if ("EMAIL".equalsIgnoreCase(loginType)) {
                    loginType = "ANALYTICS_KEY_EMAIL";
                }

                AnalyticsManager.getInstance(getContext()).sendEvent(
                        "ANALYTICS_KEY_LANDING",
                        "ANALYTICS_KEY_LOGIN_AND_REGISTER",
                        loginType,
                        status,
                        "ANALYTICS_KEY_UNDERSTOOD"
                );
            }

            // Dismisses whether or not the analytics branch ran.
            dismiss();
        } else if (id == R.id.invite) {
            if (callback != null) {
                callback.clickInvite();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so the callback and fields persist while
        // the view is recreated.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return inflater.inflate(R.layout.subscription_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtWelcome = (ApaTextView) view.findViewById(R.id.txt_welcome);
        txtNew = (ApaTextView) view.findViewById(R.id.txt_new);
        imgBanner = (ImageView) view.findViewById(R.id.img_banner_icon);
        lblProvision = (TextView) view.findViewById(R.id.label_provision);

        btnAccept = (Button) view.findViewById(R.id.accept);
        // This fragment is the listener for both buttons, and onClick tells them apart by view id.
        btnAccept.setOnClickListener(this);
        btnInvite = (Button) view.findViewById(R.id.invite);
        btnInvite.setOnClickListener(this);

        mySubscription = MySubscription.getInstance(getContext());
        // A case-insensitive match of the product id against the text "64"; every helper below
        // reads the result.
        isFamilyPlan = String.valueOf(64).equalsIgnoreCase(mySubscription.getProductId());

        setFonts();
        setImage();
        setWelcome();

        showNew();
        showButtons();

        // The provision label is visible only when new onboarding is enabled and the subscription
        // is a provision.
        showLabelProvision(ApaManager.getInstance().getMetadata().useNewOnboarding()
                && MySubscription.getInstance(getContext()).isProvision());

        // Runs on every view creation, so a recreated view of this retained dialog sends the event
        // again.
        sendAnalytic();
    }

    // region PRIVATE METHODS
    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), btnAccept, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), btnInvite, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), txtNew, "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), txtWelcome, "-Bold.ttf");
    }

    private void setImage() {
        imgBanner.setImageResource(isFamilyPlan ? R.drawable.ic_logo_claromusica_planfamliar : R.drawable.ic_logo_claromusica_ilimitado);
    }

    private void setWelcome() {
        txtWelcome.setApaText(isFamilyPlan ? "welcome_to" : "welcome_at");
    }

    private void showNew() {
        // The new label is hidden for the family plan and shown otherwise.
        txtNew.setVisibility(isFamilyPlan ? View.GONE : View.VISIBLE);
    }

    private void showButtons() {
        // This only ever makes the invite button visible; otherwise it keeps whatever visibility
        // the layout gives it.
        if (canRedirectFPHome()) {
            btnInvite.setVisibility(View.VISIBLE);
        }
    }

    private boolean canRedirectFPHome() {
        // True only when FamilyPlanUtils reports a family plan and this subscription's product id
        // matched.
        return FamilyPlanUtils.hasFamilyPlan() && isFamilyPlan;
    }

    private void sendAnalytic() {
        AnalyticsManager.getInstance(getContext())
                .sendEvent(
                        "ANALYTICS_KEY_ACTION_SELECT_PLAN",
                        "ANALYTICS_KEY_LABEL_SUCCESSFUL",
                        UpsellActivityModel.getCurrentPaymentAnalyticsLabel()
                );
    }
    // endregion


    @Override
    public String getDialogId() {
        return "subscription";
    }

    // region PUBLIC METHODS
    public void setCallback(SubscriptionDialogCallback callback) {
        this.callback = callback;
    }

    public void showLabelProvision(boolean isProvision) {
        // Public, but lblProvision is only bound in onViewCreated, so calling this earlier would
        // dereference null.
        lblProvision.setVisibility(isProvision ? View.VISIBLE : View.GONE);
    }
    // endregion

}
