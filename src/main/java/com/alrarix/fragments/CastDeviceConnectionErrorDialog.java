/*
 * Tells the user that a cast session with a named device failed to start, filling a metadata
 * format string with the device name. The name comes from the constructor or, when the framework
 * recreates the dialog through the empty constructor, from the saved Bundle. onSaveInstanceState
 * writes the name back under the same key. The accept button logs an analytics event and
 * dismisses. update() swaps the name on a dialog that is already shown.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;

/**
 * A simple {@link androidx.fragment.app.DialogFragment} subclass that display any troubles
 * when starting a session with cast devices.
 */
public class CastDeviceConnectionErrorDialog extends HomeAbstractDialogFragment {

    private TextView label;
    private String castName;

    /**
     * Bundle key that carries the device name across state save and restore.
     */
    private static final String KEY_CAST_NAME = "cast_name";

    /**
     * Required by the framework to re-create the dialog after the process was killed.
     */
    public CastDeviceConnectionErrorDialog() {
    }

    public CastDeviceConnectionErrorDialog(final String initialName) {
        castName = initialName;
    }

    @Override
    public String getDialogId() {
        // The simple class name serves as the dialog ID, so every instance of this dialog shares
        // one ID.
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is read only when no name is already set, so a name from the constructor or
        // from a retained instance takes precedence.
        if (castName == null && savedInstanceState != null) {
            castName = savedInstanceState.getString(KEY_CAST_NAME);
        }
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAST_NAME, castName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cast_session_start_failed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        label = view.findViewById(R.id.label_text);
        // The "cast_error_label" metadata string is used as a format pattern, and castName is the
        // only argument passed to it.
        String error_title = String.format(ApaManager.getInstance().getMetadata().getString("cast_error_label"), castName);
        label.setText(error_title);
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            AnalyticsManager.getInstance(v.getContext()).sendEvent("ANALYTICS_KEY_TUTORIAL_TOOLTIP", "ANALYTICS_ACTION_ALERT", "ANALYTICS_STREAMING_CONNECTION_ERROR");
            dismiss();
        });
    }

    /**
     * label is assigned only in onViewCreated, so this must be called after the view exists.
     */
    public void update(final String newName) {
        castName = newName;
        String error_title = String.format(ApaManager.getInstance().getMetadata().getString("cast_error_label"), castName);
        label.setText(error_title);
    }
}
