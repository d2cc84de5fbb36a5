/*
 * Converts color resources to hex text and resolves the landing background drawable from the
 * current theme.
 */
package com.draralor.imk.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.draralor.imk.R;

public class ThemeUtils {

    public static String getColorTextById(Context poContext, int idColor) {
        int colorArg = ContextCompat.getColor(poContext, idColor);
        // Masking drops the alpha byte, so 0xFFFF0000 gives "#ff0000". %06x keeps six lowercase
        // digits.
        return String.format("#%06x", 0xFFFFFF & colorArg);
    }

    public static int getImageBackground(Context poContext) {
        TypedValue outValue = new TypedValue();
        if(poContext != null && poContext.getTheme() != null){
            poContext.getTheme().resolveAttribute(R.attr.image_background_landing, outValue, true);
            return outValue.resourceId;
        }
        // Used when there is no context or theme.
        return R.drawable.background_new_experience;
    }
}
