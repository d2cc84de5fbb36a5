/*
 * Starts NetDialogsActivity with one boolean extra that selects which dialog it shows: the
 * purchase prompt or the web-view error.
 */
package com.draralor.imk.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.draralor.imk.activities.NetDialogsActivity;

public class NetDialogUtils {
    public static final String EXTRA_IS_NET_USER = "isNetUser";
    public static final String EXTRA_IS_ERROR_IN_WEB_VIEW = "isErrorInWebView";

    /**
     * Only EXTRA_IS_NET_USER is set here. The receiving activity sees no
     * EXTRA_IS_ERROR_IN_WEB_VIEW.
     */
    public static void startPurchaseDialog(@NonNull Activity context) {
        Intent intent = new Intent(context, NetDialogsActivity.class);
        intent.putExtra(EXTRA_IS_NET_USER, true);
        context.startActivity(intent);
    }

    public static void startErrorInWebViewDialog(@NonNull Activity context) {
        Intent intent = new Intent(context, NetDialogsActivity.class);
        intent.putExtra(EXTRA_IS_ERROR_IN_WEB_VIEW, true);
        context.startActivity(intent);
    }
}
