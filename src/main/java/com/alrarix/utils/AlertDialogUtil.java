/*
 * Builds an AlertDialog builder with cancelability, a message and positive and negative buttons
 * already set; callers still create or show the dialog.
 */
package com.alrarix.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtil {

    /**
     * Returns the builder rather than a dialog, so callers can add more options before showing it.
     */
    public static AlertDialog.Builder getAlertDialogBuilder(boolean cancelable, String msg, Context context, String positiveButtonLable, DialogInterface.OnClickListener positiveButtonClickListener, String NegativeButtonLable, DialogInterface.OnClickListener negativeButtonClickListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(cancelable);
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton(positiveButtonLable, positiveButtonClickListener);
        dialogBuilder.setNegativeButton(NegativeButtonLable, negativeButtonClickListener);
        return dialogBuilder;
    }
}
