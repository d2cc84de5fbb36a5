/*
 * Provides one fixed DrmSessionManager for progressive media items. get passes the manager and the
 * item to ProgressiveMediaSource.Factory._lambda$setDrmSessionManager$2, then returns the manager
 * captured at construction.
 */
package unnamed;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public final class ProgressiveDrmSessionManagerProvider implements DrmSessionManagerProvider {
    public final DrmSessionManager drmSessionManager;

    public ProgressiveDrmSessionManagerProvider(DrmSessionManager drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        ProgressiveMediaSource.Factory._lambda$setDrmSessionManager$2(drmSessionManager, mediaItem);
        // mediaItem does not affect the result, so every item receives this same manager.
        return drmSessionManager;
    }
}
