/*
 * Holds the action key string for top playlist analytics events.
 */
package com.draralor.imk.analitcs;

public class TopPlaylistAnalytics {

    public static class Actions {
        public static String topPlaylist = "ANALYTICS_ACTION_TOP_PLAYLIST";
    }
}
