/*
 * Confirmation dialog whose layout and default text key depend on a DialogType value; a message
 * supplied by the caller replaces the default text. The type and message come from the constructor
 * or the setters, are written to the instance bundle, and are read back in onCreate. When the view
 * is created, getTextsByType picks the key, and accept dismisses the dialog before calling the
 * optional listener.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GenericActionDialogFragment extends HomeAbstractDialogFragment {
    public static final String TAG = GenericActionDialogFragment.class.getName();

    /**
     * Stays 0, which is ITUNES, when the no-argument constructor is used and setType is never
     * called.
     */
    private int dialogType;
    /**
     * Text key chosen by getTextsByType; it is shown only when the message is empty.
     */
    private String APA_KEY = "";

    private ApaTextView txtDialog;
    private ApaButton acceptButton;
    private String message;

    public GenericActionDialogFragment() {
    }

    /**
     * When the framework re-creates a fragment it uses the no-argument constructor, which is why
     * dialogType and message are also written to the saved state.
     */
    public GenericActionDialogFragment(int dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * ITUNES has its own layout; every other type shares successful_action_dialog.
     */
    private int getLayout() {
        return dialogType == DialogType.ITUNES
                ? R.layout.plan_info_alert_itunes
                : R.layout.successful_action_dialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Values from the bundle win, and the current fields serve as defaults for any missing
        // key.
        if (savedInstanceState != null) {
            dialogType = savedInstanceState.getInt("dialogType", dialogType);
            message = savedInstanceState.getString("message", message);
        }
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("dialogType", dialogType);
        outState.putString("message", message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The layout depends on dialogType, so the type must be final by now; onCreate has already
        // restored it.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtDialog = view.findViewById(R.id.msg_dialog);
        acceptButton = view.findViewById(R.id.accept);
        acceptButton.setOnClickListener(v -> {
            dismiss();
            if (buttonListener != null) buttonListener.onClickButton();
        });
        // Must run before setApaText so that APA_KEY matches the current type.
        getTextsByType();
        // With setMessage("Done"), "Done" is shown; with an empty message and type CANCEL_FAMILY,
        // the key msg_cancel_success_family is shown instead.
        txtDialog.setApaText(Util.isEmpty(message) ? APA_KEY : message);
    }

    private void getTextsByType() {
        // There is no default branch, so an unlisted type leaves APA_KEY as it was.
        switch (dialogType) {
            case DialogType.ITUNES:
                APA_KEY = "msg_modify_itunes";
                break;
            case DialogType.CANCEL_UNLIMITED_WEEKLY:
                APA_KEY = "msg_cancel_success_unlimited_weekly";
                break;
            case DialogType.CANCEL_UNLIMITED_MONTHLY:
                APA_KEY = "msg_cancel_success_unlimited_monthly";
                break;
            case DialogType.CANCEL_FAMILY:
                APA_KEY = "msg_cancel_success_family";
                break;
            case DialogType.ADD_PAYMENT_METHOD:
                APA_KEY = "added_payment";
                break;
            case DialogType.UPDATE_PAYMENT_METHOD:
                APA_KEY = "updated_payment";
                break;
            case DialogType.REMOVE_PAYMENT_METHOD:
                APA_KEY = "removed_payment";
                break;
        }
    }

    /**
     * These setters only affect a view created afterwards; calling them after onViewCreated does
     * not refresh the text or the layout.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int dialogType) {
        this.dialogType = dialogType;
    }

    @Override public String getDialogId() {
        return "generic_plan_info";
    }

    /**
     * With source retention the annotation only drives lint checks; at run time the types are
     * plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            DialogType.ITUNES,
            DialogType.CANCEL_UNLIMITED_WEEKLY,
            DialogType.CANCEL_UNLIMITED_MONTHLY,
            DialogType.CANCEL_FAMILY,
            DialogType.ADD_PAYMENT_METHOD,
            DialogType.UPDATE_PAYMENT_METHOD,
            DialogType.REMOVE_PAYMENT_METHOD,
    })
    public @interface DialogType {
        int ITUNES = 0;
        int CANCEL_UNLIMITED_WEEKLY = 1;
        int CANCEL_UNLIMITED_MONTHLY = 2;
        int CANCEL_FAMILY = 3;
        int ADD_PAYMENT_METHOD = 4;
        int UPDATE_PAYMENT_METHOD = 5;
        int REMOVE_PAYMENT_METHOD = 6;
    }
}
