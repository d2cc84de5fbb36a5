/*
 * Runs the password step of header enrichment, for an email handed in through the fragment
 * arguments. Clicks on Next or Skip, the keyboard's Done action and changes to the save-account
 * checkbox all go to a PasswordPresenter. The presenter reads getEmail and getValue and answers
 * through showErrorTooltip or setResult, and setResult is passed on to the host callback. The
 * lifecycle order matters. onCreate builds the presenter and reads the email, onCreateView stores
 * rootView, onViewCreated binds the field and checkbox, and onViewStateRestored focuses the field
 * only when it is empty.
 */
package com.alrarix.headerenrichment.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.headerenrichment.contract.PasswordMVP;
import com.alrarix.headerenrichment.presenter.PasswordPresenter;
import com.alrarix.headerenrichment.view.HeaderEnrichmentActivity;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

public class PasswordFragment extends HeaderEnrichmentFragment
    implements PasswordMVP.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  protected EditText etPassword;
  private CheckBox checkSaveAccount;
  private PasswordMVP.Presenter presenter;
  /**
   * Read once in onCreate. It stays null when the fragment has no arguments or the arguments lack
   * KEY_EMAIL.
   */
  private String email;

  @Override
  public void goToNextScreen() {

  }

  @Override
  public void onClick(View view) {
    // The keyboard is hidden before either presenter call, and also for clicks on other views.
    Util.hideKeyboard(getActivity());

    int id = view.getId();
    if (id == R.id.btn_next) {
      presenter.onClickNext();
    } else if (id == R.id.btn_skip) {
      presenter.onClickSkip();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new PasswordPresenter(this);
    if (getArguments() != null) {
      email = getArguments().getString(HeaderEnrichmentActivity.KEY_EMAIL);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews(view);
    // The checkbox listener is registered after inflation, and it forwards each later
    // checked-state change to presenter.onSaveSession.
    checkSaveAccount = view.findViewById(com.facebook.R.id.checkbox);
    checkSaveAccount.setOnCheckedChangeListener(this);
    // Done on the password keyboard acts like Next and consumes the action. Other actions return
    // false, so they keep their default handling.
    etPassword.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        Util.hideKeyboard(getActivity());
        presenter.onClickNext();
        return true;
      }
      return false;
    });
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // onViewStateRestored follows onViewCreated, so etPassword is bound. The keyboard is forced
    // only when no text was restored.
    if(etPassword.getText().toString().isEmpty()) {
      Util.forceShowKeyboard(etPassword.getContext());
      etPassword.requestFocus();
    }
  }

  @Override
  public void showErrorTooltip(String validationError) {
    // This is built the same way as the email tooltip. It matches the field's width, dismisses on
    // tap and shows the error background until it is dismissed.
    PopupWindow tooltip = new PopupWindow(getContext());
    View tooltipView = LayoutInflater.from(getContext()).inflate(
        R.layout.tooltip_error, (ViewGroup) rootView, false
    );
    ((TextView) tooltipView.findViewById(com.facebook.R.id.message)).setText(validationError);
    tooltipView.setOnClickListener(v -> tooltip.dismiss());
    tooltip.setContentView(tooltipView);
    tooltip.setWidth(etPassword.getWidth());
    tooltip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    tooltip.setBackgroundDrawable(null);
    tooltip.setFocusable(true);
    etPassword.setBackgroundResource(R.drawable.landing_input_error_background);
    tooltip.setOnDismissListener(
        () -> etPassword.setBackgroundResource(R.drawable.landing_input_background)
    );
    tooltip.showAsDropDown(etPassword, 0, 0);
  }

  private void setupViews(View rootView) {
    // Only the password field is bound here. The checkbox is looked up afterwards in
    // onViewCreated.
    etPassword = rootView.findViewById(R.id.password);
  }

  @Override
  public String getEmail() {
    return email;
  }

  @Override
  public int getType() {
    // Type 1 marks the password screen, as opposed to 0 for EmailFragment.
    return 1;
  }

  @Override
  public String getValue() {
    // Surrounding spaces are trimmed, so "  pw1 " becomes "pw1". A null Editable gives "".
    return etPassword.getText() != null ? etPassword.getText().toString().trim() : "";
  }

  @Override
  public void setResult(boolean success) {
    // The presenter's outcome is passed to the host activity through the contract set in onAttach.
    callback.setResult(success);
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    presenter.onSaveSession(isChecked);
  }

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.password_capture_header_enrichment, container, false);
    return rootView;
  }
}
