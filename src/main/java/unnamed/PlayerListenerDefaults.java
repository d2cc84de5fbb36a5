package unnamed;

import com.alrarix.playermanager.PlayerManager;

/**
 * Static forms of the PlayerManagerListener callbacks a listener may leave as they are. self and
 * every other argument are ignored, so forwarding here has no effect.
 */
public final class PlayerListenerDefaults {

    public static void onCastSessionStartFailedDefault(PlayerManager.PlayerManagerListener self) {
    }

    public static void onCastVolumeChangedDefault(PlayerManager.PlayerManagerListener self) {
    }

    public static void onPlaybackSpeedChangeDefault(PlayerManager.PlayerManagerListener self, float speed) {
    }
}
