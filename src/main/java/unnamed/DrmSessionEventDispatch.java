/*
 * Static helpers, one for each DRM session event, each taking the listener, a window index and a
 * media period id; all bodies are empty, so calls have no effect.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

public final class DrmSessionEventDispatch {
    public static void onDrmSessionAcquired(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void onDrmKeysLoaded(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    public static void onDrmKeysRestored(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * The deprecation mark makes callers see a warning; otherwise it behaves like the rest and
     * does nothing.
     */
    @Deprecated
    public static void onDrmKeysRemoved(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    /**
     * The release state and the other arguments are ignored whatever their values, and a null
     * period id is accepted too.
     */
    public static void onDrmSessionReleased(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, int state) {
    }

    /**
     * The error is neither logged nor rethrown, because it is never read.
     */
    public static void onDrmSessionManagerError(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
    }

    public static void onDrmSessionClosed(DrmSessionEventListener drmSessionEventListener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }
}
