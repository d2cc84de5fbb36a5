/*
 * Tells the user that the station filter found no results and hands the current country back to
 * the fragment that opened the dialog. newInstance stores the country in the arguments, and
 * onCreate reads it back. The confirm button sends the country in an Intent with RESULT_OK to the
 * target fragment and then closes the dialog.
 */
package com.alrarix.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;

public class StationsNotFoundDialog extends PersistingDialogFragment {
    public static final String CURRENT_COUNTRY_KEY = "currentCountryBundleKey";

    private static final ApaManager apaManager = ApaManager.getInstance();

    private String currentCountry;

    public static DialogFragment newInstance(String currentCountryKey) {
        final StationsNotFoundDialog instance = new StationsNotFoundDialog();
        final Bundle args = new Bundle();
        args.putString(CURRENT_COUNTRY_KEY, currentCountryKey);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.StationsNotFoundDialog);

        // currentCountry stays null without arguments or the key, and the result Intent then
        // carries null.
        if (getArguments() != null && getArguments().containsKey(CURRENT_COUNTRY_KEY)) {
            currentCountry = getArguments().getString(CURRENT_COUNTRY_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_radios_filter_not_found, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView tvMessage = view.findViewById(R.id.tv_message);

        tvMessage.setText(apaManager.getMetadata().getString("radio_filter_no_result"));

        final Button btnConfirm = view.findViewById(R.id.btn_alert_confirm);

        btnConfirm.setOnClickListener(v -> {
            // Both the result and the dismiss depend on a target fragment; without one the button
            // does nothing and the dialog stays open.
            if (getTargetFragment() != null) {
                final Intent data = new Intent();
                data.putExtra(CURRENT_COUNTRY_KEY, currentCountry);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });

        btnConfirm.setText(apaManager.getMetadata().getString("imu_ok"));
    }
}
