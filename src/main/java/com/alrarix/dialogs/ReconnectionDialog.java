/*
 * Asks whether to reconnect, building its whole view in the constructor from the shared logout
 * layout. The title is cleared and the other texts come from metadata. Cancel only closes, while
 * accept closes and switches the app to online mode using the activity the application reports as
 * current.
 */
package com.alrarix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;

/**
 * Dialog to know if the user wants to reconnect.
 *
 */
public class ReconnectionDialog extends Dialog {
    public ReconnectionDialog(@NonNull final Context context) {
        super(context);

        final View layout = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null, false);

        // Must run before setContentView, which is why both calls come in the constructor ahead of
        // initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        initViews(layout);
    }

    private void initViews(final View layout) {
        final TextView title = layout.findViewById(R.id.dialog_logout_title_tv);
        final TextView message = layout.findViewById(R.id.dialog_logout_message_tv);
        final Button cancelBtn = layout.findViewById(R.id.dialog_logout_cancel_btn);
        final Button acceptBtn = layout.findViewById(R.id.dialog_logout_accept_btn);

        final ApaMetadata apaMetadata = ApaManager.getInstance().getMetadata();
        final String messageAlertReconnectionText = apaMetadata.getString("alert_reconnect_subtitle");
        final String cancelButtonText = apaMetadata.getString("title_alert_cancelar");
        final String okSessionBtnText = apaMetadata.getString("imu_ok");

        // The shared layout's title is blanked, so this dialog shows only a message.
        title.setText("");
        message.setText(messageAlertReconnectionText);
        cancelBtn.setText(cancelButtonText);
        acceptBtn.setText(okSessionBtnText);

        cancelBtn.setOnClickListener(v -> dismiss());

        acceptBtn.setOnClickListener(v -> {
            dismiss();
            // Uses the application's current activity, not this dialog's context.
            Connectivity._goOnlineMode(MyApplication.currentActivity());
        });
    }
}
