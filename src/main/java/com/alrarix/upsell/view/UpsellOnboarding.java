/*
 * Landing screen of the upsell flow showing the user's number, a looping benefits carousel, weekly
 * and monthly plan cards, legal text, and links to terms, pincode entry and the free version.
 * onViewCreated builds the presenter with a model over the fragment arguments, binds views and
 * fonts, then calls presenter.init, which fills the screen through the view methods. Clicks are
 * logged to analytics, then handled here for terms, pincode and free, or passed to the presenter
 * for the plan cards. Navigation goes through the host activity, which must implement
 * UpsellCallback, and products the presenter returns are stored back into the arguments bundle.
 */
package com.alrarix.upsell.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.adapters.BenefitsAdapter;
import com.alrarix.components.CardButtonPlan;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.models.Benefit;
import com.alrarix.models.ProductsReq;
import com.alrarix.upsell.contract.UpsellOnboardingMVP;
import com.alrarix.upsell.model.UpsellOnboardingModel;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.presenter.UpsellOnboardingPresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.kenilt.circleindicator.CirclePageIndicator;
import com.kenilt.loopingviewpager.scroller.AutoScroller;
import com.kenilt.loopingviewpager.widget.LoopingViewPager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

import java.util.ArrayList;

public class UpsellOnboarding extends AbstractFragment implements UpsellOnboardingMVP.View, View.OnClickListener {
    private CirclePageIndicator indicatorBenefits;
    private LoopingViewPager pagerBenefits;
    private CardButtonPlan cardWeekly;
    private CardButtonPlan cardMonthly;
    private TextView txtLegal;
    private TextView number;
    private UpsellCallback mCallback;
    private TextView cardPlanLabel;
    private UpsellOnboardingMVP.Presenter presenter;
    private TextView btnFree;
    private TextView btnPincode;
    private TextView lblTermsAndConditions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_upsell_onboarding, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built here, not in onCreate, so it exists only once the view is
        // created; onDestroyView relies on that order.
        presenter = new UpsellOnboardingPresenter(this, new UpsellOnboardingModel(context, getArguments()));
        initViews(view);
        setFonts();
        // init comes last because the presenter fills views that initViews and setFonts must
        // already have prepared.
        presenter.init();
    }

    private void initViews(View view) {
        number = view.findViewById(R.id.number);
        cardPlanLabel = view.findViewById(R.id.card_plan_top_label);
        pagerBenefits = view.findViewById(R.id.benefits);
        indicatorBenefits = view.findViewById(R.id.benefits_indicator);
        cardMonthly = view.findViewById(R.id.card_button_plan_monthly);
        // Every clickable view shares this fragment as listener; onClick tells them apart by view
        // id.
        cardMonthly.setOnClickListener(this);
        cardWeekly = view.findViewById(R.id.card_button_plan_weekly);
        cardWeekly.setOnClickListener(this);
        txtLegal = view.findViewById(R.id.txt_legal);
        lblTermsAndConditions = view.findViewById(R.id.label_terms_and_conditions);
        lblTermsAndConditions.setPaintFlags(lblTermsAndConditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lblTermsAndConditions.setOnClickListener(this);
        btnFree = view.findViewById(R.id.btn_free);
        btnFree.setOnClickListener(this);
        btnFree.setPaintFlags(btnFree.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnPincode = view.findViewById(R.id.btn_pincode);
        btnPincode.setOnClickListener(this);
        btnPincode.setPaintFlags(btnPincode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setFonts() {
        final String fontBold = "-Bold.ttf";
        final String fontRegular = "-Regular.ttf";
        TextViewFunctions.setRobotoTypeface(context, number, fontBold);
        TextViewFunctions.setRobotoTypeface(context, cardPlanLabel, fontBold);
        TextViewFunctions.setRobotoTypeface(context, txtLegal, fontRegular);
        TextViewFunctions.setRobotoTypeface(context, lblTermsAndConditions, fontBold);
        // This view is found through getView, which returns the created view here because setFonts
        // runs from onViewCreated.
        TextViewFunctions.setRobotoTypeface(context, getView().findViewById(R.id.card_plan_advertisement), fontRegular);
        TextViewFunctions.setRobotoTypeface(context, btnFree, fontBold);
        TextViewFunctions.setRobotoTypeface(context, btnPincode, fontBold);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the host's back toolbar is hidden and back type 5 is set;
        // both are skipped when no callback is attached.
        if (mCallback != null) {
            mCallback.showBackToolbar(false);
            mCallback.setBackType(5);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UpsellCallback) {
            mCallback = (UpsellCallback) context;
        } else {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + UpsellCallback.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setNumberPhone(String number) {
        this.number.setText(number);
    }

    @Override
    public void setLabelImage(String labelImage) {
        cardPlanLabel.setText(labelImage);
    }

    @Override
    public void setPager(@NonNull final ArrayList<Benefit> benefits, int scrollTime) {
        // The indicator is bound after the adapter is set so it follows this pager; the
        // AutoScroller is tied to the fragment lifecycle and given scrollTime.
        pagerBenefits.setAdapter(new BenefitsAdapter(benefits));
        indicatorBenefits.setViewPager(pagerBenefits);
        AutoScroller s = new AutoScroller(pagerBenefits, getLifecycle(), scrollTime);
        s.setAutoScroll(true);

        // pause auto scrolling while the user drags, resume when idle
        pagerBenefits.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            // Only idle and dragging change auto scroll; settling keeps the current state, so
            // after a drag scrolling stays off until the pager comes to rest.
            @Override
            public void onPageScrollStateChanged(final int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        s.setAutoScroll(true);
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        s.setAutoScroll(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void saveProducts(ArrayList<ProductUpsell> productUpsells) {
        // Products are written into this fragment's own arguments bundle under ProductsReq.ID, so
        // they stay with the fragment.
        getArguments().putParcelableArrayList(ProductsReq.ID, productUpsells);
    }

    @Override
    public void setProductCardMonthly(String productName, String price, String cycle) {
        cardMonthly.setButtonText(productName);
        cardMonthly.setPrice(price);
        cardMonthly.setPeriodicity(cycle);
    }

    @Override
    public void setProductCardWeekly(String productName, String price, String cycle) {
        cardWeekly.setButtonText(productName);
        cardWeekly.setPrice(price);
        cardWeekly.setPeriodicity(cycle);
    }

    @Override
    public void setTextLegal(String text) {
        txtLegal.setText(text);
    }

    /**
     * Opens the payment screen with the chosen product packed into its bundle.
     */
    @Override
    public void redirectPaymentFragment(ProductUpsell productUpsell) {
        // 16: payment screen
        mCallback.changeFragment(16, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
    }

    @Override
    public void showLegal(boolean show) {
        txtLegal.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPincode(boolean isVisible) {
        btnPincode.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Ends onboarding through the host; the free-version link also comes here.
        mCallback.onFinishOnboarding();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the presenter release its work when the view is torn down.
        presenter.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Each branch sends an event under the landing and select-plan keys before acting on the
        // click.
        final AnalyticsManager analytics = AnalyticsManager.getInstance(getContext());
        switch (view.getId()) {
            case R.id.btn_pincode:
                analytics.sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_SELECT_PLAN", "ANALYTICS_KEY_I_HAVE_PINCODE");
                // 14: pincode screen
                mCallback.changeFragment(14);
                break;
            case R.id.label_terms_and_conditions:
                analytics.sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_SELECT_PLAN", "ANALYTICS_KEY_TERMS_AND_CONDITIONS_NO_ACC");
                // Terms open through the navigation manager using the inherited activity field.
                NavigationTransactionManager.showTermsAndConditionsLegals(activity);
                break;
            case R.id.btn_free:
                analytics.sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_SELECT_PLAN", "ANALYTICS_KEY_FREE_VERSION");
                finish();
                break;
            case R.id.card_button_plan_weekly:
                analytics.sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_SELECT_PLAN", "ANALYTICS_KEY_TRY_FREE_WEEK");
                // Plan cards are left to the presenter, which decides the next step, such as
                // redirectPaymentFragment.
                presenter.clickButtonWeekly();
                break;
            case R.id.card_button_plan_monthly:
                analytics.sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_SELECT_PLAN", "ANALYTICS_KEY_TRY_FREE_MONTH");
                presenter.clickButtonMonthly();
                break;
        }
    }
}
