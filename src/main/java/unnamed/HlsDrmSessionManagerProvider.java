/*
 * Provides one fixed DrmSessionManager for HLS media items. get passes the manager and the item to
 * HlsMediaSource.Factory._lambda$setDrmSessionManager$0, then returns the manager captured at
 * construction.
 */
package unnamed;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

public final class HlsDrmSessionManagerProvider implements DrmSessionManagerProvider {
    public final DrmSessionManager drmSessionManager;

    public HlsDrmSessionManagerProvider(DrmSessionManager drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        DrmSessionManager drmSessionManager = this.drmSessionManager;
        HlsMediaSource.Factory._lambda$setDrmSessionManager$0(drmSessionManager, mediaItem);
        // The result does not depend on mediaItem, so two different items get the same manager.
        return drmSessionManager;
    }
}
