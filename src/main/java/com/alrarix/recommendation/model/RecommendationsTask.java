/*
 * Fetches recommendations for a seed that is flagged as a genre or, by default, not a genre, and
 * maps failures to typed exceptions. getUrl passes the country code, seed and genre flag to the
 * URL builder. processResponse delegates parsing to RecommendationsParser.
 */
package com.alrarix.recommendation.model;

import android.content.Context;

import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.exceptions.InvalidTokenException;
import com.alrarix.parsers.RecommendationsParser;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationsTask extends AbstractRequestTask<Recommendations> {
    private final String seed;
    private final boolean isGenre;

    public RecommendationsTask(Context context, String seed) {
        this(context, seed, false);
    }

    public RecommendationsTask(Context context, String seed, boolean isGenre) {
        super(context);
        this.seed = seed;
        this.isGenre = isGenre;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_RECOMMENDATIONS(getCountryCode(), seed, isGenre);
    }

    /**
     * Example: the body {"error":{"code":"INVALID_TOKEN"}} yields InvalidTokenException, and code
     * NO_RECOMMENDATIONS or GN_ERROR yields RecommendationsException. Any other code, a non-JSON
     * body or an error without a string code reaches the catch and also yields
     * RecommendationsException. Only a JSON body with no "error" key goes to the superclass.
     */
    @Override
    public Throwable processErrorResponse(Throwable error, String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("error")) {
                String code = jsonObject.getJSONObject("error").getString("code");
                switch (code) {
                    case RecommendationsException.NO_RECOMMENDATIONS:
                    case RecommendationsException.GRACENOTE_ERROR:
                        return new RecommendationsException(json);
                    case "INVALID_TOKEN":
                        return new InvalidTokenException(json);
                }
                // An unknown code is thrown here only so the catch below turns it into
                // RecommendationsException.
                throw new Exception(json);
            }
            return super.processErrorResponse(error, json);
        } catch (Throwable ignore) {
            return new RecommendationsException(json);
        }
    }

    @Override
    public Recommendations processResponse(String response) throws JSONException {
        return new RecommendationsParser().parse(response);
    }
}
