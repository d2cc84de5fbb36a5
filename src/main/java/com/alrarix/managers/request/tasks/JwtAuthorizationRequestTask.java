package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.net.Uri;

import com.alrarix.managers.request.RequestMusicManager;

import java.util.Map;

/**
 * Base for requests to the payments host that carry a JSON web token. The token is fetched first
 * with JwtTask (see JwtAuthorizationRequestManager) and sent as a bearer Authorization header.
 */
public abstract class JwtAuthorizationRequestTask<E> extends AbstractRequestTask<E> {

    private String jsonWebToken;

    public JwtAuthorizationRequestTask(Context context) {
        super(context);
    }

    public abstract String getApiEndpoint();

    /**
     * Query parameters of the request; none by default.
     */
    public Map<String, String> getParams() {
        return null;
    }

    public String getJsonWebToken() {
        return jsonWebToken;
    }

    public void setJsonWebToken(String jsonWebToken) {
        this.jsonWebToken = jsonWebToken;
    }

    @Override
    public String getUrl() {
        Uri.Builder builder = Uri.parse(RequestMusicManager.getMfwkPaymentsHost() + getApiEndpoint()).buildUpon();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        url = builder.build().toString();
        return url;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = super.getRequestHeaders();
        if (jsonWebToken != null && !jsonWebToken.isEmpty()) {
            headers.put(AUTHORIZATION_HEADER, "Bearer " + jsonWebToken);
        }
        return headers;
    }
}
