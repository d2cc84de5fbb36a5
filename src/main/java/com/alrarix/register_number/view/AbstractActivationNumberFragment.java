/*
 * Base screen for a two-step activation: a number is typed, then a confirmation code, either typed
 * or filled from an SMS. Subclasses supply the model, the presenter and the callback; onCreate
 * builds the presenter first, so it exists before onCreateView and onViewCreated call into it. The
 * presenter drives the screen by calling back the view methods here, for example showSMSView to
 * switch to code entry, or showToolTipError and showErrorAlert on failure. Button clicks and the
 * keyboard Done action are forwarded to the presenter, and the SMS receiver is started and stopped
 * through the callback.
 */
package com.alrarix.register_number.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.register_number.contract.AbstractActivationNumberMVP;
import com.alrarix.register_number.contract.AddPaymentMethodCallback;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;

/**
 * Acts as its own TextWatcher only so that the right button tracks whether the input is empty.
 */
public abstract class AbstractActivationNumberFragment extends AbstractFragment implements AbstractActivationNumberMVP.View, TextWatcher{

    public EditText etNumber;
    public Button btnLeft;
    public Button btnRight;
    public ImageView ivLogo;
    private AbstractActivationNumberMVP.Presenter presenter;
    private TextView tvTitle;

    /**
     * Called once from onCreate, and its result is passed straight to getPresenter.
     */
    public abstract AbstractActivationNumberMVP.Model getModel();

    public abstract AbstractActivationNumberMVP.Presenter getPresenter(AbstractActivationNumberMVP.Model model);

    /**
     * May return null; startSmsReceiver and onDestroyView check for that before using it.
     */
    public abstract AddPaymentMethodCallback getCallback();

    @NonNull
    @Override
    public String getNumber() {
        // Returns the raw field text without trimming, so an untouched field gives an empty
        // string.
        return etNumber.getText().toString();
    }

    @Override
    public void goBackNavigation() {
        // The fragment may already be detached, in which case there is no activity to navigate
        // back in.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run here, before the view exists, because subclass onCreateView and onViewCreated
        // both use the presenter.
        presenter = getPresenter(getModel());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_activation_number, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getCallback() != null) {
            // During a configuration change such as rotation the receiver is kept running, so an
            // SMS arriving mid-change is not lost.
            if (getActivity() != null && !getActivity().isChangingConfigurations()) {
                getCallback().stopSmsReceiver();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is enabled whenever the field has at least one character; deleting the last
        // character disables it again.
        btnRight.setEnabled(s.length() != 0 ? true : false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle = view.findViewById(R.id.subtitle);
        etNumber = view.findViewById(R.id.edit_text_number);
        btnLeft = view.findViewById(R.id.button_cancel);
        btnRight = view.findViewById(R.id.button_next);
        ivLogo = view.findViewById(R.id.image_view_logo);

        // Called only after every view field is bound, because the presenter may immediately call
        // view methods that use them.
        presenter.initPresenter();

        etNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                // Simulates a tap, so it runs whichever right-button listener is installed at the
                // time: next before showSMSView, finish after it.
                btnRight.performClick();
                return true;
            }
            return false;
        });

        etNumber.addTextChangedListener(this);

        btnLeft.setOnClickListener(v -> presenter.onCancelClick());

        btnRight.setOnClickListener(v -> presenter.onNextClick());
    }

    /**
     * Fills the field and submits at once, with no user tap; it is used when a code arrives by
     * SMS.
     */
    public void setCodeBySMS(String PIN) {
        etNumber.setText(PIN);
        presenter.onFinishClick();
    }

    @Override
    public void showErrorAlert() {
        if (getActivity() == null) {
            return;
        }

        Dialog dialog = DialogCustom.dialogGenericError(
                getActivity(),
                null,
                () -> {
                    // The dialog callback retries the submit with whatever code is currently in
                    // the field.
                    presenter.onFinishClick();
                }
        );

        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void showSMSView(String title, String cancel, String done) {
        tvTitle.setText(title);

        btnLeft.setText(cancel);
        btnRight.setText(done);

        // Clearing the field triggers onTextChanged, which disables the right button until a code
        // is entered.
        etNumber.setText("");

        // Replaces the listeners set in onViewCreated: the left button now requests a resend and
        // the right button submits the code.
        btnLeft.setOnClickListener(view -> presenter.onResendClick());

        btnRight.setOnClickListener(view -> presenter.onFinishClick());
    }

    @Override
    public void showToolTipError(String errorMessage) {
        final PopupWindow tooltip = new PopupWindow(getContext());

        // Inflated against rootView for layout parameters only and not attached; the popup owns
        // the view.
        View tooltipView = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);

        TextView message = tooltipView.findViewById(com.facebook.R.id.message);
        message.setText(errorMessage);

        tooltipView.setOnClickListener((view) -> {
            tooltip.dismiss();
        });

        tooltip.setContentView(tooltipView);
        // Matches the tooltip width to the input so it lines up directly under it.
        tooltip.setWidth(etNumber.getWidth());
        tooltip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltip.setBackgroundDrawable(null);
        tooltip.setFocusable(true);

        // The error background stays until the tooltip is dismissed, either by tapping it or by
        // the popup closing, when the listener below restores the normal background.
        etNumber.setBackgroundResource(R.drawable.landing_input_error_background);

        tooltip.setOnDismissListener(() -> {
            etNumber.setBackgroundResource(R.drawable.landing_input_background);
        });

        tooltip.showAsDropDown(etNumber, 0,0);
    }

    @Override
    public void startSmsReceiver() {
        if (getCallback() != null) {
            getCallback().initSmsReceiver();
        }
    }

    @Override
    public void updateClaroIcon() {
        ivLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_border_claro));
    }

    @Override
    public void updateInputType() {
        // Switches the field to plain text, so letters can be typed instead of digits only.
        etNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
