/*
 * Shows a connection error with one button whose texts and action depend on whether the user has a
 * preview subscription. For preview users the button stops and releases the music player and
 * closes the task of both the hosting activity and the stored responsive activity. For other users
 * it restarts network monitoring and switches to offline mode. The subscription check is made
 * again at click time, not only when the texts are set.
 */
package com.alrarix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.monitor.MonitorNetwork;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.services.Connectivity;

/**
 * Dialog for error connection purpose.
 *
 */
public class ErrorConnectionDialog extends Dialog {
    private final Context context;

    public ErrorConnectionDialog(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the logout layout, so its cancel button is hidden below and only accept remains.
        final View layout = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null, false);

        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        final ApaTextView titleTextView = layout.findViewById(R.id.dialog_logout_title_tv);
        final ApaTextView messageTextView = layout.findViewById(R.id.dialog_logout_message_tv);
        final ApaButton acceptButton = layout.findViewById(R.id.dialog_logout_accept_btn);

        // Each text is a metadata key that the component resolves itself; preview users get the
        // free-user set.
        titleTextView.setApaText(MySubscription.isPreview(context) ? "alert_connection_title_free_user" : "alert_retry_title");
        messageTextView.setApaText(MySubscription.isPreview(context) ? "alert_connection_subtitle_free_user" : "alert_retry_subtitle");
        acceptButton.setApaText(MySubscription.isPreview(context) ? "alert_connection_btn_free_user" : "imu_ok");

        layout.findViewById(R.id.dialog_logout_cancel_btn).setVisibility(View.GONE);

        acceptButton.setOnClickListener(v -> {
            dismiss();

            if (MySubscription.isPreview(context)) {
                PlayerMusicManager.getInstance().stop();
                // Order matters: stop runs on the current player instance before killInstance
                // discards it.
                PlayerMusicManager.killInstance();

                if (context instanceof Activity) {
                    ((Activity) context).finishAndRemoveTask();
                }

                // This is for calling finish and remove task from
                // ResponsiveActivity
                if (MyApplication.getResponsiveUIActivityReference() != null) {
                    // Also closes the responsive activity through the application's stored
                    // reference when one exists, since it need not be the same activity as
                    // context.
                    MyApplication.getResponsiveUIActivityReference().finishAndRemoveTask();
                }
            } else {
                // Non-preview users get monitoring and offline mode only when the context is an
                // Activity; otherwise the click just closes the dialog.
                if (context instanceof Activity) {
                    MonitorNetwork.getInstance().onAcceptStartMonitoring();
                    Connectivity._goOfflineMode((Activity) context, false);
                }
            }
        });
    }
}
