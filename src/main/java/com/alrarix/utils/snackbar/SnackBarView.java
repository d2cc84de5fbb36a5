/*
 * Content layout for CustomSnackBar: it inflates snackbar_view into itself and exposes the message
 * text and button so make can fill them.
 */
package com.alrarix.utils.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.ContentViewCallback;
import com.draralor.imk.R;

public class SnackBarView extends ConstraintLayout implements ContentViewCallback {


    private TextView tvMessage;
    private Button btnGet;


    /**
     * The two-argument constructor is the one used for XML inflation; the lookups come after
     * inflate so the ids exist.
     */
    public SnackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.snackbar_view, this);
        tvMessage = findViewById(R.id.text_view_message);
        btnGet = findViewById(R.id.button_get);
    }

    public Button getBtnGet() {
        return btnGet;
    }

    public TextView getTvMessage() {
        return tvMessage;
    }


    /**
     * Left empty, so the inner views get no animation of their own.
     */
    @Override
    public void animateContentIn(int delay, int duration) {

    }

    @Override
    public void animateContentOut(int delay, int duration) {

    }
}
