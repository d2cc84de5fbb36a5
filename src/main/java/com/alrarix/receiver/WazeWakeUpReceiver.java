/*
 * Connects the app to Waze when an audio SDK init broadcast arrives, a user is logged in, and no
 * Waze connection exists yet. If the responsive UI activity is dying, the Apa configuration is
 * first fetched for the stored country code, and the connection follows only on success. Otherwise
 * the connection is made at once.
 */
package com.alrarix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.WazeUtils;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;

public class WazeWakeUpReceiver extends BroadcastReceiver {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received action is logged, including ones that are then ignored.
        GeneralLog.d(TAG, "intent " + intent.getAction());

        if ("com.sollevel.sdk.audio.ACTION_INIT".equals(intent.getAction())
                && LoginRegisterReq.isLogged(context)
                && !WazeUtils.isWazeConnected()) {
            if (ActivityUtils.isDying(MyApplication.getResponsiveUIActivityReference())) {
                // A failed fetch is only logged, so no connection is attempted in that case.
                ApaManager.getInstance().fetch(context, Store.getCountryCode(context), apa -> WazeUtils.wazeConnect(context),
                    error -> GeneralLog.e(TAG, "Couldn't fetch Apa", error));
            } else {
                WazeUtils.wazeConnect(context);
            }
        }
    }
}
