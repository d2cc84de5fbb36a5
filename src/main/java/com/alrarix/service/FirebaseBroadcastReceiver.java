/*
 * Turns a push message broadcast into a bubble notification. It reads the body, title, link and
 * image from the extras, appends a new BubbleEvent to the list stored through
 * UserDataPersistentUtility, and passes the full list on before starting the bubble service.
 * Nothing happens when the extras are missing or the device cannot show bubbles. An exception
 * during the work is logged rather than thrown.
 */
package com.alrarix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.utils.DeviceUtil;
import com.alrarix.utils.UserDataPersistentUtility;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BubbleEvent;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;

public class FirebaseBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = FirebaseBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        GeneralLog.d(TAG, "onReceive");
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            GeneralLog.logException(new Exception("null extras, can't continue... bye bye"));
            return;
        }

        if (!DeviceUtil.canShowBubble(context)) {
            GeneralLog.w(TAG, "can't show bubble, can't continue... bye bye");
            return;
        }

        try {
            String message = extras.getString("gcm.notification.body");
            String link = extras.getString("deeplink");
            String deepurl = extras.getString("deepurl");

            // The link is kept when it is a valid in-app deeplink. Otherwise a valid URL in
            // "deepurl" is used, and failing both the link becomes an empty string.
            boolean isDeepLink = DeeplinkHelper.isValidDeeplink(context, link);
            if (!isDeepLink) {
                if (URLUtil.isValidUrl(deepurl)) {
                    link = deepurl;
                } else {
                    link = "";
                }
            }
            String url = "";
            if (null != extras.getString("gcm.notification.image")) {
                url = extras.getString("gcm.notification.image");
            }
            String title = extras.getString("gcm.notification.title");
            // An empty image URL is stored as null, so the service treats the event as having no
            // image.
            BubbleEvent bubbleData = new BubbleEvent(title, message, link, Util.isEmpty(url) ? null : url);
            UserDataPersistentUtility sharedUtil = new UserDataPersistentUtility(context);
            // Appending keeps arrival order with the newest entry last, which is the entry the
            // service displays.
            ArrayList<BubbleEvent> bubbleNotificationList = sharedUtil.getBubbleNotifications(context);
            if (bubbleNotificationList == null) {
                bubbleNotificationList = new ArrayList<>();
            }
            bubbleNotificationList.add(bubbleData);

            Intent bubbleIntent = MyApplication.getBubbleIntent(context);
            // The list is saved and the service started only when an intent is returned; otherwise
            // the new event is not stored.
            if (bubbleIntent != null) {
                bubbleIntent.putParcelableArrayListExtra("BUBBLE_NOTIFICATIONS", bubbleNotificationList);
                sharedUtil.saveBubbleNotifications(context, bubbleNotificationList);
                MyApplication.startBubbleService(context);
            }
        } catch (Exception exception) {
            // An IllegalStateException, such as when the platform refuses to start a service from
            // the background, is logged as a warning; any other exception is logged as an error.
            if (exception instanceof IllegalStateException) {
                GeneralLog.w(TAG, "application is in a state where the service can not be started");
            } else {
                GeneralLog.e(TAG, "this is bad, something is wrong and we don't know why");
            }
            GeneralLog.logException(exception);
        }
    }
}
