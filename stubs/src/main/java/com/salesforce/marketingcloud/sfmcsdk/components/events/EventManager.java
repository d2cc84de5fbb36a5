/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. Makes custom analytics events.
 */
package com.salesforce.marketingcloud.sfmcsdk.components.events;

import java.util.HashMap;
import java.util.Map;

public final class EventManager {

    private EventManager() {
    }

    public static Event customEvent(String name) {
        return new Event(name, new HashMap<>());
    }

    public static Event customEvent(String name, Map<String, Object> attributes) {
        return new Event(name, new HashMap<>(attributes));
    }
}
