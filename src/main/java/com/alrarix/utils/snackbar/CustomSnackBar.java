/*
 * Builds a bottom bar on Material's BaseTransientBottomBar whose content is a SnackBarView showing
 * a message and a button. make walks up from a given view to find a parent, inflates the content,
 * sets the text and click listener, and sets a ten-second duration. The constructor strips the
 * default background and padding so only the custom layout shows.
 */
package com.alrarix.utils.snackbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.draralor.imk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomSnackBar extends BaseTransientBottomBar<CustomSnackBar> {

    /**
     * Int constants grouped in an annotation that is kept in class files but not at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Type {
        int FIRST_SKIP = 0;
        int FIFTH_SKIP = 1;
        int NON_SKIP = 2;
        int DONT_DECIDE = 3;
        int NON_PLAY = 4;
        int AUTOPLAY = 5;
    }

    public CustomSnackBar(
            @NonNull
                    ViewGroup parent,
            @NonNull
                    SnackBarView content) {
        // The same view serves as both content and ContentViewCallback, so the base class calls
        // its animate methods.
        super(parent, content, content);
        view.setBackgroundColor(ContextCompat.getColor(getView().getContext(), android.R.color.transparent));
        view.setPadding(0, 0, 0, 0);
        // A MATCH_PARENT width makes the bar span its parent.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    public static CustomSnackBar make(View view, String message, View.OnClickListener listener) {
        ViewGroup parent = findSuitableParent(view);
        // The cast requires the custom_snackbar layout's root to be a SnackBarView; parent
        // supplies layout params, but the view is not attached to it here.
        SnackBarView customView = (SnackBarView) LayoutInflater.from(view.getContext()).inflate(R.layout.custom_snackbar, parent, false);
        customView.getTvMessage().setText(message);
        customView.getTvMessage().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        customView.getBtnGet().setOnClickListener(listener);
        CustomSnackBar customSnackBar = new CustomSnackBar(parent, customView);
        // The duration is 10000 milliseconds.
        return customSnackBar.setDuration(10000);
    }


    /**
     * Walks up from the view through its parents. It returns the first CoordinatorLayout or the
     * FrameLayout whose id is android.R.id.content. Every other FrameLayout replaces the fallback,
     * so the outermost one seen is kept. Returns null when neither kind is found.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                final ViewParent parent = view.getParent();
                // A parent that is not a View ends the walk.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        return fallback;
    }

}
