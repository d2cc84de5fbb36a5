/*
 * Carries upgrade-prompt data: version text and number, dialog texts, a store URL, a skip flag and
 * a URL endpoint with several query-parameter strings. getStoreUrlByFlavor builds a store link
 * from the endpoint and the mx parameters. Every other member is a plain accessor.
 */
package com.alrarix.models;

public class UpgradeVersion {
    /**
     * The display fields default to empty strings and 0 or false, so an unset value reads as blank
     * rather than null.
     */
    private String latestVersion = "";
    private float latestVersionNum = 0;
    private String message = "";
    private String accept = "";
    private String cancel = "";
    private String storeURL = "";
    private boolean canSkip = false;

    /**
     * These have no initialiser and stay null until set.
     */
    private String urlEndPoint;
    private String mxQueryParams;
    private String tagQueryParams;
    private String brQueryParams;
    private String latamQueryParams;

    /**
     * Always returns mxQueryParams; the br, tag and latam parameters never take part in building
     * the URL.
     */
    private String getQueryParamsByFlavor(){
        return mxQueryParams;
    }

    public String getAccept() {
        return accept;
    }

    public String getBrQueryParams() {
        return brQueryParams;
    }

    public String getCancel() {
        return cancel;
    }

    public String getLatamQueryParams() {
        return latamQueryParams;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public float getLatestVersionNum() {
        return latestVersionNum;
    }

    public String getMessage() {
        return message;
    }

    public String getMxQueryParams() {
        return mxQueryParams;
    }

    public String getStoreURL() {
        return storeURL;
    }

    /**
     * Joins the two values directly: an endpoint "/store" with params "?x=1" gives "/store?x=1".
     * If either value is null, Java concatenation inserts the text "null" in its place.
     */
    public String getStoreUrlByFlavor() {
        return urlEndPoint + getQueryParamsByFlavor();
    }

    public String getTagQueryParams() {
        return tagQueryParams;
    }

    public String getUrlEndPoint() {
        return urlEndPoint;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setBrQueryParams(String brQueryParams) {
        this.brQueryParams = brQueryParams;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setLatamQueryParams(String latamQueryParams) {
        this.latamQueryParams = latamQueryParams;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setLatestVersionNum(float latestVersionNum) {
        this.latestVersionNum = latestVersionNum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMxQueryParams(String mxQueryParams) {
        this.mxQueryParams = mxQueryParams;
    }

    public void setStoreURL(String storeURL) {
        this.storeURL = storeURL;
    }

    public void setTagQueryParams(String tagQueryParams) {
        this.tagQueryParams = tagQueryParams;
    }

    public void setUrlEndPoint(String urlEndPoint) {
        this.urlEndPoint = urlEndPoint;
    }
}
