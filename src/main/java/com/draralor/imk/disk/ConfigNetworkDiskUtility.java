/*
 * Stores two integer network settings, the listen type and the download type, under fixed keys in
 * the preference file named by app_diskfile_name, through the inherited storage helpers; one
 * shared instance serves all callers.
 */
package com.draralor.imk.disk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.draralor.imk.R;

/**
 * Keeps the listen and download settings in the app_diskfile_name file, which DiskUtility's
 * one-time migration copies into user_preferences and then clears, putting these two back.
 */
public class ConfigNetworkDiskUtility extends AbstractsDisk {

    private static final String KEY_LISTENTYPE = "listenType";
    private static final String KEY_DOWNLOADTYPE = "downloadType";
    private static ConfigNetworkDiskUtility instance;


    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static ConfigNetworkDiskUtility getInstance() {
        if (instance == null) {
            instance = new ConfigNetworkDiskUtility();
        }
        return instance;
    }

    @Override
    public String getPreferencesName(@NonNull Context context) {
        return context.getString(R.string.app_diskfile_name);
    }


    public void saveListenConfigValue(final int value, final Context context) {
        setValueDataStorage(context, KEY_LISTENTYPE, value);
    }

    public int getListenConfigStored(final Context context) {
        // Returns 2 when no listen type has been saved; the download getter uses the same default.
        return getValueDataStorage(context, KEY_LISTENTYPE, 2);
    }

    public void saveDownloadConfigValue(final int value, final Context context) {
        setValueDataStorage(context, KEY_DOWNLOADTYPE, value);
    }

    public int getDownloadConfigStored(final Context context) {
        return getValueDataStorage(context, KEY_DOWNLOADTYPE, 2);
    }


}
