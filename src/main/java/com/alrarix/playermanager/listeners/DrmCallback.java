/*
 * Answers DRM requests from the player's DRM session over HTTP. A key request is POSTed to the
 * license URL it carries, or to the license URL taken from the player config when that is empty.
 * It has an octet-stream content type and a custom-data header holding JSON with an encoded
 * challenge built from the config, phonogram id and downloadable flag. A provision request is
 * POSTed with an empty body to its default URL plus the signed request. Any failure is logged and
 * returns null instead of throwing.
 */
package com.alrarix.playermanager.listeners;

import android.text.TextUtils;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.playermanager.utils.ConfigPlayer;
import com.alrarix.playermanager.utils.PlayerUtils;
import com.alrarix.playermanager.utils.WidevineUtils;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

@Instrumented
public final class DrmCallback implements MediaDrmCallback {

    private final HttpDataSource.Factory dataSourceFactory;
    private final boolean forceDefaultLicenseUrl;
    private final Map<String, String> keyRequestProperties;
    private final String defaultLicenseUrl;
    private final ConfigPlayer configPlayer;
    private final String idPhonogram;
    private final boolean downloadable;

    public DrmCallback(HttpDataSource.Factory dataSourceFactory, ConfigPlayer configPlayer, String idPhonogram, boolean downloadable) {
        this.dataSourceFactory = dataSourceFactory;
        this.configPlayer = configPlayer;
        this.idPhonogram = idPhonogram;
        // Resolved once per instance; executeKeyRequest falls back to it when the request carries
        // no license URL.
        this.defaultLicenseUrl = PlayerUtils.getLicense(configPlayer);
        this.forceDefaultLicenseUrl = false;
        this.keyRequestProperties = new HashMap<>();
        this.downloadable = downloadable;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) {
        String url = request.getLicenseServerUrl();
        if (forceDefaultLicenseUrl || TextUtils.isEmpty(url)) {
            url = defaultLicenseUrl;
        }
        Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "application/octet-stream");
        JSONObject json = new JSONObject();
        try {
            // If building the challenge throws, nothing is sent and the method returns null.
            json.put("challenge", WidevineUtils.getEncodedChallengeObject(configPlayer, idPhonogram, downloadable));
            json.put("downloadable", downloadable);
        } catch (Exception e) {
            GeneralLog.e(e);
            return null;
        }
        requestProperties.put("custom-data", JSONObjectInstrumentation.toString(json));

        // Copied in last, so an entry with the same key replaces Content-Type or custom-data.
        if (keyRequestProperties != null && !keyRequestProperties.isEmpty()) {
            synchronized (keyRequestProperties) {
                requestProperties.putAll(keyRequestProperties);
            }
        }

        try {
            // The request data passes through WidevineUtils.getBody before the POST; an exception
            // from either step is logged and yields null.
            final byte[] body = WidevineUtils.getBody(request.getData());
            return WidevineUtils.executePost(dataSourceFactory, url, body, requestProperties);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return null;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
        // The request bytes are decoded with the platform default charset and appended to the
        // default URL; the POST sends no headers.
        final String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        try {
            return WidevineUtils.executePost(dataSourceFactory, url, new byte[0], null);
        } catch (IOException e) {
            GeneralLog.e(e);
        }
        return null;
    }
}
