/*
 * Drives the screen where the user enters or receives an SMS verification code, with subclasses
 * supplying the layout, model, presenter and completion screens. onCreate reads the phone number
 * and country from the arguments and builds the presenter; onViewCreated wires the cancel, resend
 * and next buttons and the input to that presenter. The host activity, when it implements
 * NewLandingCallback, supplies any received SMS code, stops the SMS receiver and switches to the
 * provisioning fragment. Presenter callbacks come back through the SmsCodeMVP.View methods to fill
 * the input, set its length limit and show error tooltips.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.mvp.SmsCodeMVP;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.ThemeUtils;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbstractSmsCodeFragment extends AbstractFragment implements SmsCodeMVP.View {

    /**
     * Key under which the typed code is saved in onSaveInstanceState and read back in
     * onViewCreated.
     */
    public static final String CODE = "code";
    /**
     * Argument key for the phone number; onCreate throws when it is absent.
     */
    public static final String NUMBER = "number";

    /**
     * Source-retention annotation that only groups int constants for the code types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SmsCodeType {

        int LOGIN = 0;
        int REGISTER = 1;
        int PINCODE = 2;
    }

    /**
     * Built in onCreate, so it is non-null in every later lifecycle callback and click handler.
     */
    public SmsCodeMVP.Presenter presenter;
    /**
     * Set in onAttach only when the host implements NewLandingCallback, otherwise null, which is
     * why every use is guarded.
     */
    public NewLandingCallback landingCallback;
    /**
     * Assigned in onViewCreated; getCode, setCode and onSaveInstanceState rely on it.
     */
    public EditText input;
    public TextView txtTermsAndConditions;

    public AbstractSmsCodeFragment() {
    }

    public abstract int getIdLayout();

    @Override
    public abstract int getType();

    /**
     * The whole arguments bundle is passed as extra, so subclasses can read any further launch
     * values.
     */
    public abstract SmsCodeMVP.Model getModel(final String number, @NonNull final String country, @Nullable Bundle extra);

    public abstract SmsCodeMVP.Presenter getPresenter(@NonNull final SmsCodeMVP.Model model);

    public abstract void showCompleteDataScreen(@NonNull final String message);

    public abstract void showCompleteDataScreen(@NonNull final String message, @NonNull LoginRegisterReq loginRegisterReq);

    @Override
    public void setTitleLayout(String title) {
    }

    @Override
    public void setSubtitle(String subtitle) {
    }

    @Override
    public void showTermsAndConditions(boolean isVisible){
    }

    @Override
    public void showArtistTopScreen() {
        ActivityUtils.showRecommendationArtist(getActivity(), "login");
    }

    @Override
    public void goBackNavigation() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void login(final LoginRegisterReq loginRegisterReq) {
        presenter.onLoginSuccess(loginRegisterReq);
    }

    @Override
    public void goToProvision(@NonNull final LoginRegisterReq loginRegisterReq) {
        // The request is handed over twice, through setLoginReq and inside the bundle under
        // LoginRegisterReq.ID, before switching to fragment index 3; nothing happens without a
        // callback.
        if (landingCallback != null) {
            Bundle data = new Bundle();
            data.putSerializable(LoginRegisterReq.ID, loginRegisterReq);
            landingCallback.setLoginReq(loginRegisterReq);
            landingCallback.changeFragment(3, data);
        }
    }

    private String getReceiverCode() {
        // Gives the presenter an empty string rather than null when no host callback exists.
        return landingCallback != null ? landingCallback.getSMSCode() : "";
    }

    @Override
    @NonNull
    public String getCode() {
        return input.getText().toString();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof NewLandingCallback) {
            landingCallback = (NewLandingCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String number = null;

        if (getArguments() != null) {
            number = getArguments().getString(NUMBER);
        }

        if (number != null) {
            // Reaching here means getArguments() was non-null, because number could only be set
            // from it.
            final String idCountryCode = getArguments().getString("extra_country");
            // Falls back to the stored default country when the caller passed no "extra_country".
            final String country = idCountryCode != null ? idCountryCode : Store.getDefaultCountryCode(getContext());
            presenter = getPresenter(getModel(number, country, getArguments()));
        } else {
            throw new IllegalArgumentException("Null number");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited rootView field, which onViewCreated and the tooltip code use
        // instead of the view parameter.
        rootView = inflater.inflate(getIdLayout(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Tells the presenter whether this destroy is only a configuration change such as a
        // rotation.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //On rotation the activity is recreated, and the receiver needs to be still active
        if (landingCallback != null && getActivity() != null && !getActivity().isChangingConfigurations()) {
            landingCallback.stopSmsReceiver();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CODE, input.getText().toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        input = rootView.findViewById(R.id.input);

        rootView.findViewById(R.id.cancel).setOnClickListener(v -> presenter.onCancelClick());
        rootView.findViewById(R.id.resend).setOnClickListener(v -> presenter.onResendClick());
        final View nextView = rootView.findViewById(R.id.next);
        nextView.setOnClickListener(v -> presenter.onNextClick());
        // The keyboard Done action clicks the next view, so both paths go through
        // presenter.onNextClick.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                nextView.performClick();
                return true;
            }
            return false;
        });

        // Puts back the code typed before recreation, using the CODE key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            input.setText(savedInstanceState.getString(CODE));
        }

        setTermsAndConditions();
        // Called last, after listeners and any restored text are in place, passing the SMS code
        // the host already received.
        presenter.onViewCreated(getReceiverCode());
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState){
        super.onViewStateRestored(savedInstanceState);
        // The keyboard opens only when no code was restored or filled in.
        if (input.getText().toString().isEmpty()) {
            Util.showKeyboard(input);
        }
    }

    @Override
    public void setCode(String code) {
        input.setText(code);
    }

    /**
     * Used when the code arrives by SMS: it fills the input and submits at once, with no tap on
     * next.
     */
    public void setCodeBySMS(String code) {
        setCode(code);
        presenter.onNextClick();
    }

    @Override
    public void setSmsCodeHint(String codeHint) {
        input.setHint(codeHint);
    }

    public void setTermsAndConditions() {
        txtTermsAndConditions = rootView.findViewById(R.id.tv_terms_conditions);
        if (txtTermsAndConditions != null) {
            TextViewFunctions.setRobotoTypeface(context, txtTermsAndConditions, "-Regular.ttf");
            // The metadata text is a format string whose placeholder gets a color value taken from
            // R.color.landing_button_active.
            String textTermsAndConditions = String.format(mApaManager.getMetadata().getString("new_terms_and_conditions"), ThemeUtils.getColorTextById(getContext(), R.color.landing_button_active));
            txtTermsAndConditions.setText(Html.fromHtml(textTermsAndConditions));
            txtTermsAndConditions.setOnClickListener(v -> {
                        presenter.sendAnalyticsTermsAndConditions();
                        NavigationTransactionManager.showTermsAndConditionsLegals(getActivity());
                    }
            );
        }
    }

    @Override
    public void setupInputField(int codeLength) {
        // Replaces any existing input filters with a single length cap, so with codeLength 6 a
        // seventh character is rejected.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(codeLength);
        input.setFilters(FilterArray);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void showToolTipError(String message) {
        // The tooltip is as wide as the input and drops down below it. Tapping it dismisses it,
        // and its dismiss listener restores the normal input background that was swapped for the
        // error one.
        final PopupWindow errorTooltip = new PopupWindow(getContext());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);
        TextView txtView = contentView.findViewById(com.facebook.R.id.message);
        txtView.setText(message);
        contentView.setOnClickListener(v -> errorTooltip.dismiss());

        errorTooltip.setContentView(contentView);
        errorTooltip.setWidth(input.getWidth());
        errorTooltip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        errorTooltip.setBackgroundDrawable(null);
        errorTooltip.setFocusable(true);

        input.setBackgroundResource(R.drawable.landing_input_error_background);
        errorTooltip.setOnDismissListener(() -> input.setBackgroundResource(R.drawable.landing_input_background));

        errorTooltip.showAsDropDown(input, 0, 0);
    }
}
