package com.alrarix.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that ignore repeated taps.
 */
public class ClickUtils {

    private static final long DEBOUNCE_MS = 600;

    private ClickUtils() {
    }

    /**
     * Sets a listener that runs for the first tap and ignores further taps on the view within
     * DEBOUNCE_MS of it.
     */
    public static void setOnDebouncedClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < DEBOUNCE_MS) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
