/*
 * Carries whether a loader should be shown, fixed at construction.
 */
package com.alrarix.events;

public class ShareIntentEvent {
    private final boolean showLoader;

    public ShareIntentEvent(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public boolean isShowLoader() {
        return showLoader;
    }
}
