/*
 * Ties an SMSReceiver's lifetime to the dialog fragment: the receiver is made and started in the
 * first onStart and stopped and dropped in onDestroy. It therefore keeps listening across stops
 * and restarts of the screen, but not after the fragment is destroyed. The callback can be set
 * before or after the receiver exists, and both paths pass it on.
 */
package com.draralor.imk.customviews.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.interfaces.SMSReceiverCallback;
import com.draralor.imk.remotecontrol.SMSReceiver;

/**
 * Waits for the verification SMS while showing a message. It listens with an SMSReceiver and
 * hands the code it reads to the callback; dismiss(throwable) closes it and reports a failure to
 * the callback.
 */
public class DialogAutoSMS extends DialogFragment {

    public static final String TAG = DialogAutoSMS.class.getName();

    @Nullable
    private SMSReceiverCallback smsReceiverCallback;
    @Nullable
    private SMSReceiver smsReceiver;

    public DialogAutoSMS() {
    }

    /**
     * If this is set before onStart, the value is picked up when the receiver is made. If it is
     * set later, it is forwarded to the live receiver.
     */
    public void setSmsReceiverCallback(@Nullable SMSReceiverCallback smsReceiverCallback) {
        this.smsReceiverCallback = smsReceiverCallback;
        if (smsReceiver != null) {
            smsReceiver.setSmsReceiverCallback(smsReceiverCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside taps do nothing, so the wait ends only through a dismiss call.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_sms, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.auto_sms_message))
                .setText(ApaManager.getInstance().getMetadata().getString("retrying"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check stops a second receiver from being made when the fragment starts again
        // after onStop. requireContext does not throw here because onStart runs while the fragment
        // is attached.
        if (smsReceiver == null) {
            smsReceiver = new SMSReceiver(requireContext());
            smsReceiver.setSmsReceiverCallback(smsReceiverCallback);
            smsReceiver.startReceiverAsync();
        }
    }

    @Override
    public void onDestroy() {
        if (smsReceiver != null) {
            smsReceiver.stopReceiver();
            smsReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the dialog; a non-null throwable is reported to the callback as a failure.
     */
    public void dismiss(@Nullable Throwable throwable) {
        if (throwable != null) {
            GeneralLog.e(throwable);
            if (smsReceiverCallback != null) {
                smsReceiverCallback.onSmsFail(throwable);
            }
        }
        // isAdded skips dismissing a fragment that is not attached. Allowing state loss lets the
        // close run even after the activity has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
