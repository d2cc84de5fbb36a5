package com.alrarix.playermanager.db.model;

/**
 * A download error of a phonogram.
 */
@Deprecated
public class DownloadError {

    /**
     * The phonogram was taken down.
     */
    public static final String PHONOGRAM_TAKEDOWN_ERROR = "phonogram_takedown";

    /**
     * There was an unknown error downloading the phonogram.
     */
    public static final String UNKNOWN_ERROR = "unknown";

    /**
     * Stays UNKNOWN_ERROR unless the two-argument constructor or setErrorMessage replaces it. Both
     * store whatever is passed, null included.
     */
    private String errorMessage = UNKNOWN_ERROR;
    private int phonogramId;
    /**
     * Starts at 0 with every constructor; only setRetryCount changes it.
     */
    private int retryCount;

    public DownloadError(int phonogramId, String errorMessage) {
        this.phonogramId = phonogramId;
        this.errorMessage = errorMessage;
    }

    public DownloadError(int phonogramId) {
        this.phonogramId = phonogramId;
    }

    public DownloadError() { }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getPhonogramId() {
        return phonogramId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPhonogramId(int phonogramId) {
        this.phonogramId = phonogramId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
