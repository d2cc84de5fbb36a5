/*
 * Shows the email sign-up screen of the landing flow and acts as the view for a
 * RegisterEmailPresenter. initPresenter builds a RegisterEmailModel from the given email and
 * country plus the fragment arguments, and getPresenter hands that presenter back, so it is null
 * until initPresenter has run. After the view is created, the password input gets the default
 * typeface and the terms text is styled and made clickable. The presenter then drives the outcome
 * through redirectPincode, showCompleteDataScreen, showArtistTopScreen or goStartingActivity, and
 * reports broken password rules through showToolTipError.
 */
package com.alrarix.register.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.activities.NewLandingActivity;
import com.alrarix.components.PasswordTooltipPopupWindow;
import com.alrarix.fragments.AbstractLandingEmailFragment;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.mvp.BaseLandingEmailMVP;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.register.contract.RegisterMVP;
import com.alrarix.register.model.RegisterEmailModel;
import com.alrarix.register.presenter.RegisterEmailPresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.ThemeUtils;

import java.util.Map;

public class RegisterEmailFragment extends  AbstractLandingEmailFragment implements RegisterMVP.View {

    /**
     * Set only by initPresenter; both getPresenter and the terms click listener read it, so a tap
     * on the terms before initPresenter has run would find it null.
     */
    private RegisterEmailPresenter presenter;

    /**
     * Método para configurar el texto de términos y condiciones del landing
     */
    private void setTermsAndConditions() {
        // The layout may not contain the terms view, so every step below runs only when the lookup
        // finds it.
        TextView txtTermsConditions = (TextView) rootView.findViewById(R.id.tv_terms_conditions);

        if (txtTermsConditions != null) {
            TextViewFunctions.setRobotoTypeface(context, txtTermsConditions, "-Regular.ttf");

            // The metadata string is used as a format pattern: its single placeholder receives the
            // active-button color, and the filled-in text is parsed as HTML so that markup in the
            // string can show that color.
            txtTermsConditions.setText(Html.fromHtml(String.format(mApaManager.getMetadata().getString("new_terms_and_conditions"), ThemeUtils.getColorTextById(getContext(),R.color.landing_button_active))));

            // A tap first sends the terms analytics event through the presenter and only then
            // opens the legal screen.
            txtTermsConditions.setOnClickListener(v -> {
                presenter.sendAnalyticsTermsAndConditions();
                NavigationTransactionManager.showTermsAndConditionsLegals(getActivity());
            });
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.register_email;
    }

    @Override
    public BaseLandingEmailMVP.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void goStartingActivity() {
        Connectivity.goStartingActivity(getActivity());
    }

    @Override
    public void initPresenter(@NonNull String email, @NonNull String country) {
        // The model receives the fragment arguments as well as the email and country, so whatever
        // earlier screens put into the arguments reaches the registration request.
        RegisterEmailModel model = new RegisterEmailModel(getContext(), email, country, getArguments());
        presenter = new RegisterEmailPresenter(this, model);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditText password = rootView.findViewById(R.id.password);
        password.setTypeface(Typeface.DEFAULT);

        setTermsAndConditions();
    }

    @Override
    public void redirectPincode(String method) {
        // The landing activity switches to fragment index 4. It passes the method it received
        // under "BUNDLE_METHOD" and marks the register origin under "BUNDLE_LANDING". Any other
        // host activity leaves the screen unchanged.
        if (getActivity() instanceof NewLandingActivity) {
            Bundle data = new Bundle();
            data.putString("BUNDLE_METHOD", method);
            data.putString("BUNDLE_LANDING", "ANALYTICS_KEY_ORIGIN_REGISTER");
            ((NewLandingCallback)getActivity()).changeFragment(4,data);
        }
    }

    @Override
    public void showArtistTopScreen() {
        ActivityUtils.showRecommendationArtist(getActivity(), "login");
    }

    @Override
    public void showCompleteDataScreen() {
        ActivityUtils.showCompleteData(getActivity(), "ANALYTICS_KEY_ORIGIN_REGISTER", "ANALYTICS_KEY_METHOD_EMAIL");
    }

    @Override
    public void showToolTipError(Map<String, Boolean> ruleMap) {

        // Each entry of ruleMap pairs a password rule with whether it passed, and the tooltip
        // renders that map.
        final PopupWindow pw = new PasswordTooltipPopupWindow(getContext(), ruleMap);
        // The tooltip width matches the password input, so its edges line up with the field it
        // opens under.
        pw.setWidth(password.getWidth());
        pw.getContentView().setOnClickListener(view -> pw.dismiss());
        // The field shows the error background while the tooltip is up. The dismiss listener
        // restores the normal background on every dismissal, both the tap on the tooltip and any
        // other close.
        password.setBackgroundResource(R.drawable.landing_input_error_background);
        pw.setOnDismissListener(() -> password.setBackgroundResource(R.drawable.landing_input_background));

        // Zero offsets place the tooltip directly below the password input.
        pw.showAsDropDown(password, 0, 0);
    }
}
