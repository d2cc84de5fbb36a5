package com.alrarix.playermanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Widevine helpers: what the device's DRM reports, whether it can play protected content, and the
 * license server request.
 */
public class WidevineUtils {

    private static final String TAG = WidevineUtils.class.getSimpleName();
    private static final String PREFERENCES = "widevine_validation";
    private static final String KEY_AVAILABLE = "drmAvailable";
    private static final String KEY_TIMESTAMP = "drmValidationTimestamp";

    private WidevineUtils() {
    }

    private static void close(MediaDrm mediaDrm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mediaDrm.close();
        } else {
            mediaDrm.release();
        }
    }

    /**
     * Properties of the device's Widevine DRM: version, securityLevel, vendor and systemId. The
     * map is empty when the device has no Widevine.
     */
    @NonNull
    public static HashMap<String, String> getMediaDrmInfo() {
        HashMap<String, String> info = new HashMap<>();
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
            info.put("version", mediaDrm.getPropertyString(MediaDrm.PROPERTY_VERSION));
            info.put("vendor", mediaDrm.getPropertyString(MediaDrm.PROPERTY_VENDOR));
            info.put("securityLevel", mediaDrm.getPropertyString("securityLevel"));
            info.put("systemId", mediaDrm.getPropertyString("systemId"));
        } catch (Throwable e) {
            GeneralLog.w(TAG, e);
        } finally {
            if (mediaDrm != null) {
                close(mediaDrm);
            }
        }
        return info;
    }

    /**
     * Widevine security level of the device (L1, L2 or L3), or "unknown" without Widevine.
     */
    @NonNull
    public static String getSecurityLevel() {
        String securityLevel = getMediaDrmInfo().get("securityLevel");
        return securityLevel == null || securityLevel.isEmpty() ? "unknown" : securityLevel;
    }

    /**
     * Whether the device supports Widevine. The answer is stored and reused until
     * validationExpiration milliseconds have passed since it was found.
     */
    public static boolean isDrmAvailable(@NonNull Context context, long validationExpiration) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        long validatedAt = preferences.getLong(KEY_TIMESTAMP, 0L);
        long now = System.currentTimeMillis();
        if (preferences.contains(KEY_AVAILABLE) && now - validatedAt < validationExpiration) {
            return preferences.getBoolean(KEY_AVAILABLE, false);
        }

        boolean available;
        try {
            available = MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID)
                    && getMediaDrmInfo().get("securityLevel") != null;
        } catch (Throwable e) {
            GeneralLog.w(TAG, e);
            available = false;
        }
        preferences.edit()
                .putBoolean(KEY_AVAILABLE, available)
                .putLong(KEY_TIMESTAMP, now)
                .apply();
        return available;
    }

    /**
     * The body of a key request: the request data as the DRM produced it.
     */
    @NonNull
    public static byte[] getBody(@Nullable byte[] data) {
        return data == null ? new byte[0] : data;
    }

    /**
     * The challenge the license server checks before it answers: who asks (token and app), for
     * which phonogram and playlist, whether it plays as a preview and whether the license is kept
     * for offline playback. Sent as Base64 of its JSON text.
     */
    @NonNull
    public static String getEncodedChallengeObject(@NonNull ConfigPlayer configPlayer, String idPhonogram, boolean downloadable) throws JSONException {
        JSONObject challenge = new JSONObject();
        challenge.put("phonogramId", idPhonogram);
        challenge.put("token", configPlayer.getTokenWap());
        challenge.put("appId", configPlayer.getAppId());
        challenge.put("appVersion", configPlayer.getAppVersion());
        challenge.put("playlistId", configPlayer.getPlaylistId());
        challenge.put("isPreview", configPlayer.isPreview());
        challenge.put("downloadable", downloadable);
        challenge.put("securityLevel", configPlayer.forceUseLV3() ? "L3" : getSecurityLevel());
        return Base64.encodeToString(challenge.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * POSTs the body to the URL with the given headers and returns the whole response.
     */
    @NonNull
    public static byte[] executePost(@NonNull HttpDataSource.Factory dataSourceFactory, @NonNull String url,
                                     @Nullable byte[] body, @Nullable Map<String, String> requestProperties) throws IOException {
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        if (requestProperties != null) {
            for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                dataSource.setRequestProperty(property.getKey(), property.getValue());
            }
        }
        DataSpec dataSpec = new DataSpec.Builder()
                .setUri(url)
                .setHttpMethod(DataSpec.HTTP_METHOD_POST)
                .setHttpBody(body)
                .setFlags(DataSpec.FLAG_ALLOW_GZIP)
                .build();
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        try {
            return Util.toByteArray(inputStream);
        } finally {
            Util.closeQuietly(inputStream);
        }
    }
}
