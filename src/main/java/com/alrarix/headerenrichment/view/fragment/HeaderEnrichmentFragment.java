/*
 * Base class for the header enrichment capture screens. In onAttach it keeps the host activity as
 * a HeaderEnrichmentContract callback, and in onViewCreated it routes the Next and Skip buttons to
 * the subclass's onClick. Subclasses must fill rootView in onCreateView before this runs.
 */
package com.alrarix.headerenrichment.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.headerenrichment.contract.HeaderEnrichmentContract;
import com.alrarix.headerenrichment.contract.HeaderEnrichmentMVP;
import com.alrarix.headerenrichment.view.HeaderEnrichmentActivity;
import com.draralor.imk.R;

/**
 * Fragment that represents a data capture screen for header enrichment.
 */
public abstract class HeaderEnrichmentFragment extends AbstractFragment
    implements HeaderEnrichmentMVP.View, View.OnClickListener {
  /**
   * Set by each subclass in onCreateView, and read by onViewCreated here and by the subclasses'
   * tooltip inflation.
   */
  public View rootView;
  /**
   * Stays null when the host does not implement HeaderEnrichmentContract, so subclass calls
   * through it need such a host.
   */
  public HeaderEnrichmentContract callback;
  private String phone;
  private String method;

  Button btnNext;

  @Override
  public void goHome() {
    // With any other host activity, goHome does nothing.
    if (getActivity() instanceof HeaderEnrichmentActivity) {
      ((HeaderEnrichmentActivity) getActivity()).goToHome();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof HeaderEnrichmentContract) {
      callback = (HeaderEnrichmentContract) context;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both buttons must exist in every subclass layout, because setOnClickListener is called on
    // each lookup without a null check.
    btnNext = rootView.findViewById(R.id.btn_next);
    Button btnSkip = rootView.findViewById(R.id.btn_skip);
    btnNext.setOnClickListener(this);
    btnSkip.setOnClickListener(this);
  }

  @Override
  @NonNull
  public String getPhone() {
    return phone;
  }
}
