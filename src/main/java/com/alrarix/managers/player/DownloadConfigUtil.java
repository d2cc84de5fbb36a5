package com.alrarix.managers.player;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.disk.DiskUtility;

/**
 * Where MP3 files are streamed and downloaded from, and in which quality.
 */
public class DownloadConfigUtil {

    private DownloadConfigUtil() {
    }

    /**
     * Host of the MP3 streams and the quality the user chose in the settings.
     */
    public static class DownloadConfig {
        private final String host;
        private final boolean highQuality;

        DownloadConfig(String host, boolean highQuality) {
            this.host = host;
            this.highQuality = highQuality;
        }

        public String getHost() {
            return host;
        }

        public boolean isHighQuality() {
            return highQuality;
        }
    }

    @NonNull
    public static DownloadConfig getDownloadConfig(@NonNull Context context) {
        return new DownloadConfig(RequestMusicManager.getStreamingEndPoint(),
                DiskUtility.getInstance().getBooleanValueDataStorage(context, "highQuality"));
    }
}
