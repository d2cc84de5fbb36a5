/*
 * Warns that playing a station may bring extra data charges and returns the user's choice through
 * a callback. The chosen station key travels in the arguments, while the callback and the expand
 * flag are set on the instance. onViewCreated fills every text from metadata; cancel just closes,
 * while continue packs the station key, the "don't show again" checkbox state and the expand flag
 * into an Intent, passes it to the callback if one is set, then closes.
 */
package com.alrarix.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.services.ICallBack;

public class DataRoamingDialog extends PersistingDialogFragment {
    /**
     * These keys are public because the receiver reads the result Intent extras under the same
     * names.
     */
    public static final String SELECTED_RADIO_KEY = "selectedRadioKey";
    public static final String NEVER_SHOW_AGAIN_FLAG_KEY = "neverShowAgainFlagKey";
    public static final String EXPAND_PLAYER_KEY = "expandPlayerKey";

    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final ApaManager apaManager = ApaManager.getInstance();

    @Nullable
    private ICallBack<Intent> callback;
    private String selectedRadio;
    private boolean expandPlayer;

    public static DialogFragment newInstance(String selectedRadioKey,
                                             Boolean expandPlayer,
                                             ICallBack<Intent> callback) {
        final DataRoamingDialog instance = new DataRoamingDialog();
        Bundle args = new Bundle();
        args.putString(SELECTED_RADIO_KEY, selectedRadioKey);
        instance.setArguments(args);
        instance.setCallback(callback);
        // expandPlayer must be non-null, because the setter unboxes it into a primitive field.
        instance.setExpandPlayer(expandPlayer);
        return instance;
    }

    private void setExpandPlayer(Boolean expandPlayer) {
        this.expandPlayer = expandPlayer;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey(SELECTED_RADIO_KEY)) {
                selectedRadio = getArguments().getString(SELECTED_RADIO_KEY);
            }

            // Overrides expandPlayer only when the arguments carry this key; newInstance puts only
            // the station key there, so otherwise the setter's value is kept.
            if (getArguments().containsKey(EXPAND_PLAYER_KEY)) {
                expandPlayer = getArguments().getBoolean(EXPAND_PLAYER_KEY);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_possible_payment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // The title comes from a string key, while the message is read from a nested
        // commercial-parameters object in the metadata.
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.pincode_description1))
                .setText(apaManager.getMetadata().getString("title_possible_additional_payments"));

        ((TextView) view.findViewById(R.id.messagePossiblePayment))
                .setText(apaManager.getMetadata().getParamComerciales()
                        .getRadiosCobroDatos().getMensajePosibleCobro());

        final CheckBox chkNotSeeAgain = view.findViewById(R.id.chkNotSeeAgain);

        final Button btnCancelar = view.findViewById(R.id.btn_alert_cancel);
        final Button btnContinuar = view.findViewById(R.id.btn_alert_confirm);

        chkNotSeeAgain.setText(apaManager.getMetadata().getString("check_not_see_again"));
        btnCancelar.setText(apaManager.getMetadata().getString("title_alert_cancelar"));
        btnContinuar.setText(apaManager.getMetadata().getString("title_btn_aceptar"));

        btnCancelar.setOnClickListener(v -> dismiss());

        btnContinuar.setOnClickListener(v -> {
            final Intent data = new Intent();
            data.putExtra(SELECTED_RADIO_KEY, selectedRadio);
            // The checkbox is read at click time, so the Intent holds whatever the user ticked
            // last.
            data.putExtra(NEVER_SHOW_AGAIN_FLAG_KEY, chkNotSeeAgain.isChecked());
            data.putExtra(EXPAND_PLAYER_KEY, expandPlayer);

            // Without a callback the choice is dropped, but the dialog still closes.
            if (callback != null) {
                callback.onCallBack(data);
            }

            dismiss();
        });

        // Applies the app font to the fragment's views after all texts have been set.
        TextViewFunctions.setFontAllViews(this);
    }

    public void setCallback(@Nullable final ICallBack<Intent> callback) {
        this.callback = callback;
    }
}
