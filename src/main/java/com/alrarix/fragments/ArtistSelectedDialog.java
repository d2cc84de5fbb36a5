/*
 * Dialog whose two buttons each call a callback supplied by the caller. setCallbacks must run
 * before either button is tapped, because the click handlers call the fields directly and there is
 * no default. Its window has a transparent background and no title.
 */
package com.alrarix.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.R;

/**
 * Non-cancelable dialog offering retry and cancel actions, handled by the callbacks set in
 * {@link #setCallbacks(GenericCallback, GenericCallback)}.
 */
public class ArtistSelectedDialog extends AbstractDialogFragment {

    private GenericCallback<Void> retry;
    private GenericCallback<Void> cancel;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With this set, back presses and taps outside the dialog do not close it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_artist_selected, container, false);

        // getDialog is null when the fragment is shown embedded rather than as a dialog, and the
        // check skips the window styling in that case.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own shape show through.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {

        Button retry = view.findViewById(R.id.dialog_retry);
        Button cancel = view.findViewById(R.id.dialog_cancel);

        // null is passed because a Void callback carries no value.
        retry.setOnClickListener(v -> this.retry.onSuccess(null));

        cancel.setOnClickListener(v -> this.cancel.onSuccess(null));
    }

    public void setCallbacks(@NonNull GenericCallback<Void> retry, @NonNull GenericCallback<Void> cancel) {

        this.retry = retry;
        this.cancel = cancel;
    }
}
