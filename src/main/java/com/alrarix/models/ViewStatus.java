/*
 * Describes whether a view is visible and enabled, plus a separate status code of which only the
 * value 1 counts as active.
 */
package com.alrarix.models;

public class ViewStatus {

    private final int ENABLE = 1;

    private final int DISABLE = 0;

    private boolean visible;

    private boolean enable;

    private int status;

    public ViewStatus(boolean visible, boolean enable, boolean status) {
        this.visible = visible;
        this.enable = enable;
        // true stores 1 and false stores 0.
        this.status = status ? ENABLE : DISABLE;
    }

    public ViewStatus(boolean visible, boolean enable, int status) {
        this.visible = visible;
        this.enable = enable;
        // Any int is kept as given, and only 1 makes isActive true, so 2 or -1 read as inactive.
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isActive() {
        return getStatus() == ENABLE;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isVisible() {
        return visible;
    }

}
