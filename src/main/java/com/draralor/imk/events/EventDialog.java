/*
 * Says whether a dialog should appear and which kind it is, with two kind strings named in the
 * nested Type annotation.
 */
package com.draralor.imk.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventDialog {

    /**
     * Source retention drops the annotation after compiling; its fields stay usable as plain
     * string constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String RECONNECTION = "Reconnection";
        String ERROR = "Error_connection";
    }

    private String type;
    private boolean hasToShow = false;

    public EventDialog(boolean hasToShow, String type) {
        this.hasToShow = hasToShow;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isHasToShow() {
        return hasToShow;
    }
}
