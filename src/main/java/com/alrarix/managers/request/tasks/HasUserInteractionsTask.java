package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.HasUserInteractionsModel;
import com.alrarix.parsers.HasUserInteractionsParser;
import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

/**
 * The ids the user marked favourite (phonograms, albums, artists, radios) or follows (playlists,
 * users), optionally of one type only.
 */
public class HasUserInteractionsTask extends AbstractRequestTask<HasUserInteractionsModel> {

    /**
     * The default tag of these requests (RequestTask uses the class name).
     */
    public static final String REQUEST_TAG = HasUserInteractionsTask.class.getName();

    private String type;

    public HasUserInteractionsTask(Context context) {
        super(context);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        String url = Request_URLs.REQUEST_URL_FAVORITES_USER_INTERACTIONS(getCountryCode());
        return type == null ? url : url + "/type/" + type;
    }

    @Override
    public HasUserInteractionsModel processResponse(String response) throws Exception {
        return new HasUserInteractionsParser().parse(response);
    }
}
