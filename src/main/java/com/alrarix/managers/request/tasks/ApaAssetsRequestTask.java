package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.ApaAssets;
import com.android.volley.Request;

/**
 * Fetches the asset document of one country from the APA host: a JSON object of asset id to URL.
 */
public class ApaAssetsRequestTask extends AbstractRequestTask<ApaAssets> {

    private final String countryCode;

    public ApaAssetsRequestTask(Context context, String countryCode) {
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
        return RequestMusicManager.getApaHost(mContext) + "assets/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + countryCode;
    }

    @Override
    public ApaAssets processResponse(String response) throws Exception {
        return new ApaAssets(response);
    }
}
