/*
 * Reports true only when metadata is loaded and its net configuration is enabled.
 */
package com.alrarix.utils;

import com.alrarix.managers.ApaManager;

public class NetUtils {

    public static boolean hasEnableNetConfiguration() {
        return ApaManager.getInstance().getMetadata() != null
                && ApaManager.getInstance().getMetadata().getNetConfig().isEnabled();
    }
}
