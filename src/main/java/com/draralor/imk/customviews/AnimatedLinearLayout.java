package com.draralor.imk.customviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Button-like row that can pulse to draw the user's eye, for example to the shuffle button when
 * only shuffle play is allowed.
 */
public class AnimatedLinearLayout extends LinearLayout {

    private static final long PULSE_DURATION = 200;
    private static final float PULSE_SCALE = 1.15f;

    public AnimatedLinearLayout(Context context) {
        super(context);
    }

    public AnimatedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Grows the view a little and brings it back to its size, twice.
     */
    public void animateView() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, PULSE_SCALE, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, PULSE_SCALE, 1f);
        scaleX.setRepeatCount(1);
        scaleY.setRepeatCount(1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(PULSE_DURATION);
        set.start();
    }
}
