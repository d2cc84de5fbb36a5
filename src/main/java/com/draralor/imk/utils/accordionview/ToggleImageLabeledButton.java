package com.draralor.imk.utils.accordionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.draralor.imk.lib.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Image view that swaps between an on and an off image on each click. It starts in the off state.
 */
public class ToggleImageLabeledButton extends androidx.appcompat.widget.AppCompatImageView {

    private AtomicBoolean on = new AtomicBoolean(false);
    private int imageOn;
    private int imageOff;

    public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Indices 1 and 2 of the styleable are read as the on and off images, with 0 when
            // unset. Without attrs, no initial image is set.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageLabeledButton, 0, 0);
            imageOn = a.getResourceId(1, 0);
            imageOff = a.getResourceId(2, 0);
            a.recycle();

            setImageResource(imageOff);
        }
    }

    private void handleNewState(boolean newState) {
        if (newState) {
            setImageResource(imageOn);
        } else {
            setImageResource(imageOff);
        }
    }

    /**
     * Toggles the state of this view on every click before notifying the given listener.
     *
     * @param l an instance of {@link android.view.View.OnClickListener}.
     */
    @Override
    public void setOnClickListener(final android.view.View.OnClickListener l) {
        // State and image change before l runs, so the listener already sees the new state. l must
        // not be null.
        super.setOnClickListener(view -> {
            boolean newValue = !on.get();
            on.set(newValue);

            handleNewState(newValue);

            // Notify the view's listener after
            l.onClick(view);
        });
    }

    // Accessors.

    /**
     * Changes the representation of the state of this view.
     * No {@link android.view.View.OnClickListener} will be notified when this method is called. This is true
     * for listener set by {@link ToggleImageLabeledButton#setOnClickListener(OnClickListener)} and
     * {@link android.view.View#setOnClickListener(android.view.View.OnClickListener)}.
     *
     * @param state New state of the view.
     */
    public void setState(boolean state) {
        on.set(state);
        handleNewState(state);
    }

}
