/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. A received Marketing Cloud notification.
 */
package com.salesforce.marketingcloud.notifications;

public interface NotificationMessage {

    String title();

    String alert();

    String url();

    String mediaUrl();
}
