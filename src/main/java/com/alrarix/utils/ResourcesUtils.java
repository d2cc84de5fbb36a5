/*
 * Looks up boolean, int-array, string-array and string resources by name in the app's own package
 * and returns the caller's default instead of failing. Every method follows the same three steps.
 * It rejects a null or empty name, resolves the name to an id with getIdentifier, and reads the
 * value. If the read throws Resources.NotFoundException, it logs the error and falls back.
 */
package com.alrarix.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;

public class ResourcesUtils {
    
    public static Boolean getBooleanByID(@NonNull Context context, @NonNull String identification, Boolean defaults) {
        // The null check still runs because @NonNull is not enforced at runtime.
        if (identification == null || identification.isEmpty()) return defaults;
        Resources resources = context.getResources();
        int id = resources.getIdentifier(identification, "bool", context.getPackageName());
        // getIdentifier returns 0 when no resource of that name and type exists, so 0 means the
        // default is returned.
        if (id == 0) return defaults;
        try {
            return resources.getBoolean(id);
        } catch (Resources.NotFoundException e) {
            GeneralLog.e(e);
            return defaults;
        }
    }
    
    public static int[] getIntArrayByID(@NonNull Context context, @NonNull String identification, int[] defaults) {
        if (identification == null || identification.isEmpty()) return defaults;
        Resources resources = context.getResources();
        // Integer and string arrays share the array type, so one name resolves to the same id in
        // both methods; only the typed getter differs.
        int id = resources.getIdentifier(identification, "array", context.getPackageName());
        if (id == 0) return defaults;
        try {
            return resources.getIntArray(id);
        } catch (Resources.NotFoundException e) {
            GeneralLog.e(e);
            return defaults;
        }
    }

    public static String[] getStringArrayByID(@NonNull Context context, @NonNull String identification, String[] defaults) {
        if (identification == null || identification.isEmpty()) return defaults;
        Resources resources = context.getResources();
        int id = resources.getIdentifier(identification, "array", context.getPackageName());
        if (id == 0) return defaults;
        try {
            return resources.getStringArray(id);
        } catch (Resources.NotFoundException e) {
            GeneralLog.e(e);
            return defaults;
        }
    }

    public static String getStringByID(@NonNull Context context, @NonNull String identification, String defaults) {
        if (identification == null || identification.isEmpty()) return defaults;
        Resources resources = context.getResources();
        int id = resources.getIdentifier(identification, "string", context.getPackageName());
        if (id == 0) return defaults;
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException e) {
            GeneralLog.e(e);
            return defaults;
        }
    }
}
