/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. The outcome of configure(); 1 is success.
 */
package com.salesforce.marketingcloud.sfmcsdk;

public final class InitializationStatus {

    static final int SUCCESS = 1;

    private final int status;

    InitializationStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
