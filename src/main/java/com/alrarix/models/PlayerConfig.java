package com.alrarix.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Player settings of the country: download chunk size, Widevine level, the DASH and licence
 * hosts, the item limits of the car (Waze) and media browser lists, the sleep timer lengths, the
 * first app version that casts, and the free play of premium tracks.
 */
public class PlayerConfig {

    private int chunkSize;
    private int widevineVersion;
    private String urlDash;
    private String urlLicense;
    private String urlLicenseV2;
    private int playlistSize;
    private int wazeElementsSizeOnline;
    private int wazeElementsSizeOffline;
    private List<TimerValue> timerValues = new ArrayList<>();
    private int chromecastMinVersion;
    private int playPremiumTime;

    public int getChromecastMinVersion() {
        return chromecastMinVersion;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * How long, in seconds, a free user may play a premium track the first time.
     */
    public int getPlayPremiumTime() {
        return playPremiumTime;
    }

    public int getPlaylistSize() {
        return playlistSize;
    }

    public String getUrlDash() {
        return urlDash;
    }

    public String getUrlLicense() {
        return urlLicense;
    }

    public String getUrlLicenseV2() {
        return urlLicenseV2;
    }

    public int getWazeElementsSizeOffline() {
        return wazeElementsSizeOffline;
    }

    public int getWazeElementsSizeOnline() {
        return wazeElementsSizeOnline;
    }

    public List<TimerValue> getTimerValues() {
        return timerValues;
    }

    public int getWidevineVersion() {
        return widevineVersion;
    }
}
