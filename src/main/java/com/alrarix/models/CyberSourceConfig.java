/*
 * Plain settings holder for a device-profiling setup: a timeout, organization and merchant ids,
 * two registration flags and an optional custom profiling domain. Nothing is validated or
 * defaulted here, so until a setter runs the number is 0, the flags are false and the strings are
 * null. Callers reading it must handle those values.
 */
package com.alrarix.models;

public class CyberSourceConfig {
    /**
     * The class does not fix a unit for this value; it stores and returns it as given.
     */
    private int timeout;
    private String orgId;
    private String merchantId;
    private boolean registerForLocationServices;
    private boolean registerForPush;
    private String customProfilingDomain;

    public String getCustomProfilingDomain() {
        return customProfilingDomain;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isRegisterForLocationServices() {
        return registerForLocationServices;
    }

    public boolean isRegisterForPush() {
        return registerForPush;
    }

    public void setCustomProfilingDomain(String customProfilingDomain) {
        this.customProfilingDomain = customProfilingDomain;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setRegisterForLocationServices(boolean registerForLocationServices) {
        this.registerForLocationServices = registerForLocationServices;
    }

    public void setRegisterForPush(boolean registerForPush) {
        this.registerForPush = registerForPush;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
