/*
 * Decides whether listening or downloading may go ahead on the current connection by combining the
 * connection state with the stored ConfigNetwork preferences. get and set map that object to and
 * from disk storage, and each check reads storage again with no cache.
 */
package com.draralor.imk.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.draralor.imk.disk.ConfigNetworkDiskUtility;
import com.draralor.imk.services.Connectivity;

public class ConfigNetworkHelper {

    /**
     * Non-mobile connections are always allowed. On mobile, only a stored download type of WIFI_3G
     * allows it, so WIFI or any other stored value blocks it.
     */
    public static boolean canNetworkDownload(@NonNull Context context) {

        if (Connectivity.isMobile(context)) {
            return canUseMobileDownload(context);
        }

        return true;
    }

    /**
     * Same rule as downloads, but it reads the listen preference.
     */
    public static boolean canNetworkListen(@NonNull Context context) {

        if (Connectivity.isMobile(context)) {
            return canUseMobileListen(context);
        }

        return true;
    }

    private static boolean canUseMobileDownload(@NonNull Context context) {

        return get(context).getDownloadType() == ConfigNetwork.WIFI_3G;
    }

    private static boolean canUseMobileListen(@NonNull Context context) {

        return get(context).getListenType() == ConfigNetwork.WIFI_3G;
    }

    @NonNull
    public static ConfigNetwork get(@NonNull Context context) {

        ConfigNetworkDiskUtility configNetworkDiskUtility = ConfigNetworkDiskUtility.getInstance();
        int listenType = configNetworkDiskUtility.getListenConfigStored(context);
        int downloadType = configNetworkDiskUtility.getDownloadConfigStored(context);

        return new ConfigNetwork(listenType, downloadType);
    }

    /**
     * Overwrites both stored preferences from the given object, listen first, then download.
     */
    public static void set(@NonNull Context context, @NonNull ConfigNetwork configNetwork) {

        ConfigNetworkDiskUtility configNetworkDiskUtility = ConfigNetworkDiskUtility.getInstance();
        configNetworkDiskUtility.saveListenConfigValue(configNetwork.getListenType(), context);
        configNetworkDiskUtility.saveDownloadConfigValue(configNetwork.getDownloadType(), context);
    }
}
