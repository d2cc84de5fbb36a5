package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.ApaAssets;

/**
 * Fetches the asset document of one country from the APA host: a JSON object of asset id to URL.
 */
public class ApaAssetsRequestTask extends AbstractApaTask<ApaAssets> {

    public ApaAssetsRequestTask(Context context, String countryCode) {
        super(context, "assets", countryCode);
    }

    @Override
    public ApaAssets processResponse(String response) throws Exception {
        return new ApaAssets(response);
    }
}
