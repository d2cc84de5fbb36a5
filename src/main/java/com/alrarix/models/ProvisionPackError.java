/*
 * Keeps one provision pack error string in disk storage under a fixed key, and builds a separate
 * message from a metadata template filled with the current plan name.
 */
package com.alrarix.models;

import android.content.Context;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Plan;

/**
 * Stores and reads the provision pack error.
 */
public class ProvisionPackError {

    /**
     * The metadata key and the disk key are the same string but are read from different stores.
     */
    private static final String APA_PROVISION_PACK_ERROR_KEY = "provisionPackError";
    private static final String PROVISION_PACK_ERROR_KEY = "provisionPackError";

    /**
     * Removes the "provisionPackError" value from disk
     *
     * @param context : Context of the app.
     */
    public static void clearProvisionPackErrorRecord(Context context) {
        DiskUtility.getInstance().removeValueDataStorage(context, PROVISION_PACK_ERROR_KEY);
    }


    /**
     * Fills the metadata template with the plan name, so a template "Pack %s failed" with plan
     * "Gold" gives "Pack Gold failed".
     */
    public static String getAPAProvisionErrorMessage(Context context) {
        return String.format(
                ApaManager.getInstance().getMetadata().getString(APA_PROVISION_PACK_ERROR_KEY),
                Plan.getInstance(context).name);
    }

    public static String getProvisionPackError(Context context) {
        return DiskUtility.getInstance().getValueDataStorage(context, PROVISION_PACK_ERROR_KEY);
    }

    /**
     * Writes only when nothing is stored yet, so the first error is kept and later ones are
     * dropped until clearProvisionPackErrorRecord removes it.
     */
    public static void shouldSavePackError(String error, Context context) {

        String provisionPackError = getProvisionPackError(context);
        if (provisionPackError == null) {
            DiskUtility.getInstance().setValueDataStorage(context, PROVISION_PACK_ERROR_KEY, error);
        }
    }

}
