/*
 * Two static helpers each get the AnalyticsManager for the given context and send one event.
 * changeWaze always sends the same fixed category, action and label. playlistClick pairs the Waze
 * playlist category and a click action with a label supplied by the caller.
 */
package com.draralor.imk.analitcs;

import android.content.Context;

import com.alrarix.managers.AnalyticsManager;

public class WazeAnalitics {

    public static final String TAG_CATEGORY_CHANGE = "Cambio";
    public static final String TAG_ACTION_CM_WAZE = "CM a Waze";
    public static final String TAG_LABEL_SUCCESS = "Exitoso";

    public static final String TAG_CATEGORY_PLAYLIST_WAZE = "Playlist Waze";

    public static void changeWaze(Context context) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context);
        analyticsManager.sendEvent(TAG_CATEGORY_CHANGE, TAG_ACTION_CM_WAZE, TAG_LABEL_SUCCESS);
    }

    public static void playlistClick(Context context, String playlistLabel) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance(context);
        analyticsManager.sendEvent(TAG_CATEGORY_PLAYLIST_WAZE, "ANALYTICS_KEY_TAG_ACTION_CLICK", playlistLabel);
    }
}
