/*
 * Shows a dialog without a window title whose layout holds a title, a subtitle and an accept and a
 * cancel button. A subclass supplies the four texts and the two click actions, which are read when
 * the view is created. A static helper fills the same layout for dialogs that are not subclasses,
 * hiding the title line.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draralor.imk.R;

/**
 * Dialog with a title, a subtitle and two buttons. Subclasses give the texts and what each button
 * does.
 */
public abstract class AcceptCancelDialogFragment extends DialogFragment {

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getAcceptText();

    public abstract String getCancelText();

    public abstract void onAcceptClick();

    public abstract void onCancelClick();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default theme for the no-title style, so the only
        // title shown is the one in the layout.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accept_cancel_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The abstract getters are called here, after the view exists, so each recreation of the
        // view reads the texts again.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.accept_cancel_title)).setText(getTitle());
        ((TextView) view.findViewById(R.id.accept_cancel_subtitle)).setText(getSubtitle());
        TextView accept = view.findViewById(R.id.accept_cancel_accept);
        TextView cancel = view.findViewById(R.id.accept_cancel_cancel);
        accept.setText(getAcceptText());
        cancel.setText(getCancelText());
        // Neither click dismisses the dialog; an implementation that should close must call
        // dismiss itself.
        accept.setOnClickListener(v -> onAcceptClick());
        cancel.setOnClickListener(v -> onCancelClick());
    }

    /**
     * Fills the layout of a dialog that has no title: the message, and each button's text and
     * action.
     */
    public static void bindUntitledView(@NonNull View view, String message, String acceptText, View.OnClickListener acceptListener,
                                        String cancelText, View.OnClickListener cancelListener) {
        // GONE, not INVISIBLE, so the title takes no space and the message sits at the top.
        view.findViewById(R.id.accept_cancel_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.accept_cancel_subtitle)).setText(message);
        TextView accept = view.findViewById(R.id.accept_cancel_accept);
        TextView cancel = view.findViewById(R.id.accept_cancel_cancel);
        accept.setText(acceptText);
        cancel.setText(cancelText);
        accept.setOnClickListener(acceptListener);
        cancel.setOnClickListener(cancelListener);
    }
}
