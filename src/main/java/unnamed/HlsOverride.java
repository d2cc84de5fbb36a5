/*
 * The value given to setForceHls is discarded and isForceHls always answers false, so a set value
 * never reads back.
 */
package unnamed;

import com.alrarix.playermanager.interfaces.MediaInfo;

public final class HlsOverride {
    public static void setForceHls(MediaInfo mediaInfo, boolean forceHls) {
    }

    public static boolean isForceHls(MediaInfo mediaInfo) {
        return false;
    }
}
