/*
 * Decides whether Chromecast casting is enabled. It needs the manager, its metadata and the player
 * config to all exist, and needs the configured minimum version to be positive and no higher than
 * the built-in 1432.
 */
package com.alrarix.utils.player;

import com.alrarix.managers.ApaManager;

public class CastUtil extends com.alrarix.playermanager.utils.CastUtil {
    public static boolean isEnable() {
        if (ApaManager.getInstance() == null || ApaManager.getInstance().getMetadata() == null
                || ApaManager.getInstance().getMetadata().getPlayerConfig() == null) {
            return false;
        } else {
            // A minimum of 0 or less turns casting off rather than allowing every version.
            if (ApaManager.getInstance().getMetadata().getPlayerConfig().getChromecastMinVersion() > 0) {
                // 1432 is the app version compared against the minimum Chromecast version
                if (1432 >= ApaManager.getInstance().getMetadata().getPlayerConfig().getChromecastMinVersion()) {
                    return true;
                }
            }
            return false;
        }
    }
}
