package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;

/**
 * Base of the requests for a document of one country from the APA host. The app cannot run
 * without them: they are asked in manual offline mode too.
 */
public abstract class AbstractApaTask<E> extends AbstractRequestTask<E> {

    private final String document;
    protected final String countryCode;

    public AbstractApaTask(Context context, String document, String countryCode) {
        super(context);
        this.document = document;
        this.countryCode = countryCode;
        setNecessaryMakeRequest(true);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApaHost(mContext) + document + "/appId/" + APP_ID
                + "/appVersion/" + APP_VERSION
                + "/ct/" + countryCode;
    }
}
