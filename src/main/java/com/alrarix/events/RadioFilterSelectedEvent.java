/*
 * Carries one of three view actions for a radio filter selection: hide progress, show progress or
 * hide views.
 */
package com.alrarix.events;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RadioFilterSelectedEvent {

    /**
     * Source-only lint annotation for the constants below; the constructor takes a plain int, so
     * nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HIDE_PROGRESS, SHOW_PROGRESS, HIDE_VIEWS})
    public @interface RadioFilterEvent {
    }

    public static final int HIDE_PROGRESS = 0;
    public static final int SHOW_PROGRESS = 1;
    public static final int HIDE_VIEWS = 2;

    private final int viewEvent;

    public RadioFilterSelectedEvent(int viewEvent) {
        this.viewEvent = viewEvent;
    }

    public int getViewEvent() {
        return viewEvent;
    }
}
