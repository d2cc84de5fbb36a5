/*
 * Answers the cast player for each MediaInfo by branching on its media type. Radio decides the
 * live stream type and the HLS mime type, and track decides the music metadata and URL rebuilding.
 * Only tracks have their URL built by the MP3 provider; every other item uses its own
 * getUrlStreaming value as is. The content id is the same URL that getStreamingUrl returns. The
 * custom data combines the item's id and type with values fixed at construction and the preview
 * flag from the player config.
 */
package com.alrarix.managers.player;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ImageManager;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.playermanager.player.CustomCastPlayer;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.StreamingUrlProvider;
import com.draralor.imk.R;
import com.google.android.gms.cast.MediaMetadata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the cast receiver gets for each item: tracks are sent as their MP3 URL, radios as live
 * streams and the rest as their own streaming URL, with the user and country in the custom data.
 */
public class CastInfoProviderImpl implements CustomCastPlayer.CastInfoProvider {

    private static final String TAG = CastInfoProviderImpl.class.getSimpleName();
    /**
     * Only a radio forced to HLS is announced as HLS; everything else is announced as MP3.
     */
    private static final String MIME_TYPE_MP3 = "audio/mpeg";
    private static final String MIME_TYPE_HLS = "application/x-mpegURL";

    private final StreamingUrlProvider mp3UrlProvider;
    private final ConfigPlayer configPlayer;
    private final String userId;
    private final String countryCode;

    public CastInfoProviderImpl(StreamingUrlProvider mp3UrlProvider, ConfigPlayer configPlayer, String userId, String countryCode) {
        this.mp3UrlProvider = mp3UrlProvider;
        this.configPlayer = configPlayer;
        this.userId = userId;
        this.countryCode = countryCode;
    }

    @Override
    public int getStreamType(MediaInfo mediaInfo) {
        // Only radios are live; tracks and every other type are buffered.
        return mediaInfo.getMediaType() == MediaInfo.MediaType.RADIO
                ? com.google.android.gms.cast.MediaInfo.STREAM_TYPE_LIVE
                : com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED;
    }

    @Override
    public int getMetadataType(MediaInfo mediaInfo) {
        return mediaInfo.getMediaType() == MediaInfo.MediaType.TRACK
                ? MediaMetadata.MEDIA_TYPE_MUSIC_TRACK
                : MediaMetadata.MEDIA_TYPE_GENERIC;
    }

    @Override
    public String getContentId(MediaInfo mediaInfo) {
        // The content id is the playable URL itself, built the same way as getStreamingUrl.
        return getStreamingUrl(mediaInfo);
    }

    @Override
    public JSONObject getCustomData(MediaInfo mediaInfo) {
        JSONObject customData = new JSONObject();
        // If a put throws, the keys added so far stay, and the object is still returned.
        try {
            customData.put("id", mediaInfo.getId());
            customData.put("mediaType", mediaInfo.getMediaType());
            customData.put("userId", userId);
            customData.put("countryCode", countryCode);
            customData.put("isPreview", configPlayer.isPreview());
        } catch (JSONException e) {
            GeneralLog.e(TAG, e);
        }
        return customData;
    }

    @Override
    public String getMimeType(MediaInfo mediaInfo) {
        if (mediaInfo.getMediaType() == MediaInfo.MediaType.RADIO && mediaInfo.isForceHls()) {
            return MIME_TYPE_HLS;
        }
        return MIME_TYPE_MP3;
    }

    @Override
    public String getStreamingUrl(MediaInfo mediaInfo) {
        if (mediaInfo.getMediaType() == MediaInfo.MediaType.TRACK) {
            // For a track, getUrlStreaming holds the phonogram id, which the provider turns into a
            // full MP3 URL.
            return mp3UrlProvider.getStreamingUrl(mediaInfo.getUrlStreaming());
        }
        return mediaInfo.getUrlStreaming();
    }

    @Override
    public String getCoverUrl(MediaInfo mediaInfo) {
        // The cover path is resolved by ImageManager and then passed through its proxy.
        return ImageManager.getInstance().proxyThisUrl(ImageManager.getImageUrl(mediaInfo.getCoverPhoto()));
    }

    @Override
    public String getAppId(@NonNull Context context) {
        // The receiver application id comes from the app's string resources.
        return context.getString(R.string.cast_app_id);
    }
}
