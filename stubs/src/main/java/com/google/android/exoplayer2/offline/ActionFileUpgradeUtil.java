/*
 * Stand-in for ExoPlayer's ActionFileUpgradeUtil (com.google.android.exoplayer2.offline), which
 * ExoPlayer 2.19.1, the version served here, no longer has. It imported download requests from
 * the action file of old ExoPlayer versions into a download index. This stand-in cannot read that
 * file: with no file there is nothing to do, and a file that is there is reported as a failure
 * (IOException), deleted only when the caller asks for it.
 */
package com.google.android.exoplayer2.offline;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public final class ActionFileUpgradeUtil {

    /**
     * Gives the id a legacy request is stored under; the app passes none.
     */
    public interface DownloadIdProvider {
    }

    private ActionFileUpgradeUtil() {
    }

    public static void upgradeAndDelete(File actionFilePath, @Nullable DownloadIdProvider downloadIdProvider,
                                        DefaultDownloadIndex downloadIndex, boolean deleteOnFailure,
                                        boolean addNewDownloadsAsCompleted) throws IOException {
        if (!actionFilePath.exists()) {
            return;
        }
        if (deleteOnFailure) {
            actionFilePath.delete();
        }
        throw new IOException("Legacy action file not supported: " + actionFilePath);
    }
}
