/*
 * Runs the email capture step of header enrichment. Clicks on Next or Skip, and the keyboard's
 * Done action, all go to an EmailPresenter, which answers through the view methods here: an error
 * tooltip under the field, an error dialog, or goToNextScreen. goToNextScreen reports this
 * screen's type and trimmed value to the host activity's callback, then asks it to show screen 1.
 * The lifecycle order matters. onCreate builds the presenter, onCreateView stores rootView for the
 * base class, onViewCreated wires the buttons and finds the field, and onViewStateRestored focuses
 * the field only when it is empty.
 */
package com.alrarix.headerenrichment.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaEditText;
import com.alrarix.fragments.HeaderEnrichmentGenericDialogFragment;
import com.alrarix.headerenrichment.contract.EmailMVP;
import com.alrarix.headerenrichment.presenter.EmailPresenter;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

public class EmailFragment extends HeaderEnrichmentFragment
    implements EmailMVP.View, View.OnClickListener {

  private ApaEditText etEmail;
  private EmailMVP.Presenter presenter;

  @Override
  public void goToNextScreen() {
    // callback is assigned in the base onAttach only when the host implements
    // HeaderEnrichmentContract, so this relies on such a host.
    callback.saveDataSucces(getType(), getValue());
    callback.showScreen(1);
  }

  @Override
  public void onClick(@NonNull View view) {
    // The keyboard is hidden on every click, even for a view whose id matches neither button.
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
    presenter = new EmailPresenter(this);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews(view);
    // The Done key follows the same path as Next. Returning true consumes that action, and
    // returning false lets other IME actions keep their default handling.
    etEmail.setOnEditorActionListener((v, actionId, event) -> {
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
    // This runs after onViewCreated, so etEmail is already bound. Restored text skips the forced
    // keyboard, so only an empty field grabs focus.
    if(etEmail.getText().toString().isEmpty()) {
      Util.forceShowKeyboard(etEmail.getContext());
      etEmail.requestFocus();
    }
  }

  @Override
  public void showErrorDialog(int message) {
    HeaderEnrichmentGenericDialogFragment fragment =
        new HeaderEnrichmentGenericDialogFragment(message);
    // A no-argument Handler posts to the current thread's looper, so the dialog is shown on a
    // later loop pass. The fragment manager is checked inside the runnable because the fragment
    // may have been detached by then.
    Handler handler = new Handler();
    handler.post(() -> {
      if (getFragmentManager() != null) {
        fragment.show(getFragmentManager(), HeaderEnrichmentGenericDialogFragment.TAG);
      }
    });
  }

  @Override
  public void showErrorTooltip(String errorMessage) {
    // The popup is sized to the field's current laid-out width and given focus. Tapping it
    // dismisses it. While it shows, the field uses the error background, and the dismiss listener
    // restores the normal one.
    PopupWindow tooltip = new PopupWindow(getContext());
    // rootView is passed only so the inflated layout gets parent layout params; attachToRoot is
    // false, so the popup owns the view.
    View tooltipView = LayoutInflater.from(getContext()).inflate(
        R.layout.tooltip_error, (ViewGroup) rootView, false
    );
    ((TextView) tooltipView.findViewById(com.facebook.R.id.message)).setText(errorMessage);
    tooltipView.setOnClickListener(v -> tooltip.dismiss());
    tooltip.setContentView(tooltipView);
    tooltip.setWidth(etEmail.getWidth());
    tooltip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    tooltip.setBackgroundDrawable(null);
    tooltip.setFocusable(true);
    etEmail.setBackgroundResource(R.drawable.landing_input_error_background);
    tooltip.setOnDismissListener(
        () -> etEmail.setBackgroundResource(R.drawable.landing_input_background)
    );
    // The tooltip is anchored directly below the field's bottom-left corner, with zero offsets.
    tooltip.showAsDropDown(etEmail, 0, 0);
  }

  private void setupViews(View rootView) {
    etEmail = rootView.findViewById(R.id.input_email);
  }

  @Override
  public int getType() {
    // Type 0 is sent with the value to saveDataSucces, so the host can tell this screen from
    // PasswordFragment, which returns 1.
    return 0;
  }

  @Override
  public String getValue() {
    return etEmail.getText() != null ? etEmail.getText().toString().trim() : "";
  }

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // rootView must be set here because the base onViewCreated looks up the buttons through
    // rootView, not through its view parameter.
    rootView = inflater.inflate(R.layout.email_capture_header_enrichment, container, false);
    return rootView;
  }
}
