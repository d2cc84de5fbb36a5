package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.ApaMetadata;

/**
 * Fetches the remote-config document (texts, endpoints, menus and every feature setting) of one
 * country from the APA host. The parsed document keeps that country for its per-country lookups.
 */
public class ApaMetadataRequestTask extends AbstractApaTask<ApaMetadata> {

    public ApaMetadataRequestTask(Context context, String countryCode) {
        super(context, "metadata", countryCode);
    }

    @Override
    public ApaMetadata processResponse(String response) throws Exception {
        ApaMetadata metadata = new ApaMetadata();
        metadata.setApaMetadata(response, countryCode);
        return metadata;
    }
}
