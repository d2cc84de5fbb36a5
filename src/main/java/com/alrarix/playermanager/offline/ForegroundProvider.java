/*
 * Tells callers whether the app is currently in the foreground.
 */
package com.alrarix.playermanager.offline;

public interface ForegroundProvider {

    boolean isAppOnForeground();

}
