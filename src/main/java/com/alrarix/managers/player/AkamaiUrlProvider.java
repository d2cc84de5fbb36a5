package com.alrarix.managers.player;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.StreamingUrlProvider;

/**
 * MP3 URL of a phonogram on the streaming CDN. The URL carries the user's token, which the CDN
 * checks before it serves the file, and the chosen quality.
 */
public class AkamaiUrlProvider implements StreamingUrlProvider {

    private final ConfigPlayer configPlayer;
    private final DownloadConfigUtil.DownloadConfig downloadConfig;

    public AkamaiUrlProvider(@NonNull ConfigPlayer configPlayer, @NonNull DownloadConfigUtil.DownloadConfig downloadConfig) {
        this.configPlayer = configPlayer;
        this.downloadConfig = downloadConfig;
    }

    /**
     * @param phonogramId what a track holds as its streaming value
     */
    @Override
    public String getStreamingUrl(String phonogramId) {
        Uri.Builder builder = Uri.parse(downloadConfig.getHost()).buildUpon()
                .appendEncodedPath("mp3/phonogramId/" + Uri.encode(phonogramId))
                .appendQueryParameter("quality", downloadConfig.isHighQuality() ? "high" : "normal");
        if (configPlayer.getTokenWap() != null) {
            builder.appendQueryParameter("token", configPlayer.getTokenWap());
        }
        if (configPlayer.getPlaylistId() != null) {
            builder.appendQueryParameter("playlistId", configPlayer.getPlaylistId());
        }
        builder.appendQueryParameter("isPreview", configPlayer.isPreview() ? "1" : "0");
        return builder.build().toString();
    }
}
