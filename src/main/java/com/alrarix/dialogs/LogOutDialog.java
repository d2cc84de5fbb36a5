/*
 * Asks the user to confirm logging out and reports the answer in two ways at once. Each button
 * first sends RESULT_OK or RESULT_CANCELED to the target fragment, if one was set, then calls the
 * optional callback with true or false, and finally closes the dialog. All texts come from
 * metadata keys.
 */
package com.alrarix.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;

public class LogOutDialog extends PersistingDialogFragment {
    /**
     * Set through setCallback and kept only in memory; when it is null, only the target fragment
     * hears the result.
     */
    private GenericCallback<Boolean> callback;

    public static LogOutDialog newInstance() {
        return new LogOutDialog();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LogOutDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_logout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout is shared with the connection dialogs, which set their own texts.
        ((ApaTextView) view.findViewById(R.id.dialog_logout_title_tv)).setApaText("logout");
        ((ApaTextView) view.findViewById(R.id.dialog_logout_message_tv)).setApaText("logout_message");
        ((ApaButton) view.findViewById(R.id.dialog_logout_accept_btn)).setApaText("logout");
        ((Button) view.findViewById(R.id.dialog_logout_cancel_btn)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));

        view.findViewById(R.id.dialog_logout_cancel_btn).setOnClickListener(v -> {
            if (getTargetFragment() != null) {
                // The data Intent is the hosting activity's own Intent, so this needs the fragment
                // to be attached to an activity.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
            }

            if (callback != null) {
                callback.onSuccess(false);
            }

            dismiss();
        });

        view.findViewById(R.id.dialog_logout_accept_btn).setOnClickListener(v -> {
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
            }

            if (callback != null) {
                // Accept mirrors cancel with RESULT_OK and true, and either path may report to
                // both receivers before dismissing.
                callback.onSuccess(true);
            }

            dismiss();
        });
    }

    public void setCallback(final GenericCallback<Boolean> callback) {
        this.callback = callback;
    }
}
