/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. An analytics event: a name and its attributes.
 */
package com.salesforce.marketingcloud.sfmcsdk.components.events;

import java.util.Map;

public final class Event {

    private final String name;
    private final Map<String, Object> attributes;

    Event(String name, Map<String, Object> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
