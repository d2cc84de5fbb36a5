/*
 * An image button that shows one of four radio states, switching its enabled flag and image to
 * match. setStatus applies a state, and the loading state starts a frame animation.
 * fromPlayerManagerStatus turns an integer code into one of those states, so its result can be
 * passed straight to setStatus.
 */
package com.alrarix.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageButton;

import com.draralor.imk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RadioPredictiveButton extends androidx.appcompat.widget.AppCompatImageButton {

    /**
     * Source-retention IntDef: only lint checks that callers pass one of these four constants, and
     * at runtime any int gets through.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RadioStatus.ON, RadioStatus.OFF, RadioStatus.LOADING, RadioStatus.DISABLE})
    public @interface RadioStatus {
        int ON = 0;
        int OFF = 1;
        int LOADING = 2;
        int DISABLE = 3;
    }

    public RadioPredictiveButton(Context context) {
        super(context);
    }

    public RadioPredictiveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioPredictiveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatus(@RadioStatus int status) {
        // A value that is none of the four constants matches no case, so the enabled flag and
        // image stay as they were.
        switch (status) {
            case RadioStatus.ON:
                setEnabled(true);
                setImageResource(R.drawable.pm_radio_active_svg);
                break;
            case RadioStatus.OFF:
                setEnabled(true);
                setImageResource(R.drawable.pm_radio_svg);
                break;
            case RadioStatus.DISABLE:
                setEnabled(false);
                setImageResource(R.drawable.pm_radio_disable_svg);
                break;
            case RadioStatus.LOADING:
                setEnabled(true);
                // The cast only works if loading_wheel is a frame-animation drawable; any other
                // drawable type throws ClassCastException here.
                AnimationDrawable frameAnimation = (AnimationDrawable) this.getResources().getDrawable(R.drawable.loading_wheel);
                setImageDrawable(frameAnimation);
                // Started after being set as the image, so the running frames are the ones the
                // button shows.
                frameAnimation.start();
                break;

        }
    }

    // Maps the player manager's predictive radio status (6 on, 7 off, 8 loading) to a button status
    @RadioStatus
    public static int fromPlayerManagerStatus(int radioPredictiveStatus) {
        switch (radioPredictiveStatus) {
            case 6:
                return RadioStatus.ON;

            case 7:
                return RadioStatus.OFF;

            case 8:
                return RadioStatus.LOADING;
        }
        // Every code other than 6, 7 or 8 falls through to here; for example 0 or 9 both give
        // DISABLE.
        return RadioStatus.DISABLE;
    }
}
