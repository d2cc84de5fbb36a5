package com.draralor.imk.customviews.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alrarix.fragments.AcceptCancelDialogFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;

/**
 * Tells the user their profile data is incomplete: the custom message, or without one the served
 * "complete_register_title". With a ButtonsClickListener the buttons call
 * it; without one, the target fragment gets RESULT_OK (accept) or RESULT_CANCELED (cancel) under
 * its request code, and the dialog closes.
 */
public class NewIncompleteDataDialogFragment extends DialogFragment {

    @Nullable
    private ButtonsClickListener buttonsClickListener;
    private String customMessage;

    public NewIncompleteDataDialogFragment() {
    }

    public void setButtonsClickListener(@Nullable ButtonsClickListener buttonsClickListener) {
        this.buttonsClickListener = buttonsClickListener;
    }

    /**
     * Read when the view is created, so it is set before the dialog is shown.
     */
    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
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
        AcceptCancelDialogFragment.bindUntitledView(view, customMessage != null ? customMessage : metadata.getString("complete_register_title"), metadata.getString("title_btn_aceptar"), v -> {
            if (buttonsClickListener != null) {
                buttonsClickListener.onClickAccept();
            } else {
                sendResult(Activity.RESULT_OK);
            }
        }, metadata.getString("title_alert_cancelar"), v -> {
            if (buttonsClickListener != null) {
                buttonsClickListener.onClickCancel();
            } else {
                sendResult(Activity.RESULT_CANCELED);
            }
        });
    }

    private void sendResult(int resultCode) {
        dismiss();
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
        }
    }

    public interface ButtonsClickListener {
        void onClickAccept();

        void onClickCancel();
    }
}
