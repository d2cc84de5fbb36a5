package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.ApaMetadata;
import com.android.volley.Request;

/**
 * Fetches the remote-config document (texts, endpoints, menus and every feature setting) of one
 * country from the APA host. The parsed document keeps that country for its per-country lookups.
 */
public class ApaMetadataRequestTask extends AbstractRequestTask<ApaMetadata> {

    private final String countryCode;

    public ApaMetadataRequestTask(Context context, String countryCode) {
        super(context);
        this.countryCode = countryCode;
        // The app cannot run without it: asked in manual offline mode too.
        setNecessaryMakeRequest(true);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApaHost(mContext) + "metadata/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + countryCode;
    }

    @Override
    public ApaMetadata processResponse(String response) throws Exception {
        ApaMetadata metadata = new ApaMetadata();
        metadata.setApaMetadata(response, countryCode);
        return metadata;
    }
}
