/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. A module of the SDK.
 */
package com.salesforce.marketingcloud.sfmcsdk.modules;

public interface ModuleInterface {
}
