package com.alrarix.playermanager.utils;

/**
 * Settings the players, downloaders and license requests share: the DASH and license URLs, the
 * user's token, the app identity and the preview (free tier) state of what is playing.
 */
public class ConfigPlayer {

    /**
     * Chunk size in bytes used when the player config does not set one.
     */
    public static final int chunkSize = 2 * 1024 * 1024;

    /**
     * Widevine major version from which the v2 license URL is used, when the player config does
     * not set one.
     */
    public static final int widevineVersion = 15;

    private String appId;
    private String appVersion;
    private int chunkSizeBytes = chunkSize;
    private boolean forceLV3;
    private boolean highQuality;
    private boolean isPreview;
    private String playlistId;
    private String tokenWap;
    private String urlDash;
    private String urlLicense;
    private String urlLicenseV2;
    private int minWidevineVersion = widevineVersion;

    public boolean forceUseLV3() {
        return forceLV3;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTokenWap() {
        return tokenWap;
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

    public int getWidevineVersion() {
        return minWidevineVersion;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSizeBytes = chunkSize;
    }

    public void setForceLV3(boolean forceLV3) {
        this.forceLV3 = forceLV3;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setTokenWap(String tokenWap) {
        this.tokenWap = tokenWap;
    }

    public void setUrlDash(String urlDash) {
        this.urlDash = urlDash;
    }

    public void setUrlLicense(String urlLicense) {
        this.urlLicense = urlLicense;
    }

    public void setUrlLicenseV2(String urlLicenseV2) {
        this.urlLicenseV2 = urlLicenseV2;
    }

    public void setWidevineVersion(int widevineVersion) {
        this.minWidevineVersion = widevineVersion;
    }
}
