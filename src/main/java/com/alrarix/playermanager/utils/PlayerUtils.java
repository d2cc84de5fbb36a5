package com.alrarix.playermanager.utils;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;

/**
 * Choices the players make from the player configuration.
 */
public class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * The license URL for this device: the v2 URL when one is set and the device's Widevine major
     * version reaches the configured one, the v1 URL otherwise.
     */
    public static String getLicense(@NonNull ConfigPlayer configPlayer) {
        String urlLicenseV2 = configPlayer.getUrlLicenseV2();
        if (urlLicenseV2 != null && !urlLicenseV2.isEmpty()) {
            String version = WidevineUtils.getMediaDrmInfo().get("version");
            if (version != null) {
                try {
                    if (Integer.parseInt(version.split("\\.")[0]) >= configPlayer.getWidevineVersion()) {
                        return urlLicenseV2;
                    }
                } catch (NumberFormatException e) {
                    GeneralLog.w(PlayerUtils.class.getSimpleName(), e);
                }
            }
        }
        return configPlayer.getUrlLicense();
    }
}
