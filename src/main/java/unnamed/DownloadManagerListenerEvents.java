/*
 * Static no-op forms of download manager listener callbacks. Each takes the listener as self plus
 * the manager and the event arguments, and returns at once without reading them.
 */
package unnamed;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadManagerListenerEvents {
    /**
     * finalException is neither rethrown nor stored, so a failed download reported here leaves no
     * trace.
     */
    public static void onDownloadChanged(DownloadManager.Listener self, DownloadManager manager, Download download, Exception finalException) {
    }
    public static void onIdle(DownloadManager.Listener self, DownloadManager manager) {
    }

    public static void onDownloadRemoved(DownloadManager.Listener self, DownloadManager manager, Download download) {

    }
    public static void onWaitingForRequirementsChanged(DownloadManager.Listener self, DownloadManager manager, boolean waitingForRequirements) {
    }
    public static void onInitialized(DownloadManager.Listener self, DownloadManager manager) {
    }

    /**
     * notMetRequirements is not decoded here, and requirements is likewise unread.
     */
    public static void onRequirementsStateChanged(DownloadManager.Listener self, DownloadManager manager, Requirements requirements, int notMetRequirements) {

    }
    public static void onDownloadsPausedChanged(DownloadManager.Listener self, DownloadManager manager, boolean downloadsPaused) {

    }

}
