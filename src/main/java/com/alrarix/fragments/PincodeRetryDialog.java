/*
 * Asks whether to try redeeming the pin code again or go on with the free plan. The texts come
 * from ApaManager metadata and are bound to the two buttons of the accept_cancel_dialog layout.
 * The caller sets a PincodeRetryDialogListener through setButtonListener, and each button reports
 * its choice to it. setRetainInstance keeps this instance, and with it the listener, when the
 * activity is recreated.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;
import com.alrarix.interfaces.PincodeRetryDialogListener;

/**
 * Offered when redeeming a pin code failed: try again, or go on with the free plan.
 */
public class PincodeRetryDialog extends AbstractDialogFragment {

    public static final String TAG = PincodeRetryDialog.class.getName();

    private PincodeRetryDialogListener buttonListener;

    public PincodeRetryDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
        // The retained instance keeps buttonListener, which no argument bundle holds.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accept_cancel_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        // Both buttons close the dialog first and then report the choice.
        AcceptCancelDialogFragment.bindUntitledView(view, metadata.getString("payment_pincode"),
                metadata.getString("title_btn_tentar_novamente"), v -> {
                    dismiss();
                    // With no listener set, the tap only closes the dialog.
                    if (buttonListener != null) {
                        buttonListener.onRetry();
                    }
                }, metadata.getString("btn_continue_free"), v -> {
                    dismiss();
                    if (buttonListener != null) {
                        buttonListener.onContinueFree();
                    }
                });
    }

    /**
     * Can be called before or after show; each tap reads the field at that moment.
     */
    public void setButtonListener(PincodeRetryDialogListener buttonListener) {
        this.buttonListener = buttonListener;
    }
}
