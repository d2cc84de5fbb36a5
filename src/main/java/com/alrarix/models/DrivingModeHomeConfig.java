/*
 * Lists the home-screen media ids for driving mode, in one array for offline use and one for
 * online use. The no-arg constructor fills default ids. The two-argument constructor and the
 * setters store the given arrays without copying, and the getters return those same arrays, so any
 * change a caller makes to them shows through every reader.
 */
package com.alrarix.models;

public class DrivingModeHomeConfig {
    public String[] offline;
    public String[] online;

    public DrivingModeHomeConfig() {
        offline = new String[] {
                "MEDIA_ID_DOWNLOADED_ALBUMS",
                "MEDIA_ID_DOWNLOADED_PLAYLISTS",
                "MEDIA_ID_DOWNLOADED_PODCAST"
        };

        online = new String[] {
                "MEDIA_ID_HIGHLIGHTS",
                "MEDIA_ID_HINTS",
                "MEDIA_ID_MOODS",
                "MEDIA_ID_PLAYLISTS",
                "MEDIA_ID_RECENTLY_LISTENED",
                "MEDIA_ID_RELEASES",
                "MEDIA_ID_SINGLES",
                "MEDIA_ID_TOP_ALBUMS",
                "MEDIA_ID_DJS",
                "MEDIA_ID_TOP_PLAYLISTS",
                "MEDIA_ID_PODCAST",
                "MEDIA_ID_RADIOS",
                "MEDIA_ID_TOP_TRACKS"
        };
    }

    public String[] getOffline() {
        return offline;
    }

    public String[] getOnline() {
        return online;
    }

    public void setOffline(final String[] offline) {
        this.offline = offline;
    }

    public void setOnline(final String[] online) {
        this.online = online;
    }

    /**
     * Either argument may be null; nothing here checks it or falls back to the defaults.
     */
    public DrivingModeHomeConfig(final String[] offline, final String[] online) {
        this.offline = offline;
        this.online = online;
    }
}
