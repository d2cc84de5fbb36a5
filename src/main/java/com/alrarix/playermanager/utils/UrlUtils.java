package com.alrarix.playermanager.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the stream URLs the players and downloaders open.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Checks that the text is a well-formed URL and returns it as a Uri.
     */
    @NonNull
    public static Uri formatURL(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("null url");
        }
        new URL(url);
        return Uri.parse(url);
    }

    /**
     * The URL with the parameters appended to its query, in their order. Values are encoded;
     * null values are left out.
     */
    @NonNull
    public static Uri formatURL(String url, Map<String, String> queryParameters) throws MalformedURLException {
        Uri.Builder builder = formatURL(url).buildUpon();
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            if (parameter.getValue() != null) {
                builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Query of the DASH manifest of a phonogram: the phonogram, the user's token, the app, whether
     * it plays as a free-tier preview, the playlist it plays from and the forced security level.
     */
    @NonNull
    public static Map<String, String> getQueryParameters(String phonogramId, @NonNull ConfigPlayer configPlayer) {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("phonogramId", phonogramId);
        parameters.put("token", configPlayer.getTokenWap());
        parameters.put("appId", configPlayer.getAppId());
        parameters.put("appVersion", configPlayer.getAppVersion());
        parameters.put("isPreview", configPlayer.isPreview() ? "1" : "0");
        parameters.put("playlistId", configPlayer.getPlaylistId());
        if (configPlayer.forceUseLV3()) {
            parameters.put("securityLevel", "L3");
        }
        return parameters;
    }
}
