/*
 * Default content text for the media notification: it ignores the adapter and the player and
 * always returns null, as the Nullable annotation allows.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public final class MediaDescriptionDefaults {
    @Nullable
    public static CharSequence getCurrentContentText(PlayerNotificationManager.MediaDescriptionAdapter self, Player player) {
        return null;
    }
}
