/*
 * Manages one DialogAutoSMS that is found in the fragment manager by its TAG. An existing instance
 * is reused; otherwise a new one is created. Each time, the subclass's SMS callback and this
 * fragment as target are wired in. onAttach prepares the dialog, and both show methods prepare it
 * again before showing. Dismiss looks the dialog up by tag if the field is still unset.
 */
package com.alrarix.fragments;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.customviews.dialogs.DialogAutoSMS;
import com.draralor.imk.interfaces.SMSReceiverCallback;

public abstract class SmsAbstractFragment extends AbstractFragment {
    public DialogAutoSMS smsDialogFragment;

    private void initSmsDialogFragmentIfNecessary() {
        GeneralLog.d("SmsAbstractFragment", "initSmsDialogFragmentIfNecessary");
        if (getFragmentManager() != null) {
            // Looking up by tag lets a re-created fragment reuse a dialog that is already shown
            // instead of adding a second one.
            Fragment fragment = getFragmentManager().findFragmentByTag(DialogAutoSMS.TAG);
            if (fragment instanceof DialogAutoSMS) {
                smsDialogFragment = (DialogAutoSMS) fragment;
            }
        }
        if (smsDialogFragment == null) {
            smsDialogFragment = new DialogAutoSMS();
        }
        // The callback and target are reset on every call, so a reused dialog reports to this
        // fragment; 123 is the request code.
        smsDialogFragment.setSmsReceiverCallback(getSMSReceiverCallback());
        smsDialogFragment.setTargetFragment(this, 123);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GeneralLog.d("SmsAbstractFragment", "onAttach");
        initSmsDialogFragmentIfNecessary();
    }

    public abstract SMSReceiverCallback getSMSReceiverCallback();

    public void smsDialogDismiss() {
        smsDialogDismiss(null);
    }

    public void smsDialogShow() {
        GeneralLog.d("SmsAbstractFragment", "smsDialogShow");
        initSmsDialogFragmentIfNecessary();
        // The dialog is not shown again while it is already added.
        if (getFragmentManager() != null & !smsDialogFragment.isAdded()) {
            smsDialogFragment.show(getFragmentManager(), DialogAutoSMS.TAG);
        }
    }

    /**
     * The throwable goes to the dialog's dismiss; the no-argument version passes null.
     */
    public void smsDialogDismiss(@Nullable Throwable throwable) {
        if (smsDialogFragment == null) {
            // If the field is unset, the dialog is looked up by tag in the support fragment
            // manager of the activity field.
            smsDialogFragment = (DialogAutoSMS) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(DialogAutoSMS.TAG);
        }
        if (smsDialogFragment != null) {
            smsDialogFragment.dismiss(throwable);
        }
    }

    public void smsDialogShow(SMSReceiverCallback smsReceiverCallback) {
        GeneralLog.d("SmsAbstractFragment", "smsDialogShow(callback)");
        initSmsDialogFragmentIfNecessary();
        // The caller's callback replaces the one that init just set from getSMSReceiverCallback.
        smsDialogFragment.setSmsReceiverCallback(smsReceiverCallback);
        if (getFragmentManager() != null && !smsDialogFragment.isAdded()) {
            smsDialogFragment.show(getFragmentManager(), DialogAutoSMS.TAG);
        }
    }
}
