/*
 * Shows the register variant of the screen where the user enters either an email or a phone
 * number. It supplies the layout, a RegisterEmailOrNumberModel built from its arguments and the
 * type value 1. It turns each outcome into landing navigation: an email moves to fragment index 9
 * with the address under "email", a phone number to index 10 under "number", and redirectLayout
 * forwards a prepared bundle to index 1. After the view is created, the terms text is styled and
 * linked to the legal screen.
 */
package com.alrarix.register.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.fragments.AbstractEmailOrNumberFragment;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.alrarix.register.model.RegisterEmailOrNumberModel;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.utils.ThemeUtils;

/**
 * Clase que maneja la logica de vistas de login or signup view
 * */
public class RegisterEmailOrNumberFragment extends AbstractEmailOrNumberFragment {

    /**
     * Método para configurar el texto de términos y condiciones
     * del landing
     */
    private void setTermsAndConditions() {
        // Declared final so the click lambda below can capture it, and checked for null because
        // the layout may lack the terms view.
        final TextView txtTermsConditions = rootView.findViewById(R.id.tv_terms_conditions);
        if (txtTermsConditions != null) {
            TextViewFunctions.setRobotoTypeface(context, txtTermsConditions, "-Regular.ttf");
            // The metadata pattern gets the active-button color in its placeholder and is then
            // parsed as HTML. Unlike the email screen, a tap here opens the legal screen without
            // sending an analytics event.
            txtTermsConditions.setText(Html.fromHtml(String.format(mApaManager.getMetadata().getString("new_terms_and_conditions"),
                    ThemeUtils.getColorTextById(getContext(),R.color.landing_button_active))));

            txtTermsConditions.setOnClickListener(view -> NavigationTransactionManager.showTermsAndConditionsLegals(getActivity()));
        }
    }

    @Override
    public void changeEmailFragment(String email) {
        // Navigation runs only when the host activity implements NewLandingCallback; otherwise the
        // entered email is dropped and the screen stays.
        if (getActivity()instanceof NewLandingCallback) {
            Bundle data = new Bundle();
            data.putString("email",email);
            ((NewLandingCallback)getActivity()).changeFragment(9,data);
        }
    }

    @Override
    public void changeSMSFragment(final String phone) {
        // Same guard as for email. The phone number travels under the key "number" to fragment
        // index 10.
        if (getActivity()instanceof NewLandingCallback) {
            Bundle data = new Bundle();
            data.putString("number", phone);
            ((NewLandingCallback)getActivity()).changeFragment(10,data);
        }
    }

    @Override
    public int getIdLayout() {
        return R.layout.register_email_or_number;
    }

    /**
     * Crea el modelo de registro con los argumentos del fragment
     */
    @Override
    public EmailOrNumberMVP.Model getModel(Context context, final Bundle args) {
        // The context and args parameters are not read; the model takes the fragment's own
        // getContext() and getArguments().
        return new RegisterEmailOrNumberModel(getContext(), getArguments());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTermsAndConditions();
    }

    @Override
    public void changeViewVisibility(int visibility) {
    }

    @Override
    public void showFacebookButton(boolean show) {
    }

    @Override
    public void redirectLayout(Bundle data) {
        // Uses the stored landingCallback instead of casting the activity. When that field is null
        // nothing happens and the bundle is discarded.
        if (landingCallback != null) {
            landingCallback.changeFragment(1,data);
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
