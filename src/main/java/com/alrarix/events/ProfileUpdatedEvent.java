/*
 * Carries an updated profile name; the constructor stores its string argument as that name.
 */
package com.alrarix.events;

public class ProfileUpdatedEvent {
    private final String updatedName;

    public ProfileUpdatedEvent(String eventMessage) {
        this.updatedName = eventMessage;
    }

    public String getUpdatedName() {
        return updatedName;
    }
}
