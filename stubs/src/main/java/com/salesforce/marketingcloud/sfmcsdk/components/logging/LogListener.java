/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. Where the SDK's logging goes; this stand-in logs nothing of its own.
 */
package com.salesforce.marketingcloud.sfmcsdk.components.logging;

public interface LogListener {

    class AndroidLogger implements LogListener {
    }
}
