/*
 * Chooses a grid column count from device type and screen orientation: tablets get 6 in landscape
 * and 4 in portrait, and phones always get 3.
 */
package com.draralor.imk.services;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.application.MyApplication;

public class UtilsLayout {

    @Deprecated
    public static int spandGrid(Activity activity) {
        int span;
        Context context = activity;

        boolean isTablet = MyApplication.isTablet();

        // A dying activity's resources are not read; the application context supplies the
        // orientation instead.
        if (ActivityUtils.isDying((Context) activity)) {
            context = MyApplication.getAppContext();
        }

        if(isTablet) {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                span = 6;
            } else {
                span = 4;
            }
        } else {
            span = 3;
        }
        return span;
    }
}
