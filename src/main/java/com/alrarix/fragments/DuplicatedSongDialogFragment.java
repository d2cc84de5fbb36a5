/*
 * Asks what to do with a duplicated song, reading all four texts from metadata keys. The accept
 * button shows the "negative" text and only dismisses. The cancel button shows the "positive" text
 * and hands this dialog to the listener, and this class does not dismiss on that path.
 */
package com.alrarix.fragments;

import androidx.fragment.app.DialogFragment;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;

public class DuplicatedSongDialogFragment extends AcceptCancelDialogFragment {

    private GenericCallback<DialogFragment> onAcceptDuplicateListener;

    @Override
    public String getAcceptText() {
        return ApaManager.getInstance().getMetadata().getString("dialog_cancion_duplicada_negative");
    }

    @Override
    public String getCancelText() {
        return ApaManager.getInstance().getMetadata().getString("dialog_cancion_duplicada_positive");
    }

    @Override
    public String getSubtitle() {
        return ApaManager.getInstance().getMetadata().getString("dialog_cancion_duplicada_message");
    }

    @Override
    public String getTitle() {
        return ApaManager.getInstance().getMetadata().getString("dialog_cancion_duplicada_title");
    }

    @Override
    public void onAcceptClick() {
        dismiss();
    }

    @Override
    public void onCancelClick() {
        // Passes the dialog itself, so the listener can act on it; with no listener set, the tap
        // does nothing here.
        if (onAcceptDuplicateListener != null) onAcceptDuplicateListener.onSuccess(this);
    }

    public void setOnAcceptDuplicateListener(GenericCallback<DialogFragment> onAcceptDuplicateListener) {
        this.onAcceptDuplicateListener = onAcceptDuplicateListener;
    }
}
