package com.alrarix.dialogs;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog that stays on screen across configuration changes. The instance is retained, so the
 * callbacks its subclasses keep in fields survive a rotation, and the dialog is not dismissed when
 * its view is destroyed for the change.
 */
public abstract class PersistingDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed by its own dismiss message when the
        // view goes away during the configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
