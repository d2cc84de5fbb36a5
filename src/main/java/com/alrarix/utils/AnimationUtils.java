package com.alrarix.utils;

import android.view.View;

/**
 * Short fade animations of a view's visibility.
 */
public class AnimationUtils {

    private static final long FADE_DURATION_MS = 300;

    public AnimationUtils() {
    }

    /**
     * Makes the view visible, fading it in from transparent.
     */
    public void fadeIn(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).setListener(null);
    }

    /**
     * Fades the view out, then hides it.
     */
    public void fadeOut(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(FADE_DURATION_MS)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }
}
