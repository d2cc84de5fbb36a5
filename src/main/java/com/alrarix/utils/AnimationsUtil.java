/*
 * Keeps one shared helper for a loading animation. showAnimation inflates a fresh loader layout on
 * every call, makes its container visible and returns the view for the caller to attach.
 * hideAnimation hides the container of the loader inflated most recently.
 */
package com.alrarix.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draralor.imk.R;

/**
 * Class helper for managing the common loading animation, this class handle's it a singleton.
 */
public class AnimationsUtil {

    public static AnimationsUtil instance;
    private View view;
    private RelativeLayout relativeLayout;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AnimationsUtil getInstance() {
        if (instance == null) {
            instance = new AnimationsUtil();
        }
        return instance;
    }

    private void setupLoader(Context context) {
        // Inflated with no parent, so the caller must add the returned view to its layout itself.
        view = LayoutInflater.from(context).inflate(R.layout.loader, null);
        relativeLayout = view.findViewById(R.id.relative_layout_loader);
    }

    /**
     * Acts on the loader from the latest showAnimation, so showAnimation must have run first.
     */
    public View hideAnimation(){
        relativeLayout.setVisibility(View.GONE);
        return view;
    }

    public View showAnimation(Context context){
        setupLoader(context);
        relativeLayout.setVisibility(View.VISIBLE);
        return view;
    }


}
