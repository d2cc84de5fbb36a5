/*
 * Provides the shared screen for typing an email or phone number during login or registration;
 * subclasses supply the layout, model, type and redirect handling. onCreate builds the presenter
 * from the subclass's model and registers a Facebook callback manager. onViewCreated binds the
 * input, next, cancel, redirect and Facebook controls, then notifies the presenter and sends the
 * screen analytic. From then on the presenter drives the view: hints, subtitle, error tooltip or
 * alert, and moves to the pincode, forgot-password, home or artist recommendation screens. The
 * typed text survives recreation through the saved state bundle.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.activities.NewLandingActivity;
import com.alrarix.components.ApaButton;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.register.contract.EmailOrNumberMVP;
import com.alrarix.register.presenter.EmailOrNumberPresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractEmailOrNumberFragment extends AbstractFragment implements EmailOrNumberMVP.View {

    /**
     * Bundle key under which the typed input is saved and restored across recreation.
     */
    public static final String NUMBER = "number";
    /**
     * Set only when the attached context implements NewLandingCallback; otherwise it stays null
     * and initSmsReceiver does nothing.
     */
    public NewLandingCallback landingCallback;
    public EditText input;
    public TextView subtitle;
    public TextView tvTitle;
    public ApaButton btnFacebook;
    public EmailOrNumberMVP.Presenter presenter;
    private TextView tvRedirect;
    /**
     * Created in onCreate and given every activity result, so the Facebook SDK can complete a
     * login started from this fragment.
     */
    private CallbackManager callbackManager;

    /**
     * Carries the redirect flag that the subclass's redirectLayout receives when the redirect text
     * is tapped.
     */
    private Bundle getBundleRedirect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(NewLandingActivity.BUNDLE_REDIRECT, true);

        return bundle;
    }

    /**
     * Uses getView, so it is only called from onViewCreated once the view exists.
     */
    private void setStyle() {
        TextViewFunctions.setRobotoTypeface(context, getView().findViewById(R.id.btn_facebook), "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(context, getView().findViewById(R.id.next), "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(context, getView().findViewById(R.id.cancel), "-Bold.ttf");
    }

    @Override
    @NonNull
    public String getInputText() {
        return input.getText().toString();
    }

    @Override
    public void goBackNavigation() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void initSmsReceiver() {
        if (landingCallback != null) {
            landingCallback.initSmsReceiver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the callback registered in onCreate deliver the Facebook
        // login outcome to the presenter.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof NewLandingCallback) {
            landingCallback = (NewLandingCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getModel is abstract, so each subclass supplies the model, built from the context and
        // the fragment arguments.
        presenter = new EmailOrNumberPresenter(this, getModel(getContext(), getArguments()));
        callbackManager = CallbackManager.Factory.create();
        // The presenter's Facebook callback is tied to this fragment's callback manager, so it
        // only hears results forwarded through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, presenter.getFacebookCallback());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getIdLayout(), container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current input so onViewCreated can put it back after the fragment is
        // recreated.
        outState.putString(NUMBER, input.getText().toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        input = view.findViewById(R.id.input);
        tvTitle = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        tvRedirect = view.findViewById(R.id.redirect);
        // Some layouts have no redirect link. When one is present, a tap sends an analytic first
        // and then hands the redirect bundle to the subclass.
        if (tvRedirect != null) {
            tvRedirect.setOnClickListener(v -> {
                presenter.sendAnalyticRedirect();
                redirectLayout(getBundleRedirect());
            });
        }
        TextView next = view.findViewById(R.id.next);
        next.setOnClickListener(v -> {
            // The keyboard is hidden before the presenter acts on the input.
            hideKeyboard();
            presenter.onNextClick();
        });
        TextViewFunctions.setRobotoTypeface(context, next, "-Bold.ttf");
        // The keyboard's done action reuses the next button's click, so both paths hide the
        // keyboard and call onNextClick.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                next.performClick();
                return true;
            }
            return false;
        });
        rootView.findViewById(R.id.cancel).setOnClickListener(v -> presenter.onCancelClick());

        if (savedInstanceState != null) {
            // Restores the text saved under NUMBER in onSaveInstanceState.
            input.setText(savedInstanceState.getString(NUMBER));
        }

        btnFacebook = view.findViewById(R.id.btn_facebook);
        if (btnFacebook != null) {
            btnFacebook.setOnClickListener(v -> {
                // Logging out of an existing Facebook session first makes each press start a fresh
                // login asking for the public profile and email permissions.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                List<String> permissions = Arrays.asList("public_profile","email");

                // Passing the fragment routes the login result back to this fragment's
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions( this, permissions);
            });
        }

        setStyle();
        // The presenter is notified only after every listener and the restored text are in place.
        presenter.onViewCreated();
        presenter.sendScreenAnalytic();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The keyboard opens only for an empty field, so it stays closed when text was restored.
        if (input.getText().toString().isEmpty()) {
            Util.showKeyboard(input);
        }
    }

    @Override
    public void redirectPincode(String inputText) {
        // The activity performs the switch through changeFragment with a bundle holding the input
        // and the register origin key. If the activity is not a NewLandingCallback, nothing
        // happens.
        if (getActivity() instanceof NewLandingCallback) {

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_METHOD", inputText);
            bundle.putString("BUNDLE_LANDING", "ANALYTICS_KEY_ORIGIN_REGISTER");

            ((NewLandingCallback) getActivity()).changeFragment(4, bundle);
        }
    }

    @Override
    public void setEmailOrNumberHint(String hint) {
        input.setHint(hint);
    }

    @Override
    public void setSubtitleText(String value) {
        subtitle.setText(value);
    }

    @Override
    public void showArtistTopScreen() {
        ActivityUtils.showRecommendationArtist(getActivity(), "login");
    }

    @Override
    public void showButtonNetUser(boolean isShown) {
    }

    @Override
    public void showForgotPassword(String number) {
        // The entered value is passed under the email key whatever its kind; nothing happens
        // unless the activity is a NewLandingCallback.
        if (getActivity() instanceof NewLandingCallback) {

            Bundle bundle = new Bundle();
            bundle.putString("email", number);

            ((NewLandingCallback) getActivity()).changeFragment(7, bundle);
        }
    }

    @Override
    public void showHomeScreen() {
        Connectivity.goResponsiveUIActivity(getActivity());
    }

    /**
     * The alert text is the metadata title_login_error string, a blank line, then the given
     * message, shown in a simple dialog with the imu_ok key.
     */
    @Override
    public void showSimpleAlert(String message) {
        //Add title and message
        String alertMessage = String.format("%s\n\n%s",
                ApaManager.getInstance().getMetadata().getString("title_login_error"), message);
        DialogCustom.simpleDialog(getActivity(), alertMessage, null, "imu_ok");
    }

    /**
     * Shows the message in a popup anchored just below the input and as wide as it. While the
     * popup is up the input uses the error background, and any dismissal, including a tap on the
     * tooltip, restores the normal background.
     */
    @Override
    public void showToolTipError(String message) {
        final PopupWindow popupWindow = new PopupWindow(getContext());

        View errorTooltip = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);

        TextView tvMessage = errorTooltip.findViewById(R.id.message);
        tvMessage.setText(message);
        errorTooltip.setOnClickListener(v -> popupWindow.dismiss());

        popupWindow.setContentView(errorTooltip);
        popupWindow.setWidth(input.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        input.setBackgroundResource(R.drawable.landing_input_error_background);
        popupWindow.setOnDismissListener(() -> input.setBackgroundResource(R.drawable.landing_input_background));
        popupWindow.showAsDropDown(input, 0, 0);
    }

    public abstract int getIdLayout();

    public abstract EmailOrNumberMVP.Model getModel(Context context, Bundle arguments);

    /**
     * Named int values for the screen kind, kept only in source: 0 login, 1 register, 2 pincode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmailOrNumberType {
        int LOGIN = 0;
        int REGISTER = 1;
        int PINCODE = 2;
    }

    @Override
    public abstract int getType();

    public abstract void redirectLayout(Bundle mBundle);

    public abstract void changeViewVisibility(int view);
}
